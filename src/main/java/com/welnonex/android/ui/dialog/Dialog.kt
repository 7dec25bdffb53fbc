/*
 * A plain dialog that tells its DoneDialogListener when it stops, so DialogManager can show the
 * next queued dialog.
 */
package com.welnonex.android.ui.dialog

import android.content.Context

class Dialog(context: Context) : android.app.Dialog(context) {
    private var doneListener: DoneDialogListener? = null
    fun setListener(doneListener: DoneDialogListener) {
        this.doneListener = doneListener
    }

    override fun onStop() {
        super.onStop()
        doneListener?.dialogDone()
    }
}
