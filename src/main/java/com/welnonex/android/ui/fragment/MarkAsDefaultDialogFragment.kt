/*
 * Shows a centred, untitled yes/no dialog about marking a site as default, and its message depends
 * on the DEFAULT flag in the fragment arguments. Either button first reports to the listener given
 * through setListener, passing this fragment. It then signals doneListener and dismisses, in that
 * order.
 */
package com.welnonex.android.ui.fragment

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.TextView

import com.welnonex.android.R
import com.welnonex.android.ui.adapter.ItemAdapter
import com.welnonex.android.ui.dialog.DialogFragment

class MarkAsDefaultDialogFragment : DialogFragment() {
    /**
     * This stays null unless setListener is called on this instance, and in that case the safe
     * calls below skip it and only doneListener is notified.
     */
    private var dialogListener: ConfirmationDialogFragment.ConfirmationDialogListener? = null

    fun setListener(dialogListener:  ConfirmationDialogFragment.ConfirmationDialogListener) {
        this.dialogListener = dialogListener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(activity!!)
        val alertDialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_mark_as_default, null)
        val tvAlertMessage = alertDialogView.findViewById<View>(R.id.tv_alert_message) as TextView
        val tvAlertNo = alertDialogView.findViewById<View>(R.id.tv_alert_no) as TextView
        val tvAlertYes = alertDialogView.findViewById<View>(R.id.tv_alert_yes) as TextView
        // An arguments bundle is required here. A false or absent DEFAULT value swaps in the
        // not-default message, while true keeps the text from the layout.
        if (!arguments!!.getBoolean(ItemAdapter.DEFAULT)) {
            tvAlertMessage.setText(R.string.mark_site_not_default)
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(alertDialogView)
        dialog.window!!.setGravity(Gravity.CENTER)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        tvAlertNo.setOnClickListener {
            dialogListener?.onDialogNegativeClick(this)
            doneListener?.dialogDone()
            dialog.dismiss()
        }
        tvAlertYes.setOnClickListener {
            dialogListener?.onDialogPositiveClick(this)
            doneListener?.dialogDone()
            dialog.dismiss()
        }
        return dialog
    }
}
