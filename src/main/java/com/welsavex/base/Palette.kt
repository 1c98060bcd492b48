/*
 * Holds a skin's primary colour as a colour string.
 */
package com.welsavex.base

data class Palette(val primary: String)
