/*
 * Supplies the same value, ViewExt.dp applied to 64, on every call.
 */
package com.welsavex.base

import android.content.Context

class DateFormatSupplier(kind: Int, context: Context) : () -> Int {
    override fun invoke() = ViewExt.dp(64)
}
