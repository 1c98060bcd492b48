/*
 * Gives subclasses a fragment lookup by tag that first runs pending transactions, so fragments
 * committed but not yet executed are found too.
 */
package com.welsavex.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

abstract class BaseActivity : FragmentActivity() {
    fun FragmentManager.findByTag(tag: String): Fragment? {
        executePendingTransactions()
        return findFragmentByTag(tag)
    }
}
