/*
 * Robolectric tests of the clock page. Each test launches MainActivity with chosen stored
 * preferences through launch and takes the pager's first fragment. The tests check the time text
 * and ticking, date formatting, skin styling, inset-driven sizing and taps that open the menu.
 * Tests that depend on Rx timing route the main-thread scheduler to LooperScheduler, so intervals
 * advance only when idle() is called; the After hook removes that override.
 */
package com.welsavex.base

import android.graphics.Color
import android.graphics.LinearGradient
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.edit
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import com.welsavex.retroclock.digitalclockforoldphones.R
import io.reactivex.android.plugins.RxAndroidPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.GregorianCalendar

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ClockFragmentTest {
    /**
     * Months are zero-based, so 11 is the twelfth month, which the expected strings print as 12;
     * 16:05 is afternoon, which is where the PM in the expected strings comes from.
     */
    private val tuesday = GregorianCalendar(2026, 11, 15, 16, 5).time

    @After
    fun resetRx() = RxAndroidPlugins.reset()

    @Test
    fun showsTimeAndTicksEverySecondUntilPaused() {
        // This must run before launch, because the ticking interval picks up its scheduler when
        // the page subscribes.
        RxAndroidPlugins.setMainThreadSchedulerHandler { LooperScheduler }
        val before = Date()
        val controller = launch("tick_sound" to true)
        val page = controller.get().page
        // The time is read before and after launch because a minute boundary may fall during
        // setup, and either reading is then valid; the h:mm pattern shows a 12-hour default.
        val formats = setOf(before, Date()).map { SimpleDateFormat("h:mm").format(it) }
        assertTrue(page.clockView.timeTv.text.toString() in formats)
        assertEquals(page.formatDate(Date()), page.clockView.dateTv.text.toString())

        // The seconds field is overwritten with a marker, so only a fresh tick within one looper
        // second can replace it.
        page.clockView.secTv.text = "x"
        idle(1000)
        assertNotEquals("x", page.clockView.secTv.text.toString())
        // The tick player is held in a private lazy field, so it is read through reflection.
        val tickSound = ClockFragment::class.java.getDeclaredField("tickSoundLazy").apply { isAccessible = true }.get(page)
        val sounds = shadowOf(((tickSound as kotlin.Lazy<*>).value as SoundPlayer).soundPool)
        // Robolectric's sound pool never finishes loading on its own, so the tick is reported
        // loaded before the test checks that it was played.
        sounds.notifyResourceLoaded(R.raw.tick, true)
        assertTrue(sounds.wasResourcePlayed(R.raw.tick))

        // After pause, three looper seconds pass while the marker stays, which shows the ticking
        // subscription was disposed.
        controller.pause()
        page.clockView.secTv.text = "x"
        idle(3000)
        assertEquals("x", page.clockView.secTv.text.toString())
    }

    @Test
    fun formatsDateByHourFormatAndSeconds() {
        val page = launch("use_24_hour_format" to true).get().page
        assertEquals("Tuesday 12/15/26", page.formatDate(tuesday))
        // The changed preference applies to the same page object, so formatDate reads the store on
        // each call; 24-hour gives "Tuesday 12/15/26" and 12-hour adds "PM " in front.
        store().edit { putBoolean("use_24_hour_format", false) }
        assertEquals("PM Tuesday 12/15/26", page.formatDate(tuesday))

        // Hiding seconds drops the weekday, leaving "PM 12/15/26" in 12-hour mode and only the
        // date in 24-hour mode.
        val hidden = launch("hide_seconds" to true).get().page
        assertEquals("PM 12/15/26", hidden.formatDate(tuesday))
        store().edit { putBoolean("use_24_hour_format", true) }
        assertEquals("12/15/26", hidden.formatDate(tuesday))
    }

    @Test
    @Config(qualifiers = "de-rDE")
    fun nonEnglishLocaleUsesShortDate() {
        val page = launch("use_24_hour_format" to true).get().page
        assertEquals("15.12.26", page.formatDate(tuesday))
    }

    @Test
    fun appliesColourGradientAndReversedLayout() {
        val page = launch().get().page
        val view = page.clockView
        // Skin 1 paints the time with a gradient shader over black text colour.
        page.applySkin(Skin.all[1])
        assertTrue(view.timeTv.paint.shader is LinearGradient)
        assertEquals(Color.BLACK, view.timeTv.currentTextColor)

        // Skin 2 uses flat colours, giving the date the first gradient colour. It also mirrors the
        // layout: seconds go to the right, the avatar goes to the left and drops by 5 dp.
        page.applySkin(Skin.all[2])
        assertNull(view.timeTv.paint.shader)
        assertEquals(Skin.all[2].textGradient.colors[0], view.dateTv.currentTextColor)
        val seconds = view.secTv.layoutParams as ConstraintLayout.LayoutParams
        val avatar = view.avatarIv.layoutParams as ConstraintLayout.LayoutParams
        assertEquals(ConstraintLayout.LayoutParams.PARENT_ID, seconds.rightToRight)
        assertEquals(ConstraintLayout.LayoutParams.UNSET, seconds.leftToLeft)
        assertEquals(ConstraintLayout.LayoutParams.PARENT_ID, avatar.leftToLeft)
        assertEquals(ViewExt.dp(5).toFloat(), view.avatarIv.translationY)

        // Going back to skin 0 must undo both the constraint swap and the avatar offset.
        page.applySkin(Skin.all[0])
        assertEquals(ConstraintLayout.LayoutParams.PARENT_ID, (view.secTv.layoutParams as ConstraintLayout.LayoutParams).leftToLeft)
        assertEquals(0f, view.avatarIv.translationY)
    }

    /**
     * Sends navigation-bar insets of left 10, right 20 and the given bottom to the page's inset
     * handler, then measures the sample time text unconstrained on both axes, so measuredWidth is
     * its natural width at the chosen text size.
     */
    private fun applyInsets(page: ClockFragment, bottom: Int) {
        val insets = WindowInsetsCompat.Builder()
            .setInsets(WindowInsetsCompat.Type.navigationBars(), Insets.of(10, 0, 20, bottom)).build()
        // The handler is called directly on the clock view instead of being dispatched through the
        // view tree.
        ViewTapListener(0, page).onApplyWindowInsets(page.clockView, insets)
        page.clockView.timeTv.text = "12:34"
        page.clockView.timeTv.measure(0, 0)
    }

    @Test
    fun sizesClockToFillWidthInPortrait() {
        val page = launch().get().page
        val view = page.clockView
        val time = view.timeTv.layoutParams as ConstraintLayout.LayoutParams
        assertEquals(0.28f, time.verticalBias)
        applyInsets(page, 48)
        // The left margin takes the left inset of 10 as is.
        assertEquals(10, time.leftMargin)
        assertEquals(ViewExt.dp(240), view.avatarIv.layoutParams.width)
        // The date's bottom margin follows the bottom inset: 31 for 48 here, and dp(5) for 0
        // below.
        assertEquals(31, (view.dateTv.layoutParams as ConstraintLayout.LayoutParams).bottomMargin)
        // The text size is chosen so that "12:34" fills between 90% and 100% of the view width.
        assertTrue(view.timeTv.measuredWidth in (view.width * 0.9).toInt()..view.width)

        applyInsets(page, 0)
        assertEquals(ViewExt.dp(5), (view.dateTv.layoutParams as ConstraintLayout.LayoutParams).bottomMargin)
    }

    @Test
    @Config(qualifiers = "land")
    fun sizesClockInLandscape() {
        val page = launch().get().page
        val view = page.clockView
        applyInsets(page, 0)
        assertEquals(0.44f, (view.timeTv.layoutParams as ConstraintLayout.LayoutParams).verticalBias)
        assertEquals(ViewExt.dp(120), view.avatarIv.layoutParams.height)
        // In landscape the width, less both side insets (10 + 20 = 30), sets the range: the time
        // must fill between a half and five-eighths of it.
        assertTrue(view.timeTv.measuredWidth in ((view.width - 30) * 0.5).toInt()..(view.width - 30) * 5 / 8)
    }

    @Test
    fun tapOnTimeOrDateTogglesMenuAndBackClosesIt() {
        val activity = launch().get()
        val page = activity.page
        // A tap on the seconds does nothing; a tap on the time or the date toggles the menu, and
        // the bar hides while the menu shows.
        tap(page.menuView, page.clockView.secTv)
        assertFalse(page.menuView.isMenuShowing)
        tap(page.menuView, page.clockView.timeTv)
        assertTrue(page.menuView.isMenuShowing)
        assertFalse(activity.view.barLayout.isVisible)
        tap(page.menuView, page.clockView.dateTv)
        assertFalse(page.menuView.isMenuShowing)
        assertTrue(activity.view.barLayout.isVisible)

        tap(page.menuView, page.clockView.timeTv)
        // The first back press only closes the menu; the second one finishes the activity.
        activity.onBackPressed()
        assertFalse(page.menuView.isMenuShowing)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun textAttrComparesColoursByContent() {
        // Equality and hash code compare the colour arrays by content and order, plus the optional
        // float argument.
        assertEquals(TextAttr(intArrayOf(1, 2)), TextAttr(intArrayOf(1, 2)))
        assertEquals(TextAttr(intArrayOf(1, 2)).hashCode(), TextAttr(intArrayOf(1, 2)).hashCode())
        assertNotEquals(TextAttr(intArrayOf(1, 2)), TextAttr(intArrayOf(1, 2), 90f))
        assertNotEquals(TextAttr(intArrayOf(1, 2)), TextAttr(intArrayOf(2, 1)))
    }
}
