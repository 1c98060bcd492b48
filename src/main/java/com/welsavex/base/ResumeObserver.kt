/*
 * Applies the skin delivered by a Single to the activity with the flag false; a non-Skin value
 * throws on the cast, errors are only logged, and the subscription is not kept.
 */
package com.welsavex.base

import android.util.Log
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import com.welsavex.health.activity.MainActivity

class ResumeObserver(private val activity: MainActivity) : SingleObserver<Any> {
    override fun onSubscribe(d: Disposable) {}

    override fun onSuccess(value: Any) = activity.applySkin(value as Skin, false)

    override fun onError(e: Throwable) {
        Log.w("ResumeObserver", e)
    }
}
