/*
 * Shows a short toast from a string resource through the application context.
 */
package com.welsavex.base

import android.widget.Toast

object Toasts {
    fun show(resId: Int) = Toast.makeText(AppContext.get(), resId, Toast.LENGTH_SHORT).show()
}
