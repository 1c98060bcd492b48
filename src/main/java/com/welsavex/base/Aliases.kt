package com.welsavex.base

typealias WindowUtils = androidx.core.view.WindowCompat
typealias ErrorUtils = io.reactivex.exceptions.Exceptions
typealias Disposables = io.reactivex.internal.disposables.DisposableHelper
typealias LifecycleEvent = androidx.lifecycle.Lifecycle.Event
typealias CompletionScope = io.reactivex.CompletableSource
