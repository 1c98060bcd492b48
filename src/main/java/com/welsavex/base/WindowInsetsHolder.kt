package com.welsavex.base

import androidx.core.view.WindowInsetsCompat

class WindowInsetsHolder(val impl: WindowInsetsCompat)
