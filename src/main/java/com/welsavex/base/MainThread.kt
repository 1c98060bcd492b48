package com.welsavex.base

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

object MainThread {
    fun scheduler(): Scheduler = AndroidSchedulers.mainThread()
}
