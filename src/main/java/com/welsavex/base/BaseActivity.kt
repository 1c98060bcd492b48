package com.welsavex.base

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView

abstract class BaseActivity : FragmentActivity() {
    fun fragments(): FragmentManager = supportFragmentManager

    fun lifecycleRegistry(): Lifecycle = lifecycle

    fun FragmentManager.findByTag(tag: String): Fragment? {
        executePendingTransactions()
        return findFragmentByTag(tag)
    }

    val Fragment.rootView: View? get() = view

    fun RecyclerView.addDecoration(decoration: RecyclerView.ItemDecoration) = addItemDecoration(decoration)

    fun RecyclerView.scrollToItem(position: Int) = scrollToPosition(position)

    fun RecyclerView.smoothScrollToItem(position: Int) = smoothScrollToPosition(position)
}
