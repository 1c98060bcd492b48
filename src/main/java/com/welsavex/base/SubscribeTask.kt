/*
 * A disposable handle pairing the observer with a slot for the running work; disposing marks the
 * slot disposed through DisposableHelper and disposes what it holds, and isDisposed checks for
 * that mark, which ScheduledCall consults before delivering.
 */
package com.welsavex.base

import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import io.reactivex.internal.disposables.DisposableHelper
import java.util.concurrent.atomic.AtomicReference

class SubscribeTask(val observer: SingleObserver<Any>) : Disposable {
    val slot = AtomicReference<Disposable>()

    override fun dispose() {
        DisposableHelper.dispose(slot)
    }

    override fun isDisposed() = DisposableHelper.isDisposed(slot.get())
}
