/*
 * Clamps the stored index into range: with three skins a saved 7 gives the last and -1 the first,
 * and a missing value gives the first.
 */
package com.welsavex.base

object SkinProvider {
    fun current(): Skin = Skin.all[Prefs.of("").store.getInt("skin", 0).coerceIn(0, Skin.all.size - 1)]
}
