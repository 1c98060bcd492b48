/*
 * One-shot layout listener: it unregisters itself before calling back, so later layout passes do
 * not reapply the skin.
 */
package com.welsavex.base

import android.view.View
import android.view.ViewTreeObserver

class GlobalLayoutCallback(private val root: View, private val callback: MainActivityCallback) :
    ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        root.viewTreeObserver.removeOnGlobalLayoutListener(this)
        callback.onLayout()
    }
}
