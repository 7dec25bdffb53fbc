/*
 * Callbacks a dialog invokes when it finishes or is cancelled.
 */
package com.welnonex.android.ui.dialog

interface DoneDialogListener {
    fun dialogDone()
    fun dialogCancel()
}
