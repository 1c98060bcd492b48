/*
 * onPurchases records the new status, notifies every listener on each call, and notifies
 * updateListeners only when active differs from the previous status, so two calls in a row with
 * true reach updateListeners at most once.
 */
package com.welsavex.base

class PurchaseManager {
    val billing = BillingConnection()
    val listeners = ArrayList<PurchaseListener>()
    val updateListeners = ArrayList<PurchaseListener>()

    fun onPurchases(active: Boolean) {
        val changed = VipStatus.state.active != active
        VipStatus.state = VipStatus(active)
        listeners.forEach { it.onPurchasesUpdated(active) }
        if (changed) updateListeners.forEach { it.onPurchasesUpdated(active) }
    }
}
