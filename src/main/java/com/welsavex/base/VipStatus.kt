/*
 * Holds one VIP flag that is shared by all threads and replaced as a whole object.
 */
package com.welsavex.base

class VipStatus(val active: Boolean) {
    companion object {
        @Volatile
        var state = VipStatus(false)
    }
}
