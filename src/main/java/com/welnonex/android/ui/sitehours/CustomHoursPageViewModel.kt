/*
 * Backs a page that lists and edits the custom holiday hours of one site-hours block. The init
 * block wraps each HolidaySchedule in an item view model held in myList. Clicks open either a
 * holiday picker or CustomHoursEditDialog, and their results return as bus events to the
 * @Subscribe methods, which ignore events tagged for another block. Edits change items in place,
 * additions append items marked add, and every list change goes through onHoursChanged, which
 * refreshes the adapter, rebuilds notesString and reports to the parent model.
 */
package com.welnonex.android.ui.sitehours

import android.widget.Toast
import com.welnonex.android.R
import com.welnonex.android.api.dto.HolidaySchedule
import com.welnonex.android.api.dto.Site
import com.welnonex.android.api.dto.sitehours.Holiday
import com.welnonex.android.api.dto.sitehours.SiteHours
import com.welnonex.android.ui.hvac.ValuePickerDialog
import com.welnonex.android.utils.DateTimeUtils
import de.halfbit.tinybus.Subscribe
import java.util.ArrayList
import java.util.Calendar

class CustomHoursPageViewModel(site: Site, siteHours: SiteHours,
                               customHours: List<HolidaySchedule>,
                               viewType: Int, parentModel: SiteHoursActivityModel, isGpec: Boolean) : BaseHoursPageViewModel(
    site, siteHours, viewType, parentModel, isGpec) {

    /**
     * Holidays offered by the add picker, taken from the parent model in init.
     */
    private val holidays: List<Holiday>
    /**
     * Every item of the block, including those marked delete; only non-null items are ever added,
     * so readers use !!.
     */
    private val myList: MutableList<CustomHoursItemViewModel?>
    /**
     * Hours name plus a fixed suffix; an edit dialog's tag is this prefix followed by the item's
     * myList index, or -1 for a new entry, and onHoursCustomChangeEvent parses that index back
     * out.
     */
    private val editTagPrefix: String
    private var listAdapter: ModelListAdapter? = null
    /**
     * Summary lines for added entries, rebuilt on every onHoursChanged.
     */
    var notesString: String? = null

    interface ModelListAdapter {
        var list: List<CustomHoursItemViewModel>
    }

    /**
     * Items not marked delete, in myList order; the position arguments of onItemClick and
     * onDeleteItemClick index into this list, not into myList.
     */
    val visibleHoursList: List<CustomHoursItemViewModel>
        get() {
            val result: MutableList<CustomHoursItemViewModel> = ArrayList()
            for (item in myList) {
                if (item!!.editStatus != CustomHoursItemViewModel.EditStatus.delete) {
                    result.add(item)
                }
            }
            return result
        }
    /**
     * Items whose status is edit or add; deleted and untouched items are left out.
     */
    val changedAndNewHoursList: List<CustomHoursItemViewModel>
        get() {
            val result: MutableList<CustomHoursItemViewModel> = ArrayList()
            for (item in myList) {
                if (item!!.editStatus == CustomHoursItemViewModel.EditStatus.edit ||
                    item.editStatus == CustomHoursItemViewModel.EditStatus.add) {
                    result.add(item)
                }
            }
            return result
        }

    fun removeItem(customHour: HolidaySchedule) {
        // Matches by equality of the HolidaySchedule; only the first match is removed, and nothing
        // happens if none is found.
        val found = myList.firstOrNull { it!!.customHours == customHour }
        if (found != null) {
            myList.remove(found)
            onHoursChanged()
        }
    }

    override fun onItemClick(position: Int) {
        // The endpoint id is held as a string and parsed here, defaulting to 0 when absent.
        editSiteHours(visibleHoursList[position], siteHours.endpointId?.let { Integer.parseInt(it) } ?: 0,
            siteHours.orderOfHour ?: 0)
    }

    fun onAddSiteHoursCustomClick() {
        // filter out existing custom hours for a holiday
        val filteredList: MutableList<Holiday> = ArrayList()
        // Keeps only holidays whose internal name is not already used by a visible item, so the
        // picker never offers a holiday twice.
        for (holiday in holidays) {
            var match = false
            for (item in visibleHoursList) {
                val hs = item.customHours
                if (hs.holidayName == holiday.holidayName) {
                    match = true
                    break
                }
            }
            if (!match) {
                filteredList.add(holiday)
            }
        }
        if (!filteredList.isEmpty()) {
            val fm = parentModel.activity?.supportFragmentManager ?: return
            val other = parentModel.activity?.getString(R.string.Other)
            val list: MutableList<String> = ArrayList()
            // Shows the localized name when one exists, else the internal name.
            for (hol in filteredList) {
                val localHolidayName = parentModel.localizeHolidayNames[hol.holidayName]
                list.add(localHolidayName ?: hol.holidayName ?: "")
            }
            // The Other entry is appended last; onHolidaySelectEvent treats the final index as
            // that choice.
            if (other != null) {
                list.add(other)
            }
            val title = parentModel.activity?.getString(R.string.Choose_Custom_Day) ?: return
            // The picker is tagged with the hours name so that only this page reacts to its
            // selection event.
            ValuePickerDialog.newInstance(siteHours.hoursName ?: "", title, parentModel.activity?.getString(R.string.Date)!!, list, 0, list, siteHours.endpointId?.let { Integer.parseInt(
                it
            ) }, siteHours.orderOfHour).show(fm, ValuePickerDialog.TAG)
        } else {
            // When every holiday is already used, the picker is skipped and a blank editor opens.
            editSiteHours(null, siteHours.endpointId.let { if (it == null) 0 else Integer.parseInt(
                it
            ) }, siteHours.orderOfHour?.toInt() ?: 0)
        }
    }

    @Subscribe
    fun onHolidaySelectEvent(event: ValuePickerDialog.ValuePickerDialogEvent) {
        // return if this event isn't for us
       if (event.tag != siteHours.hoursName)
            return

        val endPointId = event.endPointId
        // Events for another endpoint are dropped.
        if (endPointId == siteHours.endpointId?.let { Integer.parseInt(it) }) {// check if "other" holiday option was selected
            if (event.index == event.values.size - 1) {
                editSiteHours(null, event.endPointId, event.orderOfHours)
                return
            }
            // Finds the chosen holiday by its localized name; if none matches, the selection is
            // ignored.
            val holiday = holidays.firstOrNull { it.localizedName == event.values[event.index] } ?: return
            // Opens the editor as a new entry (position -1) for a recurring holiday (year -1) on
            // the holiday's month and day, with both times at 00:00.
            editSiteHours(-1,
                holiday.localizedName ?: "",
                -1,
                holiday.month,
                holiday.day,
                "00:00",
                "00:00",
                true, event.endPointId, event.orderOfHours)
        }
    }

    fun onDeleteItemClick(position: Int) {
        val item = visibleHoursList[position]
        // An entry added in this session is dropped locally, while a stored entry is handed to the
        // parent model for removal.
        if (item.editStatus ==
            CustomHoursItemViewModel.EditStatus.add) {
            myList.remove(item)
            onHoursChanged()
        } else {
            val endPointId = siteHours.endpointId?.let { Integer.parseInt(it) } ?: 0
            val orderOfHours = siteHours.orderOfHour?.toInt() ?: 0
            parentModel.onRemoveCustomHours(item.customHours,
                endPointId,
                orderOfHours,
                siteHours.hoursName ?: "")
        }
    }

    private fun editSiteHours(item: CustomHoursItemViewModel?,
                              endPointId: Int,
                              orderOfHours: Int) {
        // Index into myList, not the visible list, because the edit event handler indexes myList;
        // -1 marks a new entry.
        val position = if (item != null) myList.indexOf(item) else -1
        val today = Calendar.getInstance()
        // A new entry defaults to tomorrow; Calendar months are zero-based, so tomorrow being 5
        // March gives month 2, day 5.
        today.add(Calendar.DAY_OF_YEAR, 1)
        val name = item?.name
        // A year of -1 makes the entry repeat each year.
        val year = item?.year?.get() ?: -1
        val month = item?.month?.get() ?: today[Calendar.MONTH]
        val day = item?.day?.get() ?: today[Calendar.DAY_OF_MONTH]
        val openTime = item?.openTime?.get() ?: "07:00"
        val closeTime = item?.closeTime?.get() ?: "23:00"

        editSiteHours(position, name, year, month, day, openTime, closeTime, item?.isStandardHoliday ?: false, endPointId, orderOfHours)
        return
    }

    private fun editSiteHours(position: Int,
                      name: String?,
                      year: Int,
                      month: Int,
                      day: Int,
                      openTime: String,
                      closeTime: String,
                      standardHoliday: Boolean, endPointId: Int, orderOfHours: Int) {

        val parent = parentModel.activity ?: return
        val fm = parent.supportFragmentManager ?: return
        val tag = CustomHoursEditDialog.TAG
        // Does nothing while an edit dialog is already showing, so a double tap cannot open two.
        if (fm.findFragmentByTag(tag) != null) return
        CustomHoursEditDialog.newInstance(editTagPrefix + position,
            name, siteHours.hoursName, year, month, day, openTime, closeTime, standardHoliday, endPointId, orderOfHours)
            .show(fm, tag)
    }

    @Subscribe
    fun onHoursCustomChangeEvent(event: CustomHoursEditDialog.HoursCustomEditEvent) {
        // return if this event isn't for us
        if (!event.tag.startsWith(editTagPrefix))
            return

        var position: Int
        // A missing or non-numeric suffix falls back to -1, which is handled as a new entry, the
        // same as the -1 tag of a new-entry dialog.
        val tagPosition = event.tag.substring(editTagPrefix.length).toIntOrNull() ?: -1
        if (tagPosition != -1) {
            position = tagPosition
            val item = myList[position]!!
            // Standard holidays keep their name, month and day; only their year and times can
            // change.
            if (!event.standardHoliday && item.name != event.name) {
                item.name = event.name
                notifyPropertyChanged(28)
            }
            item.year.set(event.year)
            if (!event.standardHoliday) {
                item.month.set(event.month)
                item.day.set(event.day)
            }
            item.openTime.set(event.openTime)
            item.closeTime.set(event.closeTime)
        } else {
            // check to see if the chosen date already exists in another item, error if it does
            val duplicateFound = myList.firstOrNull { it!!.editStatus != CustomHoursItemViewModel.EditStatus.delete &&
                    it.month.get() == event.month &&
                    it.day.get() == event.day &&
                    (it.eachYear || event.year == -1 ||
                            it.year.get() == event.year) } != null
            // A non-deleted item with the same month and day clashes when either one repeats
            // yearly or both share the year, so a recurring 12/25 blocks 25 December of any year.
            // The clash only aborts when the event targets this block's endpoint.
            if (duplicateFound && event.endPointId == siteHours.endpointId?.let { Integer.parseInt(it)}) {
                // found a duplicate, report error and abort
                Toast.makeText(parentModel.context,
                    R.string.Custom_hours_exists_with_this_date,
                    Toast.LENGTH_LONG).show()
                return
            }
            var internalName = event.name
            // if Holiday dropdown selected from picker, get the internal name
            if (event.standardHoliday) {
                // The dialog returns the localized name, so it is mapped back to the internal key
                // stored in HolidaySchedule; without a match the localized name is kept.
                for (key in parentModel.localizeHolidayNames.keys) {
                    if (parentModel.localizeHolidayNames[key] == event.name) {
                        internalName = key
                        break
                    }
                }
            }

            // if year taken out of user editing, and date already passed, use the next year
            var displayYear: Int
            displayYear = if (event.year == -1) {
                val today = Calendar.getInstance()
                DateTimeUtils.resetTime(today)
                val todayTime = today.timeInMillis
                today[Calendar.MONTH] = event.month
                today[Calendar.DAY_OF_MONTH] = event.day
                // check if supplied month/date already passed this year
                if (today.timeInMillis < todayTime)
                    today[Calendar.YEAR] + 1
                else
                    today[Calendar.YEAR]
            } else {
                event.year
            }
            // if it's a standard holiday, use the correct day as listed for that year
            val eachYear = (event.year == -1)
            // For a dated standard holiday, the month and day come from the parent's holiday list
            // for that year, found by the year of its first holiday; otherwise the event's date is
            // used.
            var standardHoliday = if (!eachYear && event.standardHoliday) {
                parentModel.holidaysForYears.firstOrNull { it.holidays.get(0).year == event.year }?.let {
                    it.holidays?.firstOrNull { it.holidayName == internalName }
                }
            } else null
            // The stored month is zero-based, so one is added for display: month 11, day 25 gives
            // "12/25" for a recurring entry and the same with a four-digit year appended
            // otherwise.
            val displayMonth = (standardHoliday?.month ?: event.month) + 1
            val displayDay = (standardHoliday?.day ?: event.day)
            var readableTarget = if (eachYear) {
                String.format("%02d/%02d", displayMonth, displayDay)
            } else {
                String.format("%02d/%02d/%04d", displayMonth,
                    displayDay, displayYear)
            }

            // The new schedule carries this block's hours name and endpoint id.
            val ns = HolidaySchedule(event.openTime,
                internalName,
                readableTarget,
                event.closeTime,
                event.standardHoliday,
                siteHours.hoursName,
                siteHours.endpointId)
            val item = CustomHoursItemViewModel(ns, event.name, event.standardHoliday, this,
                CustomHoursItemViewModel.EditStatus.add)
            // Only events for this block's endpoint add an item, but the parent's action fields
            // and the refresh below run either way.
            if (event.endPointId == siteHours.endpointId?.let { Integer.parseInt(it) }) {
                myList.add(item)
            }
        }

        // Records on the parent model which hours block the last edit targeted.
        parentModel.actionOnOrderOfHours = event.orderOfHours
        parentModel.actionOnEndPointId = event.endPointId

        onHoursChanged()
        return
    }

    private fun onHoursChanged() {
        // The adapter gets a freshly filtered list.
        listAdapter?.list = visibleHoursList
        val changedHours: MutableList<String> = ArrayList()
        for (item in myList) {
            // Only added entries are summarised: hoursName Main and an added holiday Foo give
            // "Main Hour (Foo) is added", and the lines are joined with a comma and newline.
            if (item?.editStatus?.name == CustomHoursItemViewModel.EditStatus.add.name) {
                var holName = item?.customHours?.holidayName
                // Standard holidays are reported under their localized name.
                if (item?.customHours?.standardHoliday == true) {
                    for (key in parentModel.localizeHolidayNames.keys) {
                        if (key == item?.customHours?.holidayName) {
                            holName = parentModel.localizeHolidayNames[key]
                            break
                        }
                    }
                }

                changedHours.add("$hoursName Hour ($holName) is added")
            }
        }
        notesString = changedHours.joinToString(",\n")
        parentModel.onCustomHoursChanged(this)
    }

    fun changed(): Boolean {
        // Returns true as soon as any item, including one marked delete, reports changed.
        for (item in myList) {
            if (item!!.changed)
                return true
        }
        return false
    }

    fun getListAdapter(): ModelListAdapter? {
        return listAdapter
    }

    fun setListAdapter(listAdapter: ModelListAdapter?) {
        this.listAdapter = listAdapter
    }

    init {
        val localizedHolidayNames = parentModel.localizeHolidayNames
        myList = ArrayList(customHours.size)
        for (cus in customHours) {
            // An entry counts as a standard holiday when its name is a key of the parent's
            // localized-name map, and it then shows the localized name.
            val standardHoliday = localizedHolidayNames.containsKey(cus.holidayName)
            val localizedName = localizedHolidayNames.let { it[cus.holidayName] }
            val name = if (standardHoliday) localizedName else cus.holidayName
            myList.add(
                CustomHoursItemViewModel(cus,
                    name ?: "",
                    standardHoliday,
                    this))
        }
        holidays = parentModel.holidays
        // The tag parsing in onHoursCustomChangeEvent depends on this prefix.
        editTagPrefix = siteHours.hoursName + "\$%^"
    }
}
