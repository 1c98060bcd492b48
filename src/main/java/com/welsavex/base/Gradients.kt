/*
 * Builds a left-to-right gradient over the text's measured width at this paint's settings; colours
 * are spaced evenly because positions are null, and CLAMP repeats the end colours beyond that
 * width.
 */
package com.welsavex.base

import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader

fun Paint.createHorizontalGradient(text: String, attr: TextAttr): Shader =
    LinearGradient(0f, 0f, measureText(text), 0f, attr.colors, null, Shader.TileMode.CLAMP)
