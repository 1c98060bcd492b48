package com.welsavex.base

import android.view.View

interface MenuListener {
    fun setBarHidden(hidden: Boolean)
}

interface SkinChangeListener {
    fun onSkinChanged(skin: Skin)
}

interface PageResetListener {
    fun onPageReset()
}

interface PageRefreshListener {
    fun onPageRefresh()
}

interface PurchaseListener {
    fun onPurchasesUpdated(active: Boolean) {}
}

interface InsetsListener {
    fun onApplyWindowInsets(v: View, insets: WindowInsetsHolder): WindowInsetsHolder
}

interface OnInsetsListener {
    fun onApplyInsets(view: View, insets: WindowInsetsHolder): WindowInsetsHolder
}
