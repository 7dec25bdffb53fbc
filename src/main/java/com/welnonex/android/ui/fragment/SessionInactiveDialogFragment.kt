/*
 * Shows a dialog that cannot be cancelled and counts down the time left before an inactive session
 * ends. onCreateDialog reads the countdown length from the arguments, builds the view and starts a
 * CountDownTimer whose ticks feed setAlertMessage. Pressing "no", or letting the timer finish,
 * calls dialogCancel, shows the BaseActivity progress dialog and logs the user out; "yes" calls
 * dialogDone. onStop cancels the timer.
 */
package com.welnonex.android.ui.fragment

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.welnonex.android.R
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.ui.activity.BaseActivity
import com.welnonex.android.ui.dialog.DialogFragment

class SessionInactiveDialogFragment : DialogFragment() {
    private var tvAlertMessage: TextView? = null
    private var timer: CountDownTimer? = null
    private var sessionDialogTimer: Long = 0

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(activity!!)
        val inflater = LayoutInflater.from(activity)
        val view = inflater.inflate(R.layout.dialog_session_inactivity, null)
        tvAlertMessage = view.findViewById(R.id.tv_alert_message)
        val negButton = view.findViewById<TextView>(R.id.tv_alert_no)
        val posButton = view.findViewById<TextView>(R.id.tv_alert_yes)
        val args = arguments
        // Arguments must be set before the dialog is created, or the !! throws; a missing key
        // reads as 0, which makes the timer finish at once.
        sessionDialogTimer = args!!.getLong("session_dialog_timer")
        // Fills the message before the timer's first tick so it is never shown blank.
        setAlertMessage(sessionDialogTimer)
        dialog.requestWindowFeature(1)
        dialog.setContentView(view)
        dialog.window!!.setGravity(Gravity.CENTER)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        negButton.setOnClickListener {
            doneListener?.dialogCancel()
            if (activity is BaseActivity) {
                (activity as BaseActivity).showProgressDialog()
            }
            GridPointProvider.getInstance().logoutUser()
            dialog.dismiss()
        }
        posButton.setOnClickListener{
            doneListener?.dialogDone()
            dialog.dismiss()
        }

        // With this, back presses and outside touches do nothing; only a button or the timer ends
        // the prompt.
        dialog.setCancelable(false)
        // A 1000 ms interval refreshes the text about once per second.
        timer = object : CountDownTimer(sessionDialogTimer, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                setAlertMessage(millisUntilFinished)
            }

            override fun onFinish() {
                doneListener?.dialogCancel()
                if (activity is BaseActivity) {
                    (activity as BaseActivity).showProgressDialog()
                }
                GridPointProvider.getInstance().logoutUser()
            }
        }.start()

        return dialog
    }

    private fun setAlertMessage(remainingTimeInMilliSec: Long) {
        // Integer division truncates, so 59,999 ms gives 59 seconds.
        val totalRemainingSec = remainingTimeInMilliSec / 1000
        val displayTime: String

        // For example, 150,000 ms gives 150 s and shows 2 minutes. Exactly 60 s is still shown as
        // seconds.
        if (totalRemainingSec > 60) {  //check whether the total remaining seconds are greater than 60
            val remainingTimeInMinute = totalRemainingSec / 60
            val minutesToSet = remainingTimeInMinute.toInt() //convert the seconds to minutes
            displayTime = String.format(
                resources.getQuantityText(R.plurals.minute, minutesToSet).toString(),
                minutesToSet
            )
        } else if (totalRemainingSec > 1) {
            // Covers 2 to 60 seconds; 1 second or less falls through to the last branch.
            val remainingSecToSet = totalRemainingSec.toInt()
            displayTime = String.format(
                resources.getQuantityText(R.plurals.seconds, remainingSecToSet).toString(),
                remainingSecToSet
            )
        } else {
            // Uses the quantity-1 plural form but prints 0.
            displayTime = String.format(
                resources.getQuantityText(R.plurals.seconds, 1).toString(),
                0
            )
        }
        val alertMessage = getString(R.string.session_inactivity_alert_msg, displayTime)
        tvAlertMessage!!.text = alertMessage
    }

    override fun onStop() {
        super.onStop()
        // Needs onCreateDialog to have run first so that timer is set.
        timer!!.cancel()

    }
}
