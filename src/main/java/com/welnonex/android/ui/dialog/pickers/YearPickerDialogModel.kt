/*
 * Holds the picker state. The chosen index drives the year value and its text through a change
 * callback, and applying posts the years and the chosen index as a YearPickerDialogEvent before
 * dismissing.
 */
package com.welnonex.android.ui.dialog.pickers

import androidx.databinding.Observable
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import com.welnonex.android.ui.BaseDialogModel

class YearPickerDialogModel(dlg: YearPickerDialog, val years:Array<Int>, currentValueIndex:Int) : BaseDialogModel(dlg) {
    override var header:String = ""
    val textValues = years.map { it.toString() }.toTypedArray()
    val selectedYearIndex = ObservableInt(-1)

    val selectedYear = ObservableInt()
    var selectedYearText = ObservableField<String>()

    init {
        selectedYearIndex.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                selectedYear.set(years[selectedYearIndex.get()])
                selectedYearText.set(selectedYear.get().toString())
            }
        })
        // ObservableInt notifies only when the value changes, so an initial index of -1 leaves
        // selectedYear at 0 and selectedYearText null; index 1, for example, sets selectedYear to
        // years[1] and the text to its decimal string.
        selectedYearIndex.set(currentValueIndex)
    }

    override fun onApplyClick() {
        bus.post(YearPickerDialog.YearPickerDialogEvent(years, selectedYearIndex.get()))
        dismiss()
    }
}
