/*
 * Holds one editable opening and closing time for a site-hours entry and exposes a bindable name
 * and formatted time. Edits to either observable time field run one shared callback. It refreshes
 * the formatted time and recomputes the change flags against the unedited WorkingTime. Subclasses
 * decide what counts as changed overall.
 */
package com.welnonex.android.ui.sitehours

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.welnonex.android.api.dto.sitehours.WorkingTime

open abstract class BaseHoursItemViewModel ( name: String,
                                             val workingTime: WorkingTime,
                                             private val parentModel: BaseHoursPageViewModel) : BaseObservable() {

    val context = parentModel.context

    @get:Bindable var name = name
        /**
         * Notifies only when the value really differs, so assigning the same name again raises no
         * binding update.
         */
        set (value) {
            if (field != value) {
                field = value
                notifyPropertyChanged(28)
            }
        }

    @get:Bindable var time: String = ""
        /**
         * The backing field is ignored: each read rebuilds the text from the current open and
         * close values, using "" for a null value and the page's viewType to format.
         */
        get () {
            return dateTimeFormatter.formatTime(parentModel.viewType, openTime.get() ?: "", closeTime.get() ?: "")
        }

    abstract val openHourChanged: Boolean
    abstract val closeHourChanged: Boolean
    abstract val changed: Boolean

    var timeChanged = ObservableBoolean(false)
    var openTimeChanged = ObservableBoolean(false)
    var closeTimeChanged = ObservableBoolean(false)

    val openTime = ObservableField<String>(workingTime.openTimeOfDay)
    val closeTime = ObservableField<String>(workingTime.closeTimeOfDay)

    protected val dateTimeFormatter = DateTimeFormatter(parentModel.context)

    private val timeChangeObserver = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            // refresh the formatted time and the changed flags
            notifyPropertyChanged(34)
            // The flags compare against workingTime, which keeps the original values, so restoring
            // a time clears its flag; e.g. editing only the open time gives timeChanged true,
            // openTimeChanged true and closeTimeChanged false.
            timeChanged.set(workingTime.openTimeOfDay != openTime.get() || workingTime.closeTimeOfDay != closeTime.get())
            openTimeChanged.set(workingTime.openTimeOfDay != openTime.get())
            closeTimeChanged.set(workingTime.closeTimeOfDay != closeTime.get())
        }
    }

    /**
     * Kotlin runs property initializers and init blocks in order, so this block must stay below
     * the fields and the observer, or it would see them unset.
     */
    init {
        openTime.addOnPropertyChangedCallback(timeChangeObserver)
        closeTime.addOnPropertyChangedCallback(timeChangeObserver)
    }
}
