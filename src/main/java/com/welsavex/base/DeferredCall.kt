/*
 * A Callable running one of two deferred tasks chosen by constructor: one waits for a single's
 * value and maps it, the other obtains an AutoDispose scope for the holder's lifecycle event,
 * stores it in the holder and returns the holder.
 */
package com.welsavex.base

import androidx.lifecycle.Lifecycle
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Single
import io.reactivex.SingleSource
import java.util.concurrent.Callable

class DeferredCall private constructor(private val task: () -> Any) : Callable<Any> {
    /**
     * blockingGet blocks the calling thread until the source finishes and rethrows its error.
     */
    constructor(source: SingleSource<out Any>, kind: Int, mapper: ValueMapper) :
        this({ mapper.apply(Single.wrap(source).blockingGet()) })

    constructor(lifecycle: Lifecycle, holder: ScopeHolder) :
        this({ holder.apply { scope = AndroidLifecycleScopeProvider.from(lifecycle, event).requestScope() } })

    override fun call() = task()
}
