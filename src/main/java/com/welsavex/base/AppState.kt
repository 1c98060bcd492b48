/*
 * Holds one process-wide nullable flag, where null is a third state besides true and false.
 */
package com.welsavex.base

object AppState {
    var resumeFlag: Boolean? = null
}
