/*
 * Shows queued dialogs and dialog fragments one at a time, in FIFO order. Adding an item enqueues
 * it and tries to show the head. A flag blocks further showing until the shown dialog calls
 * dialogDone, which clears the flag and shows the next item.
 */
package com.welnonex.android.ui.dialog

import androidx.fragment.app.FragmentManager
import java.util.LinkedList
import java.util.Queue

class DialogManager : DoneDialogListener {

    internal var fifo: Queue<DialogManagerItem> = LinkedList()

    /**
     * True while a dialog is showing; further dialogs stay queued until dialogDone.
     */
    private var waitingForTheNextDialog = false

    fun addFragmentDialog(dialogFragment: DialogFragment, fragmentManager: FragmentManager, tag: String) {
        fifo.add(DialogManagerItem(dialogFragment, fragmentManager, tag))
        this.showNextDialog()
    }

    /**
     * Plain dialogs must be this package's Dialog, because showNextDialog casts to that type to
     * register itself as the listener.
     */
    fun addDialog(dialog: android.app.Dialog) {
        fifo.add(DialogManagerItem(dialog))
        this.showNextDialog()
    }

    /**
     * The head is polled only when nothing is showing. An item with neither a fragment pair nor a
     * dialog is dropped without setting the flag.
     */
    fun showNextDialog() {
        if (!fifo.isEmpty() && !waitingForTheNextDialog) {
            val item = fifo.poll()
            if (item != null) {
                if (item.dialogFragment != null && item.fragmentManager != null) {
                    item.dialogFragment!!.setListener(this)
                    item.dialogFragment!!.show(item.fragmentManager!!, item.tag)
                    waitingForTheNextDialog = true
                } else if (item.dialog != null) {
                    (item.dialog as com.welnonex.android.ui.dialog.Dialog).setListener(this)
                    item.dialog!!.show()
                    waitingForTheNextDialog = true
                }
            }
        }
    }

    override fun dialogDone() {
        waitingForTheNextDialog = false
        if (!fifo.isEmpty()) {
            // The finished item was already taken off the queue by showNextDialog
            this.showNextDialog()
        }
    }

    override fun dialogCancel() {
    }
}
