/*
 * Holds one PurchaseManager for the whole process, created when the object is first used.
 */
package com.welsavex.base

object Purchases {
    val manager = PurchaseManager()
}
