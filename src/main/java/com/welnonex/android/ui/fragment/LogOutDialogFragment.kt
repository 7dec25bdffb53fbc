/*
 * Builds a full-screen, untitled log-out confirmation dialog from the dialog_log_out layout. The
 * no button only signals doneListener and closes. The yes button shows the host's progress dialog
 * when the host is a BaseActivity, asks the GridPointProvider instance to log the user out, and
 * then closes.
 */
package com.welnonex.android.ui.fragment

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import com.welnonex.android.R
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.ui.activity.BaseActivity
import com.welnonex.android.ui.dialog.DialogFragment

class LogOutDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(activity!!)
        val alertDialogView = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_log_out, null)
        val tvAlertNo = alertDialogView.findViewById<View>(R.id.tv_alert_no) as TextView
        val tvAlertMessage = alertDialogView.findViewById<View>(R.id.tv_alert_yes) as TextView
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(alertDialogView)
        // A transparent window background means only what the inflated layout draws itself is
        // visible.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The window attributes are copied, set to MATCH_PARENT on both axes and written back, and
        // setLayout below applies the same size to the window directly.
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(dialog.window!!.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        dialog.window!!.attributes = lp
        dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        tvAlertNo.setOnClickListener {
            doneListener?.dialogDone()
            dialog.dismiss()
        }
        tvAlertMessage.setOnClickListener {
            // The progress dialog is shown only for BaseActivity hosts, but the logout call runs
            // for any host.
            if (activity is BaseActivity) {
                (activity as BaseActivity).showProgressDialog()
            }
            GridPointProvider.getInstance().logoutUser()
            dialog.dismiss()
        }
        return dialog
    }
}
