/*
 * Builds a centred, full-screen dimmed yes/no warning dialog whose message comes from the
 * PARAM_MESSAGE argument. Callers must set the arguments before it is shown, because
 * requireArguments throws without them. Yes calls doneListener.dialogDone and No calls
 * dialogCancel, and both then dismiss the dialog. With no listener set, the buttons only dismiss.
 */
package com.welnonex.android.ui.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Window
import android.widget.TextView

import com.welnonex.android.R
import com.welnonex.android.ui.dialog.DialogFragment

class HvacEditStartEndWarningDialogFragment : DialogFragment() {


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val dialog = Dialog(requireActivity(), R.style.FullscreenDimmedDialog)
        val layout = LayoutInflater.from(activity).inflate(R.layout.dialog_hvac_start_edit_warning, null)

        (layout.findViewById(R.id.tv_alert_message) as TextView)
                .setText(requireArguments().getString(PARAM_MESSAGE))

        val bCancel = layout.findViewById(R.id.tv_alert_no) as TextView
        val bDone = layout.findViewById(R.id.tv_alert_yes) as TextView

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(layout)
        val window = dialog.window!!
        window.setGravity(Gravity.CENTER)

        bCancel.setOnClickListener {
            doneListener?.dialogCancel()
            dialog.dismiss()
        }

        bDone.setOnClickListener {
            doneListener?.dialogDone()
            dialog.dismiss()
        }
        // Back presses and outside taps are ignored, so only the two buttons can close the dialog.
        dialog.setCancelable(false)
        return dialog
    }

    companion object {
        val TAG = HvacEditStartEndWarningDialogFragment::class.java.simpleName

        /**
         * The key is prefixed with the fully qualified class name so it can't collide with other
         * entries in the arguments bundle.
         */
        val PARAM_MESSAGE = HvacEditStartEndWarningDialogFragment::class.java.name + ".PARAM_MESSAGE"
    }
}
