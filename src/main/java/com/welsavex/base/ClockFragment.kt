/*
 * Shows a full-screen clock with time, seconds, date and an avatar, plus a menu that opens on tap.
 * onCreateView builds the menu view around the clock view, registers the tap targets and applies
 * the current skin. onResume starts two main-thread timers that call updateTime, and AutoDispose
 * ends them on the matching pause. updateTime and applySkin share the currentDate instance and the
 * lazily built formatters, so applySkin colours whatever time was last written.
 */
package com.welsavex.base

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.doOnLayout
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.welsavex.retroclock.digitalclockforoldphones.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class ClockFragment : BaseFragment() {

    companion object {
        var instanceCount = 0
    }

    /**
     * Single mutable instance. updateTime overwrites its time on each call, so until the first
     * call it holds the fragment's construction time.
     */
    private val currentDate = Date()

    /**
     * Read once and cached, so later changes to the setting are not seen by this instance.
     */
    private val secondsHiddenLazy = lazy {
        Settings.getInstance().hideSeconds
    }
    /**
     * Gives two-digit 24-hour output, e.g. 09:05. The "h:mm" form below gives 9:05, and formatDate
     * supplies AM/PM separately.
     */
    private val timeFormatLazy = lazy {
        SimpleDateFormat("HH:mm", Locale.getDefault())
    }
    private val altTimeFormatLazy = lazy {
        SimpleDateFormat("h:mm", Locale.getDefault())
    }
    private val secondFormatLazy = lazy {
        SimpleDateFormat("ss", Locale.getDefault())
    }
    private val amPmFormatLazy = lazy {
        SimpleDateFormat("a", Locale.getDefault())
    }
    /**
     * Calls requireContext, so the first read must happen while the fragment is attached.
     */
    private val dateFormatLazy = lazy {
        android.text.format.DateFormat.getDateFormat(requireContext())
    }
    /**
     * Built on the first tick. onDestroy reads value, so it is created there if no tick ever
     * played.
     */
    private val tickSoundLazy = lazy {
        SoundPlayer()
    }
    private val weekdayFormatLazy = lazy {
        SimpleDateFormat("EEEE", Locale.getDefault())
    }

    /**
     * Both fields are assigned in onCreateView; reading them earlier throws.
     */
    lateinit var menuView: ClockMenuView
    lateinit var clockView: ClockView

    override fun onStart() {
        super.onStart()
        // fails fast when the view has not been created
        clockView
    }

    override fun onResume() {
        super.onResume()
        // Posting refreshes the display as soon as the view queue runs, without waiting for the
        // first interval and without a tick.
        clockView.post { updateTime(true) }
        // Fires after 1 s and then each second, with sound. Because it is subscribed in onResume,
        // it is disposed on pause, so repeated resumes do not stack timers.
        Observable.interval(1, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycle)))
            .subscribe { updateTime(false) }
        // Silent refresh at 2 s and then every 5 s, alongside the ticking timer.
        Observable.interval(2, 5, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycle)))
            .subscribe { updateTime(true) }
    }

    override fun toggleMenu() {
        menuView.run {
            if (isMenuShowing) {
                hideMenu()
            } else {
                showMenu()
            }
        }
    }

    override fun closeMenu() = menuView.hideMenu()

    /**
     * The long form, with weekday, is used only when seconds are shown and the language is
     * English. It picks the 12-hour template, with AM/PM first, unless use24HourFormat is set.
     * Otherwise the short date is returned, with AM/PM prepended via week_date_v2 in 12-hour mode.
     */
    fun formatDate(date: Date): String {
        var dateText = dateFormatLazy.value.format(date)

        val miniDateOnly = isSecondsHidden() ||
                Locale.getDefault().language != Locale.ENGLISH.language
        return if (!miniDateOnly) {
            if (Settings.getInstance().use24HourFormat) {
                getString(R.string.week_date_v1, weekdayFormatLazy.value.format(date), dateText)
            } else {
                getString(
                    R.string.hour_week_date_v1,
                    amPmFormatLazy.value.format(date), weekdayFormatLazy.value.format(date), dateText
                )
            }
        } else {
            if (!Settings.getInstance().use24HourFormat) {
                dateText = getString(R.string.week_date_v2, amPmFormatLazy.value.format(date), dateText)
            }
            dateText
        }
    }

    fun isSecondsHidden(): Boolean = secondsHiddenLazy.value

    /**
     * When skipTick is true no tick plays; the date is always refreshed from the system
     * clock.
     */
    fun updateTime(skipTick: Boolean) {
        currentDate.time = System.currentTimeMillis()

        clockView.timeTv.text = if (Settings.getInstance().use24HourFormat) {
            timeFormatLazy.value.format(currentDate)
        } else {
            altTimeFormatLazy.value.format(currentDate)
        }

        val dateText = formatDate(currentDate)
        // Skips reassigning the date when the text is unchanged, since it normally changes once a
        // day.
        if (dateText != clockView.dateTv.text) clockView.dateTv.text = dateText

        // When seconds are hidden, secTv keeps its last text.
        if (!isSecondsHidden()) {
            clockView.secTv.text = secondFormatLazy.value.format(currentDate)
        }

        if (!skipTick && Settings.getInstance().tickSoundEnabled) {
            tickSoundLazy.value.play(R.raw.tick)
        }
    }

    /**
     * Reversed skins put the seconds on the right and the avatar on the left. The avatar gets 5 dp
     * of padding and is shifted down by the same 5 dp. Normal skins mirror this and clear the
     * padding and shift.
     */
    override fun applySkin(skin: Skin) {
        val isReversedMode = skin.reversed
        val backgroundColor = skin.backgroundColor
        clockView.setBackgroundColor(backgroundColor)
        clockView.avatarIv.setImageResource(skin.avatarResId)

        if (isReversedMode) {
            val padding = ViewExt.dp(5)
            clockView.avatarIv.setPadding(padding, padding, padding, padding)
            clockView.avatarIv.translationY = padding.toFloat()
        } else {
            clockView.avatarIv.setPadding(0, 0, 0, 0)
            clockView.avatarIv.translationY = 0f
        }

        val secondsLayoutParams = clockView.secTv.layoutParams as ConstraintLayout.LayoutParams
        val avatarLayoutParams = clockView.avatarIv.layoutParams as ConstraintLayout.LayoutParams
        if (isReversedMode) {
            secondsLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.UNSET
            secondsLayoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            avatarLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            avatarLayoutParams.rightToRight = ConstraintLayout.LayoutParams.UNSET
        } else {
            secondsLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            secondsLayoutParams.rightToRight = ConstraintLayout.LayoutParams.UNSET
            avatarLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.UNSET
            avatarLayoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
        }
        // Reassigning the params makes the views pick up the changed constraints.
        clockView.secTv.layoutParams = secondsLayoutParams
        clockView.avatarIv.layoutParams = avatarLayoutParams

        val gradientColorConfig = skin.textGradient
        val skinGradientColors = gradientColorConfig.colors
        // first() throws if the skin's colour list is empty.
        @ColorInt val singleColor = skinGradientColors.first()
        // With two or more colours, each text gets a gradient shader. Opaque black as the text
        // colour keeps the shader at full alpha.
        if (skinGradientColors.size > 1) {
            val currentTimeText =
                (if (Settings.getInstance().use24HourFormat) timeFormatLazy else altTimeFormatLazy).value.format(currentDate)
            clockView.timeTv.setTextColor(Color.BLACK)
            clockView.timeTv.paint.shader =
                clockView.timeTv.paint.createHorizontalGradient(currentTimeText, gradientColorConfig)

            val dateText = formatDate(currentDate)
            clockView.dateTv.setTextColor(Color.BLACK)
            clockView.dateTv.paint.shader =
                clockView.dateTv.paint.createHorizontalGradient(dateText, gradientColorConfig)

            if (!isSecondsHidden()) {
                val secondsText = secondFormatLazy.value.format(currentDate)
                clockView.secTv.setTextColor(Color.BLACK)
                clockView.secTv.paint.shader =
                    clockView.secTv.paint.createHorizontalGradient(secondsText, gradientColorConfig)
            }
        } else {
            clockView.timeTv.setTextColor(singleColor)
            clockView.timeTv.paint.shader = null

            clockView.dateTv.setTextColor(singleColor)
            clockView.dateTv.paint.shader = null
            if (!isSecondsHidden()) {
                clockView.secTv.setTextColor(singleColor)
                clockView.secTv.paint.shader = null
            }
        }

        // Setting a paint shader does not redraw the view by itself, so each view is invalidated.
        clockView.timeTv.invalidate()
        clockView.dateTv.invalidate()
        clockView.secTv.invalidate()

        // Light backgrounds get dark bar icons. White has luminance 1.0, so it gets dark icons;
        // black has 0, so it gets light icons.
        val shouldUseDarkStatusBarIcons = Color.luminance(backgroundColor) >= .5
        activity?.run {
            val window = window
            // Bar appearance is changed only when the activity has a window that reports itself
            // active.
            if (window?.isActive == true) {
                val windowInsetsController = WindowInsetsControllerCompat(window, window.decorView)
                windowInsetsController.isAppearanceLightStatusBars = shouldUseDarkStatusBarIcons
                windowInsetsController.isAppearanceLightNavigationBars = shouldUseDarkStatusBarIcons
            }
        }
    }

    /**
     * Only the date and time views open or close the menu. The skin is applied here, before
     * updateTime has run, so its gradients use the construction-time date.
     */
    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?): View = ClockMenuView(requireContext()).also {
        menuView = it
        menuView.listener = activity as? MenuListener
        val clickListener = { _: View -> toggleMenu() }

        // clockview click listener
        menuView.clickableList.add(ClickableArea(it.getView().dateTv, clickListener))
        menuView.clickableList.add(ClickableArea(it.getView().timeTv, clickListener))

        clockView = it.getView().apply { id = View.generateViewId() }
        applySkin(SkinProvider.current())
        // Pads the clock by the system bar insets. After the next layout it hands the same insets
        // to ViewTapListener, then returns them unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(clockView) { _, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            clockView.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            clockView.doOnLayout { ViewTapListener(0, this).onApplyWindowInsets(it, insets) }
            insets
        }
    }

    override fun onDestroy() {
        // The sound pool is released before the base class finishes destruction.
        tickSoundLazy.value.soundPool.release()
        super.onDestroy()
    }
}
