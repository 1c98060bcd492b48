/*
 * Carries the EventStore that metrics work reads from.
 */
package com.welsavex.base

class MetricsTask(val store: EventStore)
