/*
 * Status code, optional redirect URL and wait time returned by one send.
 */
package com.welsavex.base

import java.net.URL

data class SendResult(val code: Int, val redirect: URL?, val waitMillis: Long)
