/*
 * Builds a custom confirmation dialog from an inflated layout, reading the title, message and both
 * button labels from the arguments bundle under the PARAM_* keys. Each view whose argument is
 * absent is hidden. A click on a shown button calls the matching method on the listener, then the
 * inherited doneListener, then dismisses the dialog. The listener comes from setListener, or else
 * from the host activity if it implements ConfirmationDialogListener.
 */
package com.welnonex.android.ui.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.TextView
import com.welnonex.android.R
import com.welnonex.android.ui.dialog.DialogFragment

class ConfirmationDialogFragment : DialogFragment(), DialogInterface.OnClickListener {

    /**
     * The button handlers read this when clicked, not when the dialog is built, so a listener set
     * after onCreateDialog still gets clicks. While it is null, a click only reaches doneListener
     * and dismisses.
     */
    private var mListener: ConfirmationDialogListener? = null

    fun setListener(mListener: ConfirmationDialogListener) {
        this.mListener = mListener
    }

    interface ConfirmationDialogListener {
        fun onDialogPositiveClick(dialog: androidx.fragment.app.DialogFragment)
        fun onDialogNegativeClick(dialog: androidx.fragment.app.DialogFragment)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(activity!!)
        val inflater = LayoutInflater.from(activity)
        val newView = inflater.inflate(R.layout.dialog_mark_as_default, null)
        val tvAlertTitle = newView.findViewById<TextView>(R.id.tv_alert_title)
        val tvAlertMessage = newView.findViewById<TextView>(R.id.tv_alert_message)
        val tvAlertNo = newView.findViewById<TextView>(R.id.tv_alert_no)
        val tvAlertYes = newView.findViewById<TextView>(R.id.tv_alert_yes)
        // Divider between the two buttons; it is hidden as soon as either button is hidden.
        val vertical = newView.findViewById<View>(R.id.view_v_line) as View

        var title: String? = null
        var message: String? = null
        var positiveText: String? = null
        var negativityText: String? = null

        // A key that is missing leaves its value null, which hides the matching view below.
        if (arguments != null) {
            title = arguments!!.getString(PARAM_TITLE)
            message = arguments!!.getString(PARAM_MESSAGE)
            positiveText = arguments!!.getString(PARAM_POS_BTN_TEXT)
            negativityText = arguments!!.getString(PARAM_NEG_BTN_TEXT)
        }

        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(newView)
        dialog.window!!.setGravity(Gravity.CENTER)
        // Transparent window background so that only the inflated layout's own background shows.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        if (title != null) {
            tvAlertTitle.text = title
            tvAlertTitle.visibility = View.VISIBLE
        } else {
            tvAlertTitle.visibility = View.GONE
        }

        if (message != null) {
            tvAlertMessage.text = message
            tvAlertMessage.visibility = View.VISIBLE
        } else {
            tvAlertMessage.visibility = View.GONE
        }

        // Fall back to the host activity as listener when none was set
        if (mListener == null && activity is ConfirmationDialogListener) {
            mListener = activity as ConfirmationDialogListener
        }

        if (positiveText != null) {
            tvAlertYes.visibility = View.VISIBLE
            tvAlertYes.text = positiveText
            tvAlertYes.setOnClickListener {
                // Any exception thrown by the listeners is logged and not rethrown, so the dialog
                // is still dismissed.
                try {
                    mListener?.onDialogPositiveClick(this)
                    if (doneListener != null) {
                        doneListener!!.dialogDone()
                    }

                } catch (e: Exception) {
                    Log.e(TAG, "Positive click handling failed", e)
                }

                // Placed after the try, so the dialog closes even when a listener throws.
                dialog.dismiss()
            }
        } else {
            tvAlertYes.visibility = View.GONE
            vertical.visibility = View.GONE
        }

        if (negativityText != null) {
            tvAlertNo.visibility = View.VISIBLE
            tvAlertNo.text = negativityText
            tvAlertNo.setOnClickListener {
                try {
                    mListener?.onDialogNegativeClick(this)
                    if (doneListener != null) {
                        doneListener!!.dialogDone()
                    }

                } catch (e: Exception) {
                    Log.e(TAG, "Negative click handling failed", e)
                }

                dialog.dismiss()
            }
        } else {
            // If either label is missing the divider goes too, e.g. a dialog with only a positive
            // button shows no divider.
            tvAlertNo.visibility = View.GONE
            vertical.visibility = View.GONE
        }

        // Back press cancels the dialog without running either button handler.
        dialog.setCancelable(true)
        return dialog

    }

    override fun onClick(dialogInterface: DialogInterface, i: Int) {}

    companion object {

        val TAG = ConfirmationDialogFragment::class.java.simpleName

        /**
         * Keys are prefixed with the fully qualified class name, e.g.
         * "com.welnonex.android.ui.fragment.ConfirmationDialogFragment.PARAM_TITLE". Callers must
         * use these constants when they fill the arguments bundle.
         */
        val PARAM_TITLE = ConfirmationDialogFragment::class.java.name + ".PARAM_TITLE"
        val PARAM_MESSAGE = ConfirmationDialogFragment::class.java.name + ".PARAM_MESSAGE"
        val PARAM_POS_BTN_TEXT = ConfirmationDialogFragment::class.java.name + ".PARAM_POS_BTN_TEXT"
        val PARAM_NEG_BTN_TEXT = ConfirmationDialogFragment::class.java.name + ".PARAM_NEG_BTN_TEXT"
    }

}
