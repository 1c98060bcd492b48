/*
 * One click handler for the activity's controls, its action picked by kind: 0 opens settings, 1
 * shows the about dialog, 2 toggles the glitch effect, 3 toggles the current page's menu; other
 * kinds do nothing, and clicks the throttle rejects are ignored.
 */
package com.welsavex.base

import android.content.Intent
import android.view.View
import com.welsavex.health.activity.MainActivity
import com.welsavex.health.activity.SettingsActivity

class MainClickListener(private val throttle: ClickThrottle, private val activity: MainActivity, private val kind: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        if (!throttle.pass()) return
        when (kind) {
            0 -> activity.startActivity(Intent(activity, SettingsActivity::class.java))
            1 -> AboutDialog().show(activity.supportFragmentManager, "ABOUT_00_DIALOG")
            2 -> activity.toggleGlitchEffect()
            // FragmentStateAdapter tags its fragments "f" plus the item id, which equals the
            // position while default ids are used; a missing or non-BaseFragment result is
            // skipped.
            3 -> (activity.supportFragmentManager.findFragmentByTag("f${activity.view.mainView.currentItem}") as? BaseFragment)?.toggleMenu()
        }
    }
}
