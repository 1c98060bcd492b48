package com.welsavex.base

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

object WorkerSchedulers {
    val background: Scheduler.Worker get() = Schedulers.single().createWorker()
}
