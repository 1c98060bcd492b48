// Stand-in for the app store's billing connection, which can't be had here: it always answers unpaid,
// unless a test's own call sets paidForTest.
package com.welsavex.base

import androidx.annotation.VisibleForTesting

class BillingConnection {
    @VisibleForTesting
    var paidForTest = false

    fun start(manager: PurchaseManager) = manager.onPurchases(paidForTest)
}
