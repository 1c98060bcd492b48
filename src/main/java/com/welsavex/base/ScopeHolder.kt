package com.welsavex.base

import androidx.lifecycle.Lifecycle

class ScopeHolder(kind: Int, val event: Lifecycle.Event) {
    var scope: CompletionScope? = null
}
