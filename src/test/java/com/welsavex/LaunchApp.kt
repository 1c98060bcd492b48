/*
 * A manual run in Robolectric with native graphics on a 360×720 dp xhdpi screen. It drives
 * MainActivity through a few seconds of real and looper time, then reads the clock's three text
 * fields and renders the decor view to a PNG file.
 */
package com.welsavex

import android.graphics.Bitmap
import android.graphics.Canvas
import com.welsavex.base.idle
import com.welsavex.base.page
import com.welsavex.health.activity.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The start: launches MainActivity, lets the clock run, prints what it shows and saves a screenshot. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class LaunchApp {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Each round sleeps one real second and then advances the paused main looper by one
        // second, so both wall-clock reads and looper-posted ticks move on.
        repeat(3) {
            Thread.sleep(1000)
            idle(1000)
        }
        val clock = activity.page.clockView
        println("Time: ${clock.timeTv.text}  seconds: ${clock.secTv.text}  date: ${clock.dateTv.text}")
        val root = activity.window.decorView
        // The bitmap is sized from the decor view after setup has laid it out; native graphics
        // mode is what makes drawing into it produce real pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The relative path resolves against the working directory; the stream throws if the
        // target folder does not exist.
        File("target/screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/screenshot.png")
    }
}
