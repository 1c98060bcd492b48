/*
 * A pager with exactly one page, which is always a new ClockFragment whatever the position.
 */
package com.welsavex.base

import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class MainPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
    override fun getItemCount() = 1

    override fun createFragment(position: Int) = ClockFragment()
}
