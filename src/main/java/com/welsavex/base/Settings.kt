package com.welsavex.base

object Settings {
    fun getInstance() = this

    private fun read(key: String) = Prefs.of("").store.getBoolean(key, false)

    val use24HourFormat get() = read("use_24_hour_format")
    val hideSeconds get() = read("hide_seconds")
    val tickSoundEnabled get() = read("tick_sound")
}
