/*
 * Preference keys and boolean getters; each getter reads the stored value on every access, so
 * changes show at once, and a missing key reads as false. getInstance returns the object itself.
 */
package com.welsavex.base

object Settings {
    const val USE_24_HOUR_FORMAT = "use_24_hour_format"
    const val HIDE_SECONDS = "hide_seconds"
    const val TICK_SOUND = "tick_sound"
    const val TIME_REPORT = "time_report"

    fun getInstance() = this

    private fun read(key: String) = Prefs.of("").store.getBoolean(key, false)

    val use24HourFormat get() = read(USE_24_HOUR_FORMAT)
    val hideSeconds get() = read(HIDE_SECONDS)
    val tickSoundEnabled get() = read(TICK_SOUND)
}
