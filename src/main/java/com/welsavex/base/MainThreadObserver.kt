/*
 * Passes the subscription on directly but re-posts success and error to the given scheduler, so
 * the downstream observer receives results on that scheduler's thread rather than the emitting
 * one.
 */
package com.welsavex.base

import io.reactivex.Scheduler
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

class MainThreadObserver(private val downstream: SingleObserver<Any>, private val scheduler: Scheduler) : SingleObserver<Any> {
    override fun onSubscribe(d: Disposable) = downstream.onSubscribe(d)

    override fun onSuccess(value: Any) {
        scheduler.scheduleDirect { downstream.onSuccess(value) }
    }

    override fun onError(e: Throwable) {
        scheduler.scheduleDirect { downstream.onError(e) }
    }
}
