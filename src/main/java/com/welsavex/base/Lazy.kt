package com.welsavex.base

import kotlin.reflect.KProperty

typealias LazyValue<T> = Lazy<T>

class Lazy<T>(supplier: () -> T) {
    val value: T by lazy(supplier)

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T = value
}
