/*
 * Builds a centred, title-less dialog with a transparent window background that shows the app name
 * with a maintenance title, and a maintenance message followed by the contact email. Tapping
 * tv_alert_no dismisses it.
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
import com.welnonex.android.ui.dialog.DialogFragment

class ServerMaintenanceDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Needs the fragment to be attached, since activity!! throws otherwise.
        val dialog = Dialog(activity!!)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_server_maintenance, null)
        val tvAlertNo = view.findViewById<View>(R.id.tv_alert_no) as TextView
        val tvMaintenanceMessage = view.findViewById<View>(R.id.tv_maintenance_message) as TextView
        val tvMaintenanceInfo = view.findViewById<View>(R.id.tv_maintenance_info) as TextView

        tvMaintenanceMessage.text = getString(R.string.app_name) + " " + getString(R.string.maintenance_title)
        tvMaintenanceInfo.text = "${getString(R.string.maintenance_message)} ${getString(R.string.app_contact_email)}"
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(view)
        dialog.window!!.setGravity(Gravity.CENTER)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        tvAlertNo.setOnClickListener { dialog.dismiss() }
        return dialog
    }
}
