/*
 * A single that emits 0 after 300 milliseconds on the given scheduler.
 */
package com.welsavex.base

import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.SingleSource
import java.util.concurrent.TimeUnit

class TimerSource(scheduler: Scheduler) : SingleSource<Long> by Single.timer(300, TimeUnit.MILLISECONDS, scheduler)
