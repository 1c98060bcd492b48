/*
 * Base for the pager's fragments: the framework's three-argument onCreateView is routed to a
 * two-argument abstract one, and skin change callbacks go straight to applySkin, so subclasses
 * only build views, apply skins and handle their menu.
 */
package com.welsavex.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment(), SkinChangeListener {
    abstract fun toggleMenu()

    abstract fun closeMenu()

    abstract fun applySkin(skin: Skin)

    abstract fun onCreateView(inflater: LayoutInflater, group: ViewGroup?): View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        onCreateView(inflater, container)

    override fun onSkinChanged(skin: Skin) = applySkin(skin)
}
