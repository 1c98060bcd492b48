package com.welsavex.base

class DeliveryContext(val backendName: String, val priority: Priorities, val extras: ByteArray?) {
    class Builder {
        private var backendName: String? = null
        var parameter: Priorities? = null
        var data: ByteArray? = null

        fun setBackendName(name: String) = apply { backendName = name }

        fun build() = DeliveryContext(backendName!!, parameter!!, data)
    }

    companion object {
        fun builder() = Builder()
    }
}
