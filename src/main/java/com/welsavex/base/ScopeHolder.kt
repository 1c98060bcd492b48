/*
 * Names the lifecycle event; DeferredCall fills scope with the matching AutoDispose scope.
 */
package com.welsavex.base

import androidx.lifecycle.Lifecycle
import io.reactivex.CompletableSource

class ScopeHolder(kind: Int, val event: Lifecycle.Event) {
    var scope: CompletableSource? = null
}
