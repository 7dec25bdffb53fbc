/*
 * Holds the picker state, with currentValue as the selected index and a callback that keeps
 * currentValueText in step with it. The label comes from valuePropertyList when given, and from
 * values otherwise. onApplyClick posts the index on the inherited bus, then dismisses.
 */
package com.welnonex.android.ui.hvac

import androidx.databinding.Observable
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import com.welnonex.android.ui.BaseDialogModel

class ValuePickerDialogModel(
    dlg: ValuePickerDialog,
    var tag: String,
    override var header: String,
    val propertyName: String,
    val values: Array<String>,
    currentValueIndex: Int,
    val valuePropertyList: Array<String>?,
    val endPointId: Int,
    val orderOfHours: Int

) : BaseDialogModel(dlg) {

    val currentValue = ObservableInt(-1)
    var currentValueText = ObservableField<String>()

    init {
        currentValue.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                currentValueText.set((valuePropertyList ?: values)[currentValue.get()])
            }
        })
        // currentValue starts at -1 and only a change fires the callback, so an initial index of
        // -1 leaves currentValueText unset.
        currentValue.set(currentValueIndex)
    }

    override fun onApplyClick() {
        bus.post(ValuePickerDialog.ValuePickerDialogEvent(tag, values, currentValue.get(), endPointId,orderOfHours))
        dismiss()
    }
}
