/*
 * Pairs the event store with a callback that schedules delivery attempts for a context.
 */
package com.welsavex.base

class Rescheduler(val store: EventStore, val scheduler: Scheduler) {
    fun interface Scheduler {
        fun schedule(context: DeliveryContext, attempt: Int, force: Boolean)
    }
}
