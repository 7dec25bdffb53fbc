/*
 * Presents one HolidaySchedule as an editable row in the custom hours list and tracks whether it
 * differs from the schedule it was built from. Year, month and day are observables. A change to
 * any of them, to the working time or to the name runs onDataChange, which sets editStatus to edit
 * or back to original by comparing against customHours. The changed, openHourChanged and
 * closeHourChanged flags all follow from editStatus alone.
 */
package com.welnonex.android.ui.sitehours

import androidx.databinding.Bindable
import androidx.databinding.Observable
import androidx.databinding.ObservableInt

import com.welnonex.android.BR
import com.welnonex.android.R
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.api.dto.HolidaySchedule
import com.welnonex.android.api.dto.sitehours.WorkingTime

/**
 * Null open or close times in the schedule become empty strings before reaching the base model.
 */
data class CustomHoursItemViewModel(val customHours: HolidaySchedule,
                                    val holidayName: String,
                                    val isStandardHoliday: Boolean,
                                    val parentModel: CustomHoursPageViewModel,
                                    var editStatus: EditStatus = EditStatus.original) :
        BaseHoursItemViewModel(holidayName, WorkingTime(customHours.openTime ?: "",
                customHours.closeTime ?: ""), parentModel) {

    val canRemove = true

    var year = ObservableInt(customHours.year)

    var month = ObservableInt(customHours.month)

    var day = ObservableInt(customHours.day)

    /**
     * Plain field: changing it neither refreshes dateText nor runs onDataChange.
     */
    var eachYear = customHours.eachYear

    private val currentLocal = GridPointProvider.getInstance().currentUser.locale

    val isVariadicHoliday: Boolean
        get() = customHours.isVariadicHoliday

    @Bindable
    var dateText: String = ""
        get() {
            // Text replaces the date only for a variadic holiday that repeats yearly; the fr_CA
            // locale gets a fixed string, and every other locale gets the each_year resource.
            return if (eachYear && customHours.isVariadicHoliday) {
                if (currentLocal != null && currentLocal == "fr_CA") {
                    "chaque ann\u00e9e"
                } else {
                    context.getString(R.string.each_year)
                }
            } else {
                // Year -1 is passed for yearly entries so the formatter leaves the year out.
                dateTimeFormatter.formatDate(if (eachYear) -1 else year.get(), month.get(), day.get())
            }
        }
        set(value) {
            field = value
        }

    /**
     * Shared by year, month and day, so a change to any of them refreshes dateText and
     * re-evaluates editStatus.
     */
    private val dateChangedCallback = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(observable: Observable?, i: Int) {
            notifyPropertyChanged(BR.dateText)
            onDataChange()
        }
    }

    init {
        year.addOnPropertyChangedCallback(dateChangedCallback)
        month.addOnPropertyChangedCallback(dateChangedCallback)
        day.addOnPropertyChangedCallback(dateChangedCallback)
        timeChanged.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(observable: Observable?, i: Int) {
                onDataChange()
            }
        })
        // Listens to this model's own notifications but reacts only to the name property.
        addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(observable: Observable?, i: Int) {
                if (i == BR.name) {
                    onDataChange()
                }
            }
        })
    }

    /**
     * add, edit and delete all count as changed, and the two hour flags below use the same rule.
     */
    override val changed: Boolean get() {
        return editStatus != EditStatus.original
    }

    override val openHourChanged: Boolean get() {
        return editStatus != EditStatus.original
    }

    override val closeHourChanged: Boolean get() {
        return editStatus != EditStatus.original
    }

    fun getDate(): String {
        // month is Calendar-based, hence the +1: month 11, day 31 gives 12/31, with the year
        // appended when the entry is not yearly.
        return if (eachYear) {
            String.format("%02d/%02d", month.get() + 1, day.get())
        } else {
            String.format("%02d/%02d/%02d", month.get() + 1, day.get(), year.get())
        }
    }

    private fun onDataChange() {
        // add and delete are kept as they are; only original and edit switch between each other.
        // Reverting every compared field gives original again unless timeChanged is still set, and
        // eachYear is not compared.
        if (editStatus == EditStatus.original || editStatus == EditStatus.edit) {
            editStatus = if (timeChanged.get() || year.get() != customHours.year ||
                    name != customHours.holidayName || month.get() != customHours.month ||
                    day.get() != customHours.day) EditStatus.edit else EditStatus.original
        }
    }

    /**
     * Compares only the constructor properties, leaving out the year, month and day observables
     * and eachYear, so two rows with different edited dates can be equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CustomHoursItemViewModel) return false

        if (customHours != other.customHours) return false
        if (holidayName != other.holidayName) return false
        if (isStandardHoliday != other.isStandardHoliday) return false
        if (parentModel != other.parentModel) return false
        if (editStatus != other.editStatus) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the same five properties as equals with the usual 31 multiplier, so equal items
        // hash alike.
        var result = customHours.hashCode()
        result = 31 * result + holidayName.hashCode()
        result = 31 * result + (if (isStandardHoliday) 1 else 0)
        result = 31 * result + parentModel.hashCode()
        result = 31 * result + editStatus.hashCode()
        return result
    }

    enum class EditStatus {
        original, add, edit, delete
    }
}
