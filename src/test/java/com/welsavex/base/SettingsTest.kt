/*
 * Robolectric tests that tie the settings switches to the clock and to the time-report service.
 * They check that service start commands register exactly one time-tick receiver and post a
 * foreground notification with a Stop action. They also check that a null start command
 * unregisters it and stops the foreground state. The hourly speech check moves the default time
 * zone to control the local minute.
 */
package com.welsavex.base

import android.app.Notification
import android.content.Intent
import android.speech.tts.TextToSpeech
import android.view.ViewGroup
import com.welsavex.health.activity.SettingsActivity
import com.welsavex.health.service.TomatoService
import com.welsavex.health.view.PrefsItemView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import java.text.SimpleDateFormat
import java.util.Date
import java.util.SimpleTimeZone
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Used only to look up which receivers are registered for time ticks.
     */
    private val tick = Intent(Intent.ACTION_TIME_TICK)

    @Test
    fun switchesAreStoredAndFollowedByClockAndTimeReportStartsService() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // The content root's only child is the list of rows, in the order 24-hour, hide seconds,
        // tick sound, time report.
        val rows = settings.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
        (rows.getChildAt(0) as PrefsItemView).getSwitchMaterial().performClick()
        // The click turns the stored default of off into on, and a clock launched afterwards shows
        // the time in the HH:mm pattern.
        assertTrue(Settings.getInstance().use24HourFormat)
        val page = launch().get().page
        assertEquals(SimpleDateFormat("HH:mm").format(Date()), page.clockView.timeTv.text.toString())

        (rows.getChildAt(3) as PrefsItemView).getSwitchMaterial().performClick()
        val started = shadowOf(settings).nextStartedService
        assertEquals(TomatoService::class.java.name, started.component!!.className)
        assertTrue(started.getBooleanExtra("enabled", false))
    }

    @Test
    fun timeReportRegistersOnceShowsStopActionAndTurnsOff() {
        val controller = Robolectric.buildService(TomatoService::class.java, Intent().putExtra("enabled", true)).create()
        // Two start commands leave exactly one tick receiver registered.
        controller.startCommand(0, 1)
        controller.startCommand(0, 2)
        assertEquals(1, shadowOf(app).getReceiversForIntent(tick).size)
        val notification = shadowOf(controller.get()).lastForegroundNotification
        assertEquals("Time report", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("TIME_REPORT_CHANNEL", notification.channelId)
        val stop = notification.actions.single()
        assertEquals("Stop", stop.title)
        // The Stop action's pending intent carries enabled false, so tapping it turns the report
        // off.
        assertFalse(shadowOf(stop.actionIntent).savedIntent.getBooleanExtra("enabled", true))

        // A null intent turns the report off: the receiver is unregistered and the foreground
        // state is stopped.
        controller.get().onStartCommand(null, 0, 3)
        assertTrue(shadowOf(app).getReceiversForIntent(tick).isEmpty())
        assertTrue(shadowOf(controller.get()).isForegroundStopped)
    }

    @Test
    fun receiverSpeaksTheTimeOnlyAtFullHour() {
        val zone = TimeZone.getDefault()
        fun tickAtMinute(minute: Int) {
            // The offset is the wanted minute minus the current UTC minute, so local time shows
            // the wanted minute; wanting 0 at UTC minute 37 gives −37 minutes.
            val utcMinute = (System.currentTimeMillis() / 60_000 % 60).toInt()
            TimeZone.setDefault(SimpleTimeZone((minute - utcMinute) * 60_000, "test"))
            TimeReporter.instance.value.receiver.onReceive(app, tick)
        }
        try {
            tickAtMinute(1)
            // Nothing is spoken off the hour, and no speech engine is even created.
            assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance())
            tickAtMinute(0)
            val speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
            // The text is queued until the engine reports a successful init, which is sent here by
            // hand.
            speech.onInitListener.onInit(TextToSpeech.SUCCESS)
            assertTrue(speech.lastSpokenText.contains(":00"))
        } finally {
            // The zone is process-wide, so it is restored even when an assertion fails.
            TimeZone.setDefault(zone)
        }
    }
}
