/*
 * Forwards a single's result only while its subscription is live, and disposes that subscription
 * when the scope completes, so completing the scope cancels the work.
 */
package com.welsavex.base

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

class ScopedObserver(private val scope: CompletableSource, private val downstream: SingleObserver<Any>) : SingleObserver<Any> {
    private lateinit var upstream: Disposable

    override fun onSubscribe(d: Disposable) {
        // Stored before anything else because onSuccess and onError read it; a result arriving
        // before onSubscribe would throw.
        upstream = d
        // A scope error has no handler here and goes to RxJava's global error handler.
        Completable.wrap(scope).subscribe(d::dispose)
        downstream.onSubscribe(d)
    }

    override fun onSuccess(value: Any) {
        if (!upstream.isDisposed) downstream.onSuccess(value)
    }

    override fun onError(e: Throwable) {
        if (!upstream.isDisposed) downstream.onError(e)
    }
}
