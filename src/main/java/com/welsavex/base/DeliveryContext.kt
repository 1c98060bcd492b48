/*
 * Describes how an event is delivered: backend name, priority and optional extras, assembled
 * through a builder.
 */
package com.welsavex.base

class DeliveryContext(val backendName: String, val priority: Priorities, val extras: ByteArray?) {
    class Builder {
        private var backendName: String? = null
        var priority: Priorities? = null
        var extras: ByteArray? = null

        fun setBackendName(name: String) = apply { backendName = name }

        /**
         * Throws a NullPointerException if the backend name or priority was never set; extras may
         * stay null.
         */
        fun build() = DeliveryContext(backendName!!, priority!!, extras)
    }

    companion object {
        fun builder() = Builder()
    }
}
