/*
 * Lays out a clock face in a ConstraintLayout: a monospace time text centred in the parent, a
 * seconds text and an avatar image placed under it, and a condensed date text pinned across the
 * bottom; callers fill the exposed views.
 */
package com.welsavex.base

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

class ClockView(context: Context) : ConstraintLayout(context) {
    val timeTv = text(Typeface.MONOSPACE)
    val secTv = text(Typeface.MONOSPACE)
    val dateTv = text(Typeface.create("sans-serif-condensed", Typeface.NORMAL))
    /**
     * Every child gets a generated id because constraints such as topToBottom refer to views by
     * id.
     */
    val avatarIv = ImageView(context).apply { id = generateViewId() }

    /**
     * Runs after the property initialisers above, so timeTv already has its id when the other
     * views are constrained to it.
     */
    init {
        val wrap = LayoutParams.WRAP_CONTENT
        addView(timeTv, LayoutParams(wrap, wrap).apply {
            topToTop = LayoutParams.PARENT_ID
            bottomToBottom = LayoutParams.PARENT_ID
            leftToLeft = LayoutParams.PARENT_ID
            rightToRight = LayoutParams.PARENT_ID
        })
        addView(secTv, LayoutParams(wrap, wrap).apply { topToBottom = timeTv.id })
        addView(avatarIv, LayoutParams(wrap, wrap).apply { topToBottom = timeTv.id })
        // A width of 0 means match constraints, so the date stretches from the parent's left edge
        // to its right edge.
        addView(dateTv, LayoutParams(0, wrap).apply {
            bottomToBottom = LayoutParams.PARENT_ID
            leftToLeft = LayoutParams.PARENT_ID
            rightToRight = LayoutParams.PARENT_ID
        })
    }

    private fun text(face: Typeface) = TextView(context).apply {
        id = generateViewId()
        typeface = face
        gravity = Gravity.CENTER
        includeFontPadding = false
    }
}
