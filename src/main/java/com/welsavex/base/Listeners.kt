/*
 * Callback interfaces for menu bar, skin, page and purchase events; onPurchasesUpdated has an
 * empty default, so implementers override it only when they need it.
 */
package com.welsavex.base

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
