/*
 * Builds the main screen in code: the pager fills the frame, a row of four icons sits at the top
 * end, and a ViewAnimator at the bottom switches between an up arrow and a menu list.
 * setMenuViewIndex swaps that bottom child and slides the pager up by the activity's content
 * offset while the list shows.
 */
package com.welsavex.base

import android.animation.Animator
import android.animation.ObjectAnimator
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ViewAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.welsavex.health.activity.MainActivity
import com.welsavex.retroclock.digitalclockforoldphones.R

class MainLayout(private val activity: MainActivity) : FrameLayout(activity) {
    val mainView = ViewPager2(activity)
    val prefs = icon(R.drawable.ic_prefs)
    val vip = icon(R.drawable.ic_vip)
    val glitch = icon(R.drawable.ic_magic_line)
    val skin = icon(R.drawable.ic_skin)
    /**
     * Fixes the order of icons in the bar and the set that setMenuIconColor tints.
     */
    private val icons = listOf(prefs, vip, glitch, skin)
    val barLayout = LinearLayout(activity)
    val arrowUpIv = ImageView(activity).apply { setImageResource(R.drawable.ic_arrow_up) }
    val menuView = RecyclerView(activity).apply { setBackgroundColor(Color.parseColor("#99000000")) }
    private val bottomView = ViewAnimator(activity)
    /**
     * Kept so that a new switch can cancel a slide that is still running.
     */
    var animator: Animator? = null

    init {
        addView(mainView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        icons.forEach { barLayout.addView(it) }
        addView(barLayout, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END))
        // Child 0 is the arrow and child 1 the menu list, matching the indexes setMenuViewIndex
        // handles.
        bottomView.addView(arrowUpIv, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END))
        bottomView.addView(menuView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(bottomView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
    }

    private fun icon(resId: Int) = ImageView(activity).apply {
        setImageResource(resId)
        // Each icon gets 10 dp of padding on every side, which makes the view larger than its
        // drawable.
        val padding = ViewExt.dp(10)
        setPadding(padding, padding, padding, padding)
    }

    fun setMenuIconColor(color: Int) = icons.forEach { it.setColorFilter(color) }

    fun setMenuViewIndex(index: Int) {
        bottomView.displayedChild = index
        // Cancelling first stops two animators from driving translationY at once; given a single
        // target value, the new animation starts from wherever the old one left the pager.
        animator?.cancel()
        // Example: with a content offset of 200, index 1 moves the pager to -200, and any other
        // index brings it back to 0.
        val offset = if (index == 1) -activity.contentOffset.toFloat() else 0f
        animator = ObjectAnimator.ofFloat(mainView, View.TRANSLATION_Y, offset).apply { start() }
    }
}
