/*
 * Wraps one SharedPreferences file; of opens it in private mode through the application context,
 * so AppContext must be initialised first.
 */
package com.welsavex.base

import android.content.Context
import android.content.SharedPreferences

class Prefs(val store: SharedPreferences) {
    companion object {
        fun of(name: String) = Prefs(AppContext.get().getSharedPreferences(name, Context.MODE_PRIVATE))
    }
}
