/*
 * Logs under the given tag prefixed with "TRuntime."; debug formats its single argument eagerly,
 * even when debug logs are off.
 */
package com.welsavex.base

import android.util.Log

object TransportLogger {
    fun error(tag: String, message: String, e: Throwable) = Log.e("TRuntime.$tag", message, e)

    fun debug(tag: String, format: String, arg: Any?) = Log.d("TRuntime.$tag", String.format(format, arg))
}
