package com.welsavex.base

import android.view.View
import androidx.core.view.ViewCompat

object InsetsCompat {
    fun setOnApplyWindowInsetsListener(view: View, listener: InsetsListener) =
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            listener.onApplyWindowInsets(v, WindowInsetsHolder(insets)).impl
        }
}
