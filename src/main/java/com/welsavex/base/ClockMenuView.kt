/*
 * Hosts a full-size ClockView and turns taps into area clicks: callers add ClickableArea entries
 * to clickableList, and when a finger lifts, the first area containing the touch runs its action.
 * It also keeps a menu-showing flag and tells the listener to hide the bar while the menu shows.
 */
package com.welsavex.base

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.view.MotionEvent
import android.widget.FrameLayout

class ClockMenuView(context: Context) : FrameLayout(context) {
    private val clockView = ClockView(context)
    val clickableList = ArrayList<ClickableArea>()
    var listener: MenuListener? = null
    var isMenuShowing = false
        private set

    init {
        addView(clockView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    fun getView() = clockView

    fun showMenu() = setMenuShowing(true)

    fun hideMenu() = setMenuShowing(false)

    private fun setMenuShowing(showing: Boolean) {
        // Repeated calls with the same state return here, so the listener only hears real changes.
        if (isMenuShowing == showing) return
        isMenuShowing = showing
        listener?.setBarHidden(showing)
    }

    /**
     * Returns true for every event, including ACTION_DOWN, because a view that declines the down
     * event receives no ACTION_UP.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            val bounds = Rect()
            // Each area's bounds are mapped into this view's coordinates, so its view must be a
            // descendant or offsetDescendantRectToMyCoords throws; only the first match in list
            // order fires.
            clickableList.firstOrNull {
                it.view.getDrawingRect(bounds)
                offsetDescendantRectToMyCoords(it.view, bounds)
                bounds.contains(event.x.toInt(), event.y.toInt())
            }?.let { it.onClick(it.view) }
        }
        return true
    }
}
