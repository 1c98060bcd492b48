/*
 * Makes square ImageView cells for the skin list and binds each to a skin's avatar and background
 * colour; tapping a cell reports its skin to MainActivityCallback.
 */
package com.welsavex.base

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

class SkinItemBinder(private val iconSize: Int, private val callback: MainActivityCallback) : ItemBinder<Skin> {
    override fun create(parent: ViewGroup): View = ImageView(parent.context).apply {
        layoutParams = ViewGroup.LayoutParams(iconSize, iconSize)
        // One eighth of the size: a 96-pixel cell gets 12 pixels of padding on each side.
        val padding = iconSize / 8
        setPadding(padding, padding, padding, padding)
    }

    override fun bind(view: View, item: Skin) {
        (view as ImageView).setImageResource(item.avatarResId)
        view.setBackgroundColor(item.backgroundColor)
        // Rebinding replaces the listener, so a recycled cell always reports the skin it currently
        // shows.
        view.setOnClickListener { callback.onSkinClick(item) }
    }
}
