/*
 * A skin bundles background colour, avatar, text gradient colours and palette, plus reversed and
 * vipOnly flags that stay false unless set.
 */
package com.welsavex.base

import android.graphics.Color
import com.welsavex.retroclock.digitalclockforoldphones.R

data class Skin(
    val backgroundColor: Int,
    val avatarResId: Int,
    val textGradient: TextAttr,
    val palette: Palette,
    val reversed: Boolean = false,
    val vipOnly: Boolean = false,
) {
    companion object {
        /**
         * SkinProvider picks from this list by a stored index, so reordering or removing entries
         * changes which skin a saved choice maps to; only the last entry sets reversed and
         * vipOnly.
         */
        val all = listOf(
            Skin(Color.BLACK, R.drawable.avatar_plain, TextAttr(intArrayOf(Color.WHITE)), Palette("#FFFFFF")),
            Skin(
                Color.parseColor("#101838"), R.drawable.avatar_gradient,
                TextAttr(intArrayOf(Color.parseColor("#00E5FF"), Color.parseColor("#FF4081"))), Palette("#00E5FF"),
            ),
            Skin(
                Color.parseColor("#F3E9D2"), R.drawable.avatar_vip, TextAttr(intArrayOf(Color.parseColor("#3A2A12"))),
                Palette("#3A2A12"), reversed = true, vipOnly = true,
            ),
        )
    }
}
