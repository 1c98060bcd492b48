/*
 * Helpers shared by the Robolectric tests. launch writes the chosen preferences and builds a
 * resumed MainActivity, and page finds its clock fragment. idle advances the paused main looper,
 * and tap sends a down/up pair to the menu. LooperScheduler gives Rx the main looper's clock, so
 * tests control ticking with idle.
 */
package com.welsavex.base

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.core.content.edit
import com.welsavex.health.activity.MainActivity
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration
import java.util.concurrent.TimeUnit

fun store() = Prefs.of("").store

fun launch(vararg prefs: Pair<String, Any>): ActivityController<MainActivity> {
    // Cleared so that a value left by an earlier test does not carry into this launch.
    AppState.resumeFlag = null
    // Ints are stored as ints, and every other value is cast to Boolean, so any other type throws
    // ClassCastException.
    store().edit { prefs.forEach { (key, value) -> if (value is Int) putInt(key, value) else putBoolean(key, value as Boolean) } }
    return Robolectric.buildActivity(MainActivity::class.java).setup()
}

/**
 * ViewPager2's fragment adapter tags pages "f" plus the item id, so "f0" is the first page.
 */
val MainActivity.page get() = supportFragmentManager.findFragmentByTag("f0") as ClockFragment

/**
 * Runs every main-looper task that falls due within the given span of paused time.
 */
fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

fun tap(menu: ClockMenuView, target: View) {
    val x = (target.left + target.right) / 2f
    val y = (target.top + target.bottom) / 2f
    // The centre of the target in its parent's coordinates is sent to the menu as is, with a down
    // and up at the same point.
    menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
    menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0))
}

/** The main-thread scheduler with the looper's clock, so that Rx intervals follow Robolectric's time. */
object LooperScheduler : Scheduler() {
    /**
     * uptimeMillis is the clock that idle advances, so delays are measured in looper time.
     */
    override fun now(unit: TimeUnit) = unit.convert(SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS)

    override fun createWorker(): Worker = object : Worker() {
        val worker = AndroidSchedulers.from(Looper.getMainLooper()).createWorker()

        override fun schedule(run: Runnable, delay: Long, unit: TimeUnit) = worker.schedule(run, delay, unit)

        override fun now(unit: TimeUnit) = LooperScheduler.now(unit)

        override fun dispose() = worker.dispose()

        override fun isDisposed() = worker.isDisposed
    }
}
