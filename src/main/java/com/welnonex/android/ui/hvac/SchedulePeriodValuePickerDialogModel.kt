/*
 * Backs the value picker dialog. currentValue holds the selected index, and currentValueText
 * mirrors the label at that index, taken from valuePropertyList if present and from values
 * otherwise. On apply, an unchanged pick, or one whose label is neither After_Open nor
 * Before_Close, is posted on the bus at once and the dialog closes. Those two labels first show a
 * warning: confirming posts the new index, cancelling posts the starting index, and either way the
 * picker closes.
 */
package com.welnonex.android.ui.hvac

import android.os.Bundle
import androidx.databinding.Observable
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import com.welnonex.android.R
import com.welnonex.android.ui.BaseDialogModel
import com.welnonex.android.ui.dialog.DoneDialogListener
import com.welnonex.android.ui.fragment.HvacEditStartEndWarningDialogFragment

class SchedulePeriodValuePickerDialogModel(
    val dlg: SchedulePeriodValuePickerDialog,
    var tag: String,
    override var header: String,
    val propertyName: String,
    val values: Array<String>,
    private val currentValueIndex: Int,
    val valuePropertyList: Array<String>?
) : BaseDialogModel(dlg) {

    val currentValue = ObservableInt(-1)
    var currentValueText = ObservableField<String>()

    init {
        // The listener is attached before the first set, so the change from -1 to
        // currentValueIndex fills in the text; index 2 gives the third label. ObservableInt
        // notifies only on a real change, so a starting index of -1 would leave the text unset.
        currentValue.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                val ss = valuePropertyList ?: values
                currentValueText.set(ss[currentValue.get()])
            }
        })
        currentValue.set(currentValueIndex)
    }

    /**
     * The posted event always carries values, never the label list, so receivers resolve the index
     * against the raw values.
     */
    override fun onApplyClick() {
        // Labels are compared with localized strings, so a label list only triggers the warning if
        // it uses the same string resources.
        val list = valuePropertyList ?: values
        if (currentValueIndex == currentValue.get() || (list[currentValue.get()] != context.getString(R.string.After_Open) && list[currentValue.get()] != context.getString(
                R.string.Before_Close
            ))
        ) {
            // User didn't actually change a value (or didn't select a warned value)
            // so just call it good and post the event.
            bus.post(
                SchedulePeriodValuePickerDialog.SchedulePeriodValuePickerDialogEvent(
                    tag,
                    values,
                    currentValue.get()
                )
            )
            dismiss()
        } else {
            // We need to display the warning dialog
            val frag = HvacEditStartEndWarningDialogFragment()
            // Back presses and outside taps do not close the warning, so it ends only through
            // dialogDone or dialogCancel.
            frag.isCancelable = false
            frag.setListener(object : DoneDialogListener {
                override fun dialogDone() {
                    bus.post(
                        SchedulePeriodValuePickerDialog.SchedulePeriodValuePickerDialogEvent(
                            tag,
                            values,
                            currentValue.get()
                        )
                    )
                    dismiss()
                }

                override fun dialogCancel() {
                    // Cancelling reports the starting index, so listeners get the value the period
                    // had before editing.
                    bus.post(
                        SchedulePeriodValuePickerDialog.SchedulePeriodValuePickerDialogEvent(
                            tag,
                            values,
                            currentValueIndex
                        )
                    )
                    dismiss()
                }
            })

            val args = Bundle()
            // Only After_Open or Before_Close labels reach this branch, so the else branch holds
            // the end-before message.
            if (list[currentValue.get()] == context.getString(R.string.After_Open)) {
                args.putString(
                    HvacEditStartEndWarningDialogFragment.PARAM_MESSAGE,
                    context.getString(R.string.hvac_schedule_edit_start_after)
                )
            } else {
                args.putString(
                    HvacEditStartEndWarningDialogFragment.PARAM_MESSAGE,
                    context.getString(R.string.hvac_schedule_edit_end_before)
                )
            }
            frag.arguments = args
            frag.show(dialog.requireFragmentManager(), SchedulePeriodValuePickerDialog.TAG)
        }
    }
}
