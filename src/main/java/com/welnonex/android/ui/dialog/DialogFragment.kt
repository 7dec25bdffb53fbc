/*
 * Base dialog fragment that holds a DoneDialogListener for subclasses to call when they finish.
 */
package com.welnonex.android.ui.dialog

open class DialogFragment : androidx.fragment.app.DialogFragment() {

    protected var doneListener: DoneDialogListener? = null

    fun setListener(doneListener: DoneDialogListener) {
        this.doneListener = doneListener
    }
}
