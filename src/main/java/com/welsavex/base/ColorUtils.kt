package com.welsavex.base

import android.graphics.Color

object ColorUtils {
    fun toColorInt(color: String) = Color.parseColor(color)
}
