/*
 * Runs the callable and reports to the task's observer unless the task was disposed; the early
 * return keeps a failure from also producing onSuccess, and catching Throwable sends Errors to
 * onError too.
 */
package com.welsavex.base

import java.util.concurrent.Callable

class ScheduledCall(private val task: SubscribeTask, kind: Int, private val call: Callable<Any>) : Runnable {
    override fun run() {
        val result = try {
            call.call()
        } catch (e: Throwable) {
            if (!task.isDisposed) task.observer.onError(e)
            return
        }
        if (!task.isDisposed) task.observer.onSuccess(result)
    }
}
