/*
 * Shows one selectable row for each weekday that has hours in the given SiteHours, ordered by the
 * device locale's first day of the week. Each row's checked flag is observed, so the edit
 * control's visibility is recomputed whenever the selection changes. Editing opens a time picker
 * seeded from the first checked row. When a WorkingTimeChangeEvent with the same hours name
 * arrives, the new times are copied onto every checked row, a note is rebuilt for each changed
 * open or close time, and the parent model and adapter are notified.
 */
package com.welnonex.android.ui.sitehours

import android.view.View
import android.widget.BaseAdapter
import androidx.databinding.Bindable
import androidx.databinding.Observable
import com.welnonex.android.BR
import com.welnonex.android.api.ApiTimeFormatter
import com.welnonex.android.api.dto.InvalidTimeFormatException
import com.welnonex.android.api.dto.Site
import com.welnonex.android.api.dto.sitehours.SiteHours
import de.halfbit.tinybus.Subscribe
import java.text.DateFormatSymbols
import java.util.Calendar

class RegularHoursPageViewModel(
    site: Site, siteHours: SiteHours, viewType: Int, parentModel: SiteHoursActivityModel, isGpec: Boolean
) :
        BaseHoursPageViewModel(site, siteHours, viewType, parentModel, isGpec) {

    var listAdapter: BaseAdapter? = null
    var notesString: String? = null
    private val timeFormatter = ApiTimeFormatter()

    @get:Bindable
    var editHoursVisibility = View.GONE
        get() {
            // The getter ignores the backing field and recomputes visibility on each read, so it
            // is VISIBLE as soon as any one row is checked.
            return if (regularHoursList.any { it.checked.get() }) View.VISIBLE else View.GONE
        }

    // Declared before init so the callback exists when it is registered on each item
    private val onRegularHoursItemCheckedChanged: Observable.OnPropertyChangedCallback =
            object : Observable.OnPropertyChangedCallback() {
                override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                    // Asks data binding to read the editHoursVisibility getter again after any
                    // row's checked flag changes.
                    this@RegularHoursPageViewModel.notifyPropertyChanged(BR.editHoursVisibility)
                }
            }

    val regularHoursList: List<RegularHoursItemViewModel>

    init {
        val dateFormatSymbols = DateFormatSymbols.getInstance()
        val weekdays = dateFormatSymbols.weekdays
        val regularHoursList = mutableListOf<RegularHoursItemViewModel>()
        val c = Calendar.getInstance()
        // With Monday first, the order is Monday to Saturday and then Sunday. Otherwise, for
        // example with a Sunday-first locale, the order is Sunday, Monday, then Tuesday to
        // Saturday. Days with null hours are skipped, so a list position does not map to a fixed
        // weekday.
        if (c.firstDayOfWeek == Calendar.MONDAY) {
            // The English name is passed as a fixed key. The weekdays array, indexed by the
            // Calendar day constants, supplies the localized label.
            if (siteHours.monday != null) regularHoursList += RegularHoursItemViewModel(
                context,
                "Monday",
                weekdays[Calendar.MONDAY],
                siteHours.monday!!,
                this
            )
        } else {
            if (siteHours.sunday != null) regularHoursList += RegularHoursItemViewModel(
                context,
                "Sunday",
                weekdays[Calendar.SUNDAY],
                siteHours.sunday!!,
                this
            )
            if (siteHours.monday != null) regularHoursList += RegularHoursItemViewModel(
                context,
                "Monday",
                weekdays[Calendar.MONDAY],
                siteHours.monday!!,
                this
            )
        }
        if (siteHours.tuesday != null) regularHoursList += RegularHoursItemViewModel(
            context,
            "Tuesday",
            weekdays[Calendar.TUESDAY],
            siteHours.tuesday!!,
            this
        )
        if (siteHours.wednesday != null) regularHoursList += RegularHoursItemViewModel(
            context,
            "Wednesday",
            weekdays[Calendar.WEDNESDAY],
            siteHours.wednesday!!,
            this
        )
        if (siteHours.thursday != null) regularHoursList += RegularHoursItemViewModel(
            context,
            "Thursday",
            weekdays[Calendar.THURSDAY],
            siteHours.thursday!!,
            this
        )
        if (siteHours.friday != null) regularHoursList += RegularHoursItemViewModel(
            context,
            "Friday",
            weekdays[Calendar.FRIDAY],
            siteHours.friday!!,
            this
        )
        if (siteHours.saturday != null) regularHoursList += RegularHoursItemViewModel(
            context,
            "Saturday",
            weekdays[Calendar.SATURDAY],
            siteHours.saturday!!,
            this
        )
        // Sunday is added here only when the locale starts on Monday, so it appears exactly once
        // in either order.
        if (c.firstDayOfWeek == Calendar.MONDAY) {
            if (siteHours.sunday != null) regularHoursList += RegularHoursItemViewModel(
                context,
                "Sunday",
                weekdays[Calendar.SUNDAY],
                siteHours.sunday!!,
                this
            )
        }
        this.regularHoursList = regularHoursList.toList()
        // Each row gets the same callback, so checking or unchecking any row refreshes
        // editHoursVisibility.
        this.regularHoursList.forEach { it.checked.addOnPropertyChangedCallback(onRegularHoursItemCheckedChanged) }
    }

    override fun onItemClick(position: Int) {
        // Position indexes this filtered list, so it must be below its size.
        val item = regularHoursList[position]
        // Toggling the flag fires the checked callback, which updates editHoursVisibility.
        item.checked.set(!item.checked.get())
    }

    fun onEditSiteHoursClick() {
        // Without an attached activity, no dialog is shown.
        val fm = parentModel.activity?.supportFragmentManager ?: return
        val selectedViewModels = regularHoursList.filter { it.checked.get() }
        // first() throws if no row is checked, so this needs at least one selected row.
        val firstSelected = selectedViewModels.first()
        // Builds the selected names joined by ", ", for example "A, B" for two checked rows.
        val daysString = StringBuilder()
        selectedViewModels.forEach {
            if (daysString.isNotEmpty()) daysString.append(", ")
            daysString.append(it.name)
        }
        // The hours name is passed on its own so that the resulting event can be matched back to
        // this page. Null times from the first selected row become empty strings.
        val dialog = OpenCloseTimePickerDialog.newInstance(
            siteHours.hoursId,
            "${siteHours.hoursName}: $daysString",
            siteHours.hoursName,
            firstSelected.openTime.get() ?: "",
            firstSelected.closeTime.get() ?: ""
        )
        dialog.show(fm, OpenCloseTimePickerDialog.TAG)
    }

    fun onSelectAllClicked() {
        regularHoursList.forEach { it.checked.set(true) }
    }

    /**
     * True if any row's times differ from the times it loaded with.
     */
    fun changed() = regularHoursList.any { it.changed }

    @Subscribe
    @Throws(InvalidTimeFormatException::class)
    fun onWorkingTimeChangeEvent(event: OpenCloseTimePickerDialogModel.WorkingTimeChangeEvent) {
        // check if it's for me
        if (siteHours.hoursName != event.hourName) return
        // Only checked rows take the new times, and unchecked rows keep their values.
        regularHoursList.filter { it.checked.get() }.forEach {
            it.openTime.set(event.openTime)
            it.closeTime.set(event.closeTime)
        }

        val notes = mutableListOf<String>()
        // Notes are rebuilt from scratch over all changed rows, not just the rows edited now. Each
        // note compares the row's original workingTime with its current value, with spaces
        // stripped from the formatted times.
        regularHoursList.filter { it.changed }.forEach {
            if (it.openHourChanged) {
                notes.add(
                    "${siteHours.hoursName} Hours ${it.day} (Open Time) is changed ${timeFormatter.formatTime(it.workingTime.openTimeOfDay).replace(" ","")} to ${timeFormatter.formatTime(
                        it.openTime.get()
                    ).replace(" ","")}"
                )
            }
            if (it.closeHourChanged) {
                notes.add(
                    "${siteHours.hoursName} Hours ${it.day} (Close Time) is changed ${timeFormatter.formatTime(it.workingTime.closeTimeOfDay).replace(" ","")} to ${timeFormatter.formatTime(
                        it.closeTime.get()
                    ).replace(" ","")}"
                )
            }
        }
        // Joins the notes with a comma and a newline, giving an empty string when nothing has
        // changed.
        notesString = notes.joinToString(",\n")
        parentModel.onRegularHoursChanged(this)
        // Refreshes the rows so the newly set times are displayed.
        listAdapter?.notifyDataSetChanged()
    }
}
