/*
 * Robolectric tests of MainActivity's bar buttons, glitch toggle, skin menu, purchase handling,
 * insets and resume chain. Billing and VIP state are static and shared, so the After hook puts
 * both back to unpaid. Each test starts through launch, which first writes the given preferences
 * to the shared store.
 */
package com.welsavex.base

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import androidx.core.content.edit
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import com.welsavex.health.activity.MainActivity
import com.welsavex.health.activity.SettingsActivity
import com.welsavex.retroclock.digitalclockforoldphones.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Dialog shows are committed as pending fragment transactions, so these are flushed before
     * counting AboutDialog fragments.
     */
    private fun MainActivity.dialogs() = supportFragmentManager.apply { executePendingTransactions() }.fragments.filterIsInstance<AboutDialog>().size

    @After
    fun unpaid() {
        Purchases.manager.billing.paidForTest = false
        VipStatus.state = VipStatus(false)
    }

    @Test
    fun barButtonsOpenSettingsDialogAndMenu() {
        val activity = launch().get()
        activity.view.prefs.performClick()
        // The started activity is only recorded by the shadow, not created.
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.view.vip.performClick()
        assertEquals(1, activity.dialogs())
        activity.view.skin.performClick()
        assertTrue(activity.page.menuView.isMenuShowing)
    }

    @Test
    fun glitchFlipsStoredFlagIconToastAndSoundAndDropsQuickRepeats() {
        val activity = launch("glitch_effect" to true).get()
        val glitch = activity.view.glitch
        assertEquals(R.drawable.ic_magic_fill, shadowOf(glitch.drawable).createdFromResId)
        // Two immediate clicks flip the flag only once, from true to false, because the second
        // click falls inside the repeat guard.
        glitch.performClick()
        glitch.performClick()
        assertFalse(store().getBoolean("glitch_effect", true))
        assertEquals(R.drawable.ic_magic_line, shadowOf(glitch.drawable).createdFromResId)
        assertEquals(activity.getString(R.string.disabled_glitch_effect), ShadowToast.getTextOfLatestToast())
        val sounds = shadowOf(SoundPlayer.get().soundPool)
        // The sound pool must be told that the sound has loaded before the play shows up.
        sounds.notifyResourceLoaded(R.raw.disabled, true)
        assertTrue(sounds.wasResourcePlayed(R.raw.disabled))

        // After 600 ms of looper time a click counts again and flips the flag back.
        idle(600)
        glitch.performClick()
        assertTrue(store().getBoolean("glitch_effect", false))
    }

    @Test
    fun skinTapStoresSkinTintsBarAndRestylesPage() {
        val activity = launch().get()
        // The list must be shown and laid out before a view holder exists at position 1.
        activity.setBarHidden(true)
        idle(100)
        activity.view.menuView.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(1, store().getInt("skin", 0))
        assertEquals(Skin.all[1].backgroundColor, (activity.page.clockView.background as android.graphics.drawable.ColorDrawable).color)
        val tint = PorterDuffColorFilter(Color.parseColor(Skin.all[1].palette.primary), PorterDuff.Mode.SRC_ATOP)
        // PorterDuffColorFilter equality compares colour and mode, so this checks that the prefs
        // icon is tinted with the skin's primary colour in SRC_ATOP mode.
        assertEquals(tint, activity.view.prefs.colorFilter)
    }

    @Test
    fun storedIndexIsClampedAndUnknownSkinStoresMinusOne() {
        // A stored index of 99 is clamped to the last skin, and that index is written back.
        val activity = launch("skin" to 99).get()
        assertEquals(Skin.all.size - 1, store().getInt("skin", 0))
        // A skin that matches no entry of Skin.all is stored as −1, yet SkinProvider still reports
        // the unchanged first skin.
        activity.applySkin(Skin.all[0].copy(backgroundColor = Color.RED), false)
        assertEquals(-1, store().getInt("skin", 0))
        assertEquals(Skin.all[0], SkinProvider.current())
    }

    @Test
    fun menuModeSwapsBarForSkinListAndVipSkinOpensOneDialog() {
        // Stored skin 2 triggers the dialog shown below when menu mode ends unpaid.
        val activity = launch("skin" to 2).get()
        activity.setBarHidden(true)
        assertFalse(activity.view.barLayout.isVisible)
        // The pager is not swipeable while the skin list is showing.
        assertFalse(activity.view.mainView.isUserInputEnabled)
        assertTrue(activity.view.menuView.isVisible)
        assertEquals(View.GONE, activity.view.arrowUpIv.visibility)
        activity.setBarHidden(false)
        // Calling this twice still gives exactly one dialog, so leaving menu mode again does not
        // stack dialogs.
        activity.setBarHidden(false)
        assertTrue(activity.view.barLayout.isVisible)
        assertTrue(activity.view.arrowUpIv.isVisible)
        assertEquals(1, activity.dialogs())
    }

    @Test
    fun paidAnswerOpensNoDialogAndTellsListeners() {
        val told = ArrayList<Boolean>()
        val listener = object : PurchaseListener {
            override fun onPurchasesUpdated(active: Boolean) {
                told += active
            }
        }
        // The listener is added before launch so it hears the answer billing gives during setup,
        // and it is removed right after so it does not leak into other tests.
        Purchases.manager.listeners += listener
        Purchases.manager.billing.paidForTest = true
        val activity = launch("skin" to 2).get()
        Purchases.manager.listeners -= listener
        activity.setBarHidden(false)
        assertEquals(0, activity.dialogs())
        assertEquals(listOf(true), told)
    }

    @Test
    fun insetsPlaceBarListAndArrow() {
        val activity = launch().get()
        val insets = WindowInsetsCompat.Builder()
            .setInsets(WindowInsetsCompat.Type.statusBars(), Insets.of(0, 24, 0, 0))
            .setInsets(WindowInsetsCompat.Type.navigationBars(), Insets.of(0, 0, 0, 48)).build()
        // Status top 24 becomes the bar's top margin. Navigation bottom 48 becomes the arrow's
        // padding, the list's padding plus dp(20), and part of contentOffset along with dp(40) and
        // the icon size.
        ViewCompat.dispatchApplyWindowInsets(activity.view, insets)
        assertEquals(24, (activity.view.barLayout.layoutParams as android.view.ViewGroup.MarginLayoutParams).topMargin)
        assertEquals(48 + ViewExt.dp(20), activity.view.menuView.paddingBottom)
        assertEquals(ViewExt.dp(40) + activity.iconSize + 48, activity.contentOffset)
        assertEquals(48, activity.view.arrowUpIv.paddingBottom)
    }

    @Test
    fun laterResumesRunTheChainOnlyWhenFlagIsTrueAndPauseDisposesIt() {
        val controller = launch()
        // launch clears resumeFlag, and the first resume leaves it true.
        assertEquals(true, AppState.resumeFlag)
        fun resume(flag: Boolean, pauseEarly: Boolean): Int {
            controller.pause()
            AppState.resumeFlag = flag
            // A stored skin of −1 is a marker: the chain replaces it with 0 only if it runs to the
            // end.
            store().edit { putInt("skin", -1) }
            controller.resume()
            if (pauseEarly) controller.pause()
            val end = System.currentTimeMillis() + 3000
            // Each round passes both real time and looper time, for up to three real seconds, and
            // the loop stops early once the marker changes.
            while (System.currentTimeMillis() < end && store().getInt("skin", 0) == -1) {
                Thread.sleep(20)
                idle(50)
            }
            return store().getInt("skin", 0)
        }
        // A false flag skips the chain; an early pause disposes it before it writes; only a true
        // flag with the activity left resumed stores 0.
        assertEquals(-1, resume(flag = false, pauseEarly = false))
        assertEquals(-1, resume(flag = true, pauseEarly = true))
        assertEquals(0, resume(flag = true, pauseEarly = false))
    }
}
