/*
 * Base for data-bound dialog models. It takes the application context and bus from the dialog,
 * closes the dialog on cancel, and leaves the header and apply action to subclasses.
 */
package com.welnonex.android.ui

import android.content.Context
import androidx.databinding.BaseObservable
import androidx.databinding.ObservableBoolean
import androidx.fragment.app.DialogFragment
import de.halfbit.tinybus.TinyBus

abstract class BaseDialogModel(val dialog: DialogFragment) : BaseObservable() {
    protected val context: Context
    protected val bus: TinyBus
    var isApplyButtonEnabled: ObservableBoolean
    abstract var header: String

    init {
        // The dialog must already have a context when this model is built, or the !! throws.
        context = dialog.context!!.applicationContext!!
        bus = TinyBus.from(context)
        isApplyButtonEnabled = ObservableBoolean(true)
    }

    fun onCancelClick() {
        dismiss()
    }

    abstract fun onApplyClick()
    fun onDialogDismiss() {
        // The check lets this run even if the model was never registered.
        if (bus.hasRegistered(this)) {
            bus.unregister(this)
        }
    }

    protected fun dismiss() {
        dialog.dismiss()
    }
}
