/*
 * A linear layout manager, built on the application context, whose smooth scroll stops with the
 * target item centred in the list rather than just brought into view.
 */
package com.welsavex.base.util

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.welsavex.base.AppContext

class CenterLayoutManager(orientation: Int) : LinearLayoutManager(AppContext.get(), orientation, false) {
    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        startSmoothScroll(object : LinearSmoothScroller(recyclerView.context) {
            // Returns the shift that moves the view's midpoint onto the box's midpoint; for a box
            // of 0–1000 and a view at 800–900 that is 500 − 850 = −350.
            override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int) =
                (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2
        }.apply { targetPosition = position })
    }
}
