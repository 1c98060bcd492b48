/*
 * Computes its value on the first read only; Kotlin's default lazy is synchronized, so concurrent
 * first reads share one result.
 */
package com.welsavex.base

class Lazy<T>(supplier: () -> T) {
    val value: T by lazy(supplier)
}
