/*
 * Forwards a chosen skin to the activity with the flag true, and on layout reapplies the saved
 * skin with the flag false.
 */
package com.welsavex.base

import com.welsavex.health.activity.MainActivity

class MainActivityCallback(private val activity: MainActivity) {
    fun onSkinClick(skin: Skin) = activity.applySkin(skin, true)

    fun onLayout() = activity.applySkin(SkinProvider.current(), false)
}
