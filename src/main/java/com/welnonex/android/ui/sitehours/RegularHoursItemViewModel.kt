/*
 * A view model for one day row in the regular hours list. The change flags come from the base
 * class's time-change observables. A checked flag drives the row's text colour and check-image
 * visibility through a property callback. Clicks toggle checked only when editing is allowed.
 */
package com.welnonex.android.ui.sitehours

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableInt
import com.welnonex.android.R
import com.welnonex.android.api.dto.sitehours.WorkingTime

/**
 * Model for regular hours item
 */
class RegularHoursItemViewModel(context: Context, val day: String, name: String,
        workingTime: WorkingTime, parentModel: RegularHoursPageViewModel)
        : BaseHoursItemViewModel(name, workingTime, parentModel) {

    /** True if the day is selected, false otherwise  */
    val checked = ObservableBoolean(false)
    val textColor = ObservableInt()
    /**
     * Starts INVISIBLE, which matches the initial unchecked state.
     */
    val checkImageVisibility = ObservableInt(View.INVISIBLE)

    override val changed: Boolean
        get() = timeChanged.get()

    override val openHourChanged: Boolean
        get() = openTimeChanged.get()

    override val closeHourChanged: Boolean
        get() = closeTimeChanged.get()


    init {
        // Both colours are resolved once, at construction.
        val checkedColor = ContextCompat.getColor(context, R.color.colorAccent)
        val uncheckedColor = ContextCompat.getColor(context, R.color.black)
        // The callback fires only on changes, so the unchecked starting colour is set directly.
        textColor.set(uncheckedColor)

        checked.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable, propertyId: Int) {
                checkImageVisibility.set(if (checked.get()) View.VISIBLE else View.INVISIBLE)
                textColor.set(if (checked.get()) checkedColor else uncheckedColor)
            }
        })
    }

    /**
     * Each allowed click flips checked. The callback then switches the colour and image together.
     */
    fun onRegularHoursItemClick(canEditHours: Boolean) {
        // Selection only toggles when the hours can be edited
        if (canEditHours) checked.set(!checked.get())
    }
}
