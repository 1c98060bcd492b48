/*
 * Maps any value to the current skin when kind is 6, and otherwise returns it unchanged.
 */
package com.welsavex.base

import io.reactivex.functions.Function

class ValueMapper(private val kind: Int) : Function<Any, Any> {
    override fun apply(value: Any): Any = if (kind == 6) SkinProvider.current() else value
}
