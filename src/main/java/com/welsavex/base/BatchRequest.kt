/*
 * Wraps the list of requests that are sent together as one batch.
 */
package com.welsavex.base

class BatchRequest(val requests: List<Any>)
