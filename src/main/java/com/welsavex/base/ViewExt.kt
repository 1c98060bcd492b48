/*
 * Converts dp to whole pixels, rounding half up, and casts a callable's result to ScopeHolder.
 */
package com.welsavex.base

import java.util.concurrent.Callable

object ViewExt {
    @JvmStatic
    fun dp(value: Int): Int = (value * AppContext.get().resources.displayMetrics.density + 0.5f).toInt()

    fun bindScope(call: Callable<Any>) = call.call() as ScopeHolder
}
