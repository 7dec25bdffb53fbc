/*
 * Shows the rooted popup layout as a centred, title-less dialog with a transparent window
 * background that the user cannot dismiss. Back presses are ignored, and cancelling by back or by
 * an outside touch is turned off.
 */
package com.welnonex.android.ui.fragment

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Window
import com.welnonex.android.R
import com.welnonex.android.ui.dialog.DialogFragment

class RootedMessageDialogFragment : DialogFragment() {

    private var dialogListener: ConfirmationDialogFragment.ConfirmationDialogListener? = null

    fun setListener(dialogListener: ConfirmationDialogFragment.ConfirmationDialogListener) {
        this.dialogListener = dialogListener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The !! throws if the fragment is not attached to an activity when the dialog is created.
        val dialog: Dialog = object : Dialog(activity!!, theme) {
            override fun onBackPressed() {
                // The back button is ignored
            }
        }
        val inflater = LayoutInflater.from(activity)
        val view = inflater.inflate(R.layout.dialog_rooted_popup, null)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(view)
        dialog.window!!.setGravity(Gravity.CENTER)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Along with the ignored back press, this leaves no user action that closes the dialog, so
        // it can only be dismissed from code.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }
}
