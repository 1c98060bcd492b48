/*
 * Shows a plain alert with the vip_only string and an OK button whose null listener just lets the
 * dialog close.
 */
package com.welsavex.base

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.welsavex.retroclock.digitalclockforoldphones.R

class AboutDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext()).setMessage(R.string.vip_only).setPositiveButton(android.R.string.ok, null).create()
}
