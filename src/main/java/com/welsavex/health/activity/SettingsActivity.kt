/*
 * Builds the settings screen in code, with one switch row per boolean preference. Each switch
 * starts from its stored value and writes every change straight back to the same store. The
 * time-report switch also sends TomatoService an intent whose enabled extra carries the new state,
 * so the service hears about turning off as well as turning on.
 */
package com.welsavex.health.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.edit
import com.welsavex.base.Prefs
import com.welsavex.base.Settings
import com.welsavex.health.service.TomatoService
import com.welsavex.health.view.PrefsItemView
import com.welsavex.retroclock.digitalclockforoldphones.R

class SettingsActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is the same store the tests read through Prefs.of(""), so a change here shows up in
        // Settings.getInstance().
        val store = Prefs.of("").store
        val list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val rows = listOf(
            R.string.use_24_hour_format to Settings.USE_24_HOUR_FORMAT,
            R.string.hide_seconds to Settings.HIDE_SECONDS,
            R.string.tick_sound to Settings.TICK_SOUND,
            R.string.time_report to Settings.TIME_REPORT,
        )
        rows.forEachIndexed { index, (title, key) ->
            val row = PrefsItemView(this, null)
            row.titleTv.setText(title)
            // These rows only toggle in place, so the navigation arrow is hidden.
            row.arrowIv.visibility = View.GONE
            if (index < rows.size - 1) row.showDivider()
            row.getSwitchMaterial().apply {
                // A key that was never stored shows as off.
                isChecked = store.getBoolean(key, false)
                setOnCheckedChangeListener { _, checked ->
                    store.edit { putBoolean(key, checked) }
                    if (key == Settings.TIME_REPORT) {
                        // This is sent for both on and off; SettingsTest expects enabled true
                        // after switching on.
                        startService(Intent(context, TomatoService::class.java).putExtra("enabled", checked))
                    }
                }
            }
            list.addView(row)
        }
        setContentView(list)
    }
}
