/*
 * Two single-method contracts: one runs work and returns any value, the other tests an object.
 */
package com.welsavex.base

interface CriticalWork {
    fun execute(): Any?
}

interface ValueTest {
    fun test(obj: Any): Boolean
}
