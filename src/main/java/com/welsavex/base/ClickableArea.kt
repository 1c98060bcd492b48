/*
 * Pairs a view with the action ClockMenuView runs when a tap ends inside it.
 */
package com.welsavex.base

import android.view.View

class ClickableArea(val view: View, val onClick: (View) -> Unit)
