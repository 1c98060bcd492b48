/*
 * Lets a click pass only once intervalMs has elapsed since the last passed click; rejected clicks
 * do not restart the wait.
 */
package com.welsavex.base

import android.os.SystemClock

class ClickThrottle(private val intervalMs: Long = 500) {
    /**
     * Starting at minus the interval lets the first click pass even right after boot: with now at
     * 100, 100 - (-500) = 600, which is not below 500.
     */
    private var lastClick = -intervalMs

    fun pass(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClick < intervalMs) return false
        lastClick = now
        return true
    }
}
