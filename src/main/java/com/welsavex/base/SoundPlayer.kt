/*
 * Plays raw sounds through one shared SoundPool of up to two streams: the first request for a
 * resource loads it and the load listener plays it once loading succeeds; later requests play the
 * cached sound id directly.
 */
package com.welsavex.base

import android.media.SoundPool

class SoundPlayer {
    val soundPool: SoundPool = SoundPool.Builder().setMaxStreams(2).build()
    private val soundIds = HashMap<Int, Int>()

    init {
        // Status 0 means the load succeeded; any other status plays nothing.
        soundPool.setOnLoadCompleteListener { pool, soundId, status -> if (status == 0) play(pool, soundId) }
    }

    fun play(rawResId: Int) {
        val soundId = soundIds[rawResId]
        if (soundId == null) soundIds[rawResId] = soundPool.load(AppContext.get(), rawResId, 1)
        else play(soundPool, soundId)
    }

    private fun play(pool: SoundPool, soundId: Int) = pool.play(soundId, 1f, 1f, 1, 0, 1f)

    companion object {
        private val shared by lazy { SoundPlayer() }

        fun get() = shared
    }
}
