/*
 * Holds the colors and rotation for a piece of text, comparing and hashing the color array by its
 * contents so that two instances with equal colors and rotation are equal.
 */
package com.welsavex.base

/**
 * 文本属性
 * @param colors 颜色列表
 * @param rotate 旋转角度
 */
data class TextAttr(val colors: IntArray, val rotate: Float = 0f) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TextAttr

        // The array is compared element by element, because plain array equality would only match
        // the same array instance.
        if (!colors.contentEquals(other.colors)) return false
        if (rotate != other.rotate) return false

        return true
    }

    override fun hashCode(): Int {
        var result = colors.contentHashCode()
        result = 31 * result + rotate.hashCode()
        return result
    }
}
