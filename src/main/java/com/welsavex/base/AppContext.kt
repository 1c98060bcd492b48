/*
 * Stores the Application in a static field when it starts so code without a Context can reach it;
 * get() throws if called before onCreate, because the field is lateinit.
 */
package com.welsavex.base

import android.app.Application
import android.content.Context

class AppContext : Application() {
    override fun onCreate() {
        super.onCreate()
        context = this
    }

    companion object {
        private lateinit var context: Context

        @JvmStatic
        fun get(): Context = context
    }
}
