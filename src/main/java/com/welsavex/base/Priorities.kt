/*
 * fromValue maps an ordinal to a constant, so the order of constants matters; values outside 0..2
 * throw.
 */
package com.welsavex.base

enum class Priorities {
    DEFAULT,
    VERY_LOW,
    HIGHEST;

    companion object {
        fun fromValue(value: Int) = values()[value]
    }
}
