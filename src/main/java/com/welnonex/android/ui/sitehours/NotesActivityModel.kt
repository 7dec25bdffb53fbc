/*
 * Holds the editable notes text for data binding and reports Apply or Cancel to a NotesCallback.
 * Apply becomes enabled when the text is non-empty.
 */
package com.welnonex.android.ui.sitehours

import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField

class NotesActivityModel internal constructor(val callback: NotesCallback, autoPopulateNotes: String?) {


    var notes = ObservableField<String>(autoPopulateNotes ?: "")
    /**
     * Starts false even when notes are prefilled. It is recomputed only when notes changes.
     */
    val isApplyEnabled: ObservableBoolean = ObservableBoolean(false)


    interface NotesCallback {
        fun onApplyClicked(notes: String)
        fun onCancelClicked()
    }

    init {
        notes.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable, propertyId: Int) {
                // Only length is checked, so whitespace-only text such as " " (length 1) enables
                // Apply.
                isApplyEnabled.set((notes.get()?.length ?: 0) > 0)
            }
        })
    }

    fun onApplyClicked() {
        // A null value is sent as "".
        callback.onApplyClicked(notes.get() ?: "")
    }

    fun onCancelClicked() {
        callback.onCancelClicked()
    }
}
