/*
 * Treats every orientation except landscape, including undefined, as portrait.
 */
package com.welsavex.base

import android.content.res.Configuration
import android.content.res.Resources

object ScreenUtils {
    fun isPortrait(resources: Resources) = resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE
}
