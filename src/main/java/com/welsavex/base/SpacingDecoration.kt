/*
 * Spaces list items horizontally: the first item gets start on its left, others between, and only
 * the last gets end on its right. With start 16, between 8, end 16 and three items, the left
 * offsets are 16, 8, 8 and the right 0, 0, 16.
 */
package com.welsavex.base

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingDecoration(private val start: Int, private val between: Int, private val end: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // A view being removed reports NO_POSITION, -1, and so gets between.
        val position = parent.getChildAdapterPosition(view)
        outRect.left = if (position == 0) start else between
        outRect.right = if (position == state.itemCount - 1) end else 0
    }
}
