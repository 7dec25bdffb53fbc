/*
 * Runs the site-hours edit screen. For each SiteHours entry it builds one regular-hours page and
 * one custom-hours page, and it tracks which page changed last so the shared notes field reads and
 * writes that page's note. The constructor numbers hour sets per endpoint and groups holiday
 * schedules under "hoursName-endpointId" keys. Applying edits packs the changed pages into a
 * regular or custom request sent through GridPointProvider; deleting a custom entry takes
 * onRemoveCustomHours and then onNotes. Lifecycle calls go on to every page, and getInstance keeps
 * one instance in a ViewModelFragment.
 */
package com.welnonex.android.ui.sitehours

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.databinding.Bindable
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import com.welnonex.android.R
import com.welnonex.android.analytics.Analytics
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.api.dto.FirmwareTypes
import com.welnonex.android.api.dto.HolidaySchedule
import com.welnonex.android.api.dto.Site
import com.welnonex.android.api.dto.sitehours.CustomHoursUpdateRequest
import com.welnonex.android.api.dto.sitehours.Holiday
import com.welnonex.android.api.dto.sitehours.Holidays
import com.welnonex.android.api.dto.sitehours.RegularHoursUpdateRequest
import com.welnonex.android.api.dto.sitehours.SiteHours
import com.welnonex.android.ui.BaseViewModel
import com.welnonex.android.ui.ViewModelFragment
import com.welnonex.android.ui.activity.BaseLoggedInActivity
import de.halfbit.tinybus.Bus
import java.util.Calendar

/**
 * siteHolidayScheduleList and holidays are only read while the object is built; either may be
 * null, which leaves the lists derived from them empty.
 */
class SiteHoursActivityModel(
        private val hoursActivity: SiteHoursActivity,
        val site: Site,
        private val viewType: Int,
        private val firmwareTypes: FirmwareTypes,
        val siteHours: ArrayList<SiteHours>,
        siteHolidayScheduleList: ArrayList<HolidaySchedule>?,
        holidays: List<Holidays>?
) : BaseViewModel(hoursActivity) {
    /**
     * Registered in init and unregistered at the end of onDestroy.
     */
    private val bus: Bus = hoursActivity.bus
    /**
     * Becomes VISIBLE when any page reports a change and GONE again once none does, through
     * onRegularHoursChanged and onCustomHoursChanged.
     */
    val editNoteVisibility = ObservableInt(View.GONE)
    /**
     * Set by the notes callback in init: true only while notes holds a non-empty string.
     */
    val applyEnabled = ObservableBoolean(false)
    /**
     * Holds the note of the page that changed last, shown with an "Hours-" prefix that the
     * callback strips before writing it back to that page.
     */
    var notes = ObservableField<String>()
    var regularHoursPageList = listOf<RegularHoursPageViewModel>()
    var customHoursPageList = listOf<CustomHoursPageViewModel>()
    /**
     * Keyed "hoursName-endpointId", for example "Regular-12". It is filled in init from
     * getCustomHoursList, and removeCustomHours deletes entries from it.
     */
    private val siteCustomHoursMap = mutableMapOf<String, MutableList<HolidaySchedule>>()
    val holidaysForYears: List<Holidays> = when {
        holidays == null || holidays.isEmpty() -> emptyList()
        else -> holidays
    }
    /**
     * Only the first year's list is used; init fills each entry's localizedName.
     */
    val holidays: List<Holiday> = when {
        holidaysForYears.isEmpty() -> emptyList()
        else -> holidaysForYears[0].holidays
    }
    /**
     * Keys are the generic holiday names. getCustomHoursList checks containsKey to decide whether
     * a name_year entry is a known holiday, and onRemoveCustomHours uses the values in the delete
     * note.
     */
    val localizeHolidayNames = mapOf(
            "Thanksgiving" to context.getString(R.string.Thanksgiving),
            "Easter" to context.getString(R.string.Easter),
            "Memorial" to context.getString(R.string.Memorial),
            "Labor" to context.getString(R.string.Labor),
            "July4" to context.getString(R.string.July4),
            "Christmas" to context.getString(R.string.Christmas),
            "NewYears" to context.getString(R.string.NewYears)
    )

    /**
     * The getter ignores the backing field, so the value is recomputed from userCanEditHours on
     * every read.
     */
    @Bindable
    var editViewVisibility = View.GONE
        get() = if (userCanEditHours) View.VISIBLE else View.GONE

    /**
     * At most one of these two is non-null. Each page-change handler sets one and clears the
     * other, which decides which page the notes callback writes to.
     */
    private var currentCustomHoursPageViewModel: CustomHoursPageViewModel? = null
    private var currentRegularHoursPageViewModel: RegularHoursPageViewModel? = null

    init {
        bus.register(this)

        //need to localize Holiday name
        this.holidays.forEach {
            // Names missing from the map get a null localizedName.
            it.localizedName = localizeHolidayNames[it.holidayName]
        }

        // Counts SiteHours per endpoint: the first entry for an endpoint gets orderOfHour 0 and
        // later ones 1, 2 and so on. For example, endpoints A, A, B give 0, 1, 0. Entries with a
        // null endpointId keep their existing orderOfHour.
        val endpointTypeIndexMap = mutableMapOf<String, Int>()
        siteHours.forEach { siteHour ->
            val hourSet: List<HolidaySchedule>? = when {
                // Null when no schedule list was given. An empty filter result also makes
                // getCustomHoursList fall back to siteHour.custom.
                siteHolidayScheduleList.isNullOrEmpty() -> null
                else -> siteHolidayScheduleList.filter {
                    it.type == siteHour.hoursName && it.endpointId == siteHour.endpointId
                }
            }
            siteHour.endpointId?.let {
                if (!endpointTypeIndexMap.containsKey(it)) {
                    endpointTypeIndexMap[it] = 0
                    siteHour.orderOfHour = endpointTypeIndexMap[it]
                } else {
                    endpointTypeIndexMap[it] = (endpointTypeIndexMap[it] ?: 0) + 1
                    siteHour.orderOfHour = endpointTypeIndexMap[it]
                }
            }
            // A null endpointId yields a key such as "Regular-null", and the custom page lookup
            // below builds the same key.
            val hourSetKey = "${siteHour.hoursName}-${siteHour.endpointId}"
            // Entries with a null hoursName get no map entry, so their custom page receives an
            // empty list.
            siteHour.hoursName?.let {
                siteCustomHoursMap[hourSetKey] = getCustomHoursList(siteHour, hourSet)
            }
        }

        // Both lists follow the order of siteHours, one page of each kind per entry.
        regularHoursPageList = siteHours.map {
            RegularHoursPageViewModel(site, it, viewType, this, firmwareTypes.isGpec)
        }
        customHoursPageList = siteHours.map {
            // Custom pages are always created in VIEW_OPEN_CLOSE, whatever viewType is.
            CustomHoursPageViewModel(site, it, siteCustomHoursMap["${it.hoursName}-${it.endpointId}"]
                    ?: emptyList(), SiteHoursFragment.VIEW_OPEN_CLOSE, this, firmwareTypes.isGpec)
        }

        // Fires on every change, including the notes.set calls made by the page-change handlers.
        notes.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, id: Int) {
                applyEnabled.set(notes.get()?.isNotEmpty() ?: false)
                val _notes = notes.get().let {
                    when {
                        // This undoes the prefix added in the change handlers. A page note "closed
                        // early" is shown as "Hours-closed early" and written back as "closed
                        // early". Null or blank text passes through unchanged.
                        it != null && it.isNotBlank() -> it.removePrefix("Hours-")
                        else -> it
                    }
                }
                val currentPageViewModel = currentCustomHoursPageViewModel
                val currentRegularViewModel = currentRegularHoursPageViewModel
                if (currentPageViewModel != null) {
                    currentPageViewModel.notesString = _notes
                } else if (currentRegularViewModel != null) {
                    currentRegularViewModel.notesString = _notes
                }
            }
        })
    }

    val userCanEditHours: Boolean
        get() {
            return try {
                // Editing needs all three: the open/close view, the current user's
                // canEditSiteHours, and isGpec firmware. Any exception while reading the current
                // user gives false.
                viewType == SiteHoursFragment.VIEW_OPEN_CLOSE && GridPointProvider.getInstance().currentUser.canEditSiteHours && firmwareTypes.isGpec
            } catch (ex: Exception) {
                false
            }
        }

    fun onCancelEdit() {
        onClose()
    }

    /**
     * Closes without saving when nothing changed. It refuses with a toast when notes is empty;
     * otherwise it sends one request.
     */
    fun onApplyEdit() {
        val changedList = regularHoursPageList.filter { it.changed() }
        val customHoursChangedList = customHoursPageList.filter { it.changed() }
        if (changedList.isEmpty() && customHoursChangedList.isEmpty()) {
            onClose()
        } else if (notes.get().isNullOrEmpty()) {//need to have notes
            activity?.let {
                Toast.makeText(it, R.string.text_please_enter_notes, Toast.LENGTH_SHORT).show()
            }
        } else {
            // When regular pages changed, custom changes travel in the same saveRegularHours call;
            // requestCustomHoursUpdate handles only the case where custom pages alone changed.
            if (changedList.isNotEmpty()) {
                requestRegularHoursUpdate(changedList, customHoursChangedList)
            } else if (customHoursChangedList.isNotEmpty()) {
                requestCustomHoursUpdate(customHoursChangedList)
            }
        }

    }

    fun onRegularHoursChanged(regularHoursPageViewModel: RegularHoursPageViewModel) {
        // Recomputed over every page, so the note area hides again if an edit is reverted.
        editNoteVisibility.set(if (hasChanges()) View.VISIBLE else View.GONE)
        currentCustomHoursPageViewModel = null
        currentRegularHoursPageViewModel = regularHoursPageViewModel
        // A blank page note gives empty notes, which turns applyEnabled off through the callback.
        val hour = when {
            regularHoursPageViewModel.notesString.isNullOrBlank() -> ""
            else -> "Hours-${regularHoursPageViewModel.notesString}"
        }
        notes.set(hour)
    }

    fun onCustomHoursChanged(customHoursPageViewModel: CustomHoursPageViewModel) {
        editNoteVisibility.set(if (hasChanges()) View.VISIBLE else View.GONE)
        currentRegularHoursPageViewModel = null
        currentCustomHoursPageViewModel = customHoursPageViewModel
        val hour = when {
            customHoursPageViewModel.notesString.isNullOrBlank() -> ""
            else -> "Hours-${customHoursPageViewModel.notesString}"
        }
        notes.set(hour)
    }

    /**
     * Hides the soft keyboard before finishing; does nothing when no activity is attached.
     */
    fun onClose() {
        activity?.let { activity ->
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(activity.window?.decorView?.windowToken, 0)
            activity.finish()
        }
    }

    /**
     * Pages are attached after the base class, in regular-then-custom order.
     */
    override fun onAttach(activity: BaseLoggedInActivity) {
        super.onAttach(activity)
        regularHoursPageList.forEach {
            it.onAttach(activity)
        }
        customHoursPageList.forEach {
            it.onAttach(activity)
        }
    }

    override fun onDetach() {
        super.onDetach()
        regularHoursPageList.forEach {
            it.onDetach()
        }
        customHoursPageList.forEach {
            it.onDetach()
        }
    }

    /**
     * The bus is unregistered only after the base and every page have been destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        regularHoursPageList.forEach {
            it.onDestroy()
        }
        customHoursPageList.forEach {
            it.onDestroy()
        }
        bus.unregister(this)
    }

    private fun hasChanges(): Boolean {
        return regularHoursPageList.any { it.changed() } || customHoursPageList.any { it.changed() }
    }

    /**
     * Builds a single request for all changed regular pages. Each page adds one RegularHours entry
     * holding only its changed days. A side that was not edited is sent as null, and an edited
     * side with no value is sent as "".
     */
    private fun requestRegularHoursUpdate(changedList: List<RegularHoursPageViewModel>, customHoursChangedList: List<CustomHoursPageViewModel>) {
        val noteList = mutableListOf<String>()
        val regularHours = RegularHoursUpdateRequest("", mutableListOf(site.id))
        changedList.forEach {
            val hours = it
            val hoursName = it.siteHours.hoursName ?: ""
            val orderOfHour = it.siteHours.orderOfHour ?: 0
            val endPointId = it.siteHours.endpointId?.toInt() ?: 0
            val regularHoursList: MutableList<RegularHoursUpdateRequest.RegularHoursDay> = hours.regularHoursList.filter { it.changed }
                    .map {
                        val openHour = if (it.openHourChanged) it.openTime.get() ?: "" else null
                        val closeHour = if (it.closeHourChanged) it.closeTime.get() ?: "" else null
                        RegularHoursUpdateRequest.RegularHoursDay(openHour, closeHour, it.day, it.day)
                    }.toMutableList()
            regularHours.regularHours.add(RegularHoursUpdateRequest.RegularHours(hoursName, orderOfHour, endPointId, regularHoursList))
            val currentNote = hours.notesString
            if (!currentNote.isNullOrBlank()) {
                noteList.add(currentNote)
            }
        }
        // Notes of pages with a non-blank note are joined. Notes "a" and "b" give "Hours-a,\nb";
        // with no notes the result is just "Hours-".
        regularHours.notes = "Hours-" + noteList.joinToString(",\n")
        val customHoursRequest = when {
            customHoursChangedList.isEmpty() -> null
            else -> createCustomHoursRequest(customHoursChangedList)
        }
        // The screen closes and analytics is logged right after the call, with no result checked
        // here.
        GridPointProvider.getInstance().saveRegularHours(regularHours, customHoursRequest)
        onClose()
        Analytics.onLocationEditRegularHours(site)
    }

    /**
     * Turns each changed custom page with visible items into one CustomHours entry. Every visible
     * form is copied with an "Other-" name, and notes are collected from every changed page.
     */
    private fun createCustomHoursRequest(changedList: List<CustomHoursPageViewModel>): CustomHoursUpdateRequest {
        val customHoursUpdateRequest = CustomHoursUpdateRequest("", mutableListOf(site.id))
        val noteList = mutableListOf<String>()
        changedList.forEach { model ->
            if (model.visibleHoursList.isNotEmpty()) {
                val customHoursList = mutableListOf<CustomHoursItemViewModel>()
                // Today's date is read once per page and used in the future-date check below.
                val calendar = Calendar.getInstance()
                val currentYear = calendar.get(Calendar.YEAR)
                val currentMonth = calendar.get(Calendar.MONTH)
                val currentDay = calendar.get(Calendar.DAY_OF_MONTH)
                model.visibleHoursList.forEach innerLoop@ { form ->
                    if (form.isVariadicHoliday && form.eachYear) {
                        holidaysForYears.forEach {
                            it.holidays.find {
                                it.holidayName == form.customHours.holidayName
                            }?.let { holiday ->
                                val passDateCheck = (holiday.year > currentYear
                                        || (holiday.year == currentYear && holiday.month > currentMonth)
                                        || (holiday.year == currentYear && holiday.month == currentMonth && holiday.day > currentDay))
                                // Dates are compared field by field, strictly after today, so a
                                // holiday falling on today is skipped.
                                if (passDateCheck) {
                                    val holidayName = OTHER_HOLIDAY_PREFIX + "${holiday.holidayName}_${holiday.year}"
                                    val viewModel = form.copy(holidayName = holidayName)
                                    viewModel.year.set(holiday.year)
                                    viewModel.month.set(holiday.month)
                                    viewModel.day.set(holiday.day)
                                    viewModel.eachYear = form.eachYear
                                    // Times are copied explicitly from the original form onto the
                                    // copy after it is created.
                                    customHoursList.add(viewModel.apply { openTime.set(form.openTime.get()); closeTime.set(form.closeTime.get()) })
                                    return@innerLoop
                                }
                            }
                        }
                    } else if (form.isStandardHoliday) {//standard holidays take their name from the first year's holiday list
                        // Falls back to the form's own holidayName when the first year's list has
                        // no match or there are no years.
                        val holidayName = holidaysForYears.firstOrNull()?.holidays?.find {
                            it.holidayName == form.customHours.holidayName
                        }?.holidayName ?: form.holidayName
                        val viewModel = form.copy(holidayName = OTHER_HOLIDAY_PREFIX + holidayName)
                        customHoursList.add(viewModel.apply { openTime.set(form.openTime.get()); closeTime.set(form.closeTime.get()) })
                    } else {
                        val viewModel = form.copy(holidayName = OTHER_HOLIDAY_PREFIX + form.holidayName)
                        customHoursList.add(viewModel.apply { openTime.set(form.openTime.get()); closeTime.set(form.closeTime.get()) })
                    }
                }
                val customHoursDayList = mutableListOf<CustomHoursUpdateRequest.CustomHoursDay>()
                customHoursList.forEach {
                    // Null times become "". The day is named with the "Other-" prefix plus
                    // customHours.holidayName, and the date and edit status come from the item.
                    val customHoursDay = CustomHoursUpdateRequest.CustomHoursDay(it.openTime.get()
                            ?: "",
                            it.closeTime.get() ?: "",
                            OTHER_HOLIDAY_PREFIX + it.customHours.holidayName,
                            it.getDate(), it.editStatus.name)
                    customHoursDayList.add(customHoursDay)
                }
                if (customHoursDayList.isNotEmpty()) {
                    val orderOfHour = model.siteHours.orderOfHour ?: 0
                    val endPointId = model.siteHours.endpointId?.toInt() ?: 0
                    // Only a page whose changed() is true adds an entry; the hours type is taken
                    // from the first item's customHours.
                    if (model.changed()) {
                        customHoursUpdateRequest.customHours.add(
                                CustomHoursUpdateRequest.CustomHours(customHoursList[0].customHours.type
                                        ?: "", orderOfHour, endPointId, customHoursDayList))
                    }
                }
            }
            val currentNote = model.notesString
            if (!currentNote.isNullOrBlank()) {
                noteList.add(currentNote)
            }
        }
        // Same joining as in requestRegularHoursUpdate: no notes gives "Hours-".
        customHoursUpdateRequest.notes = "Hours-" + noteList.joinToString(",\n")
        return customHoursUpdateRequest
    }

    private fun requestCustomHoursUpdate(changedList: List<CustomHoursPageViewModel>) {
        val customHoursUpdateRequest = createCustomHoursRequest(changedList)
        // Nothing is sent when no custom entry was built, but the screen still closes and
        // analytics is still logged.
        if (customHoursUpdateRequest.customHours.isNotEmpty()) {
            GridPointProvider.getInstance().saveCustomHours(customHoursUpdateRequest)
        }
        onClose()
        Analytics.onLocationEditCustomHours(site)
    }

    //either use the given HolidaySchedule list or convert the SiteHours custom data into one
    //holiday names following the name_year convention (ie NewYears_2018) of a known holiday
    //are kept once, under the generic name
    private fun getCustomHoursList(siteHours: SiteHours,
                                   siteHolidayScheduleList: List<HolidaySchedule>?): MutableList<HolidaySchedule> {
        // Matches letters, an underscore and four digits. For "NewYears_2018", group 1 is
        // "NewYears".
        val regex = Regex("^([A-Za-z]+)_(\\d\\d\\d\\d)$")
        // A non-empty given list is used as is. Otherwise siteHours.custom is converted, with its
        // date written "MM/dd/yyyy" when a year exists or "MM/dd" when not, and with the regex
        // match of the name passed as a flag.
        val scheduleList = when {
            siteHolidayScheduleList != null && siteHolidayScheduleList.isNotEmpty() -> siteHolidayScheduleList
            else -> siteHours.custom.map {
                //custom date field can have year or not
                val day = when {
                    it.year != null -> "%02d/%02d/%04d".format(it.monthOfYear, it.dayOfMonth, it.year)
                    else -> "%02d/%02d".format(it.monthOfYear, it.dayOfMonth)
                }
                HolidaySchedule(it.hours.openTimeOfDay, it.name, day, it.hours.closeTimeOfDay, regex.matches(it.name), siteHours.hoursName, siteHours.endpointId)
            }.toList()
        }.sortedBy { it.holidayName }
        val holidayNameSet: MutableList<HolidaySchedule> = mutableListOf()

        var lastHoliday: String? = null
        scheduleList.forEach { item ->
            item.holidayName?.let { holidayName ->
                val regexHolidayName = regex.matchEntire(holidayName)?.groupValues?.get(1)
                // Names that do not match, or whose base is not a known holiday, are kept with any
                // leading "Other-" removed, so "Other-Picnic" becomes "Picnic".
                if (regexHolidayName == null || !localizeHolidayNames.containsKey(regexHolidayName)) {
                    holidayNameSet.add(item.copy(holidayName = holidayName.substringAfter(OTHER_HOLIDAY_PREFIX, holidayName)))
                } else if (regexHolidayName != lastHoliday) {
                    // The date is written as "MM/dd" using month + 1.
                    val date = "%02d/%02d".format(item.month + 1, item.day)
                    holidayNameSet.add(item.copy(holidayName = regexHolidayName, date = date))
                    lastHoliday = regexHolidayName
                }
            }
        }
        return holidayNameSet
    }

    //endpoint and order of hours of the custom hours being removed

    var actionOnEndPointId = 0
    /**
     * onRemoveCustomHours must set both fields before onNotes runs, because removeCustomHours
     * reads them instead of taking parameters.
     */
    var actionOnOrderOfHours = 0

    /**
     * Builds the suggested delete note from the localized name, or the raw name when none is
     * mapped. For hoursName "Store" and holiday "Easter" it gives "Hours-Store Hour " + the
     * localized Easter + " deleted".
     */
    fun onRemoveCustomHours(customHours: HolidaySchedule, endPointId: Int, orderOfHours: Int, hoursName: String) {
        actionOnEndPointId = endPointId
        actionOnOrderOfHours = orderOfHours
        val holidayName = localizeHolidayNames.entries.firstOrNull { (k, v) ->
            k == customHours.holidayName
        }?.let {
            it.value
        } ?: customHours.holidayName
        (activity as? SiteHoursActivity)?.showNotesScreen(customHours, "Hours-${hoursName} Hour ${holidayName} deleted")
    }

    /**
     * Receives the notes confirmed on the notes screen and sends the delete.
     */
    fun onNotes(customHours: HolidaySchedule, notes: String) {
        removeCustomHours(customHours, notes)
    }

    private fun removeCustomHours(customHours: HolidaySchedule, notes: String) {
        val customHoursRequest = CustomHoursUpdateRequest(notes, mutableListOf(site.id))
        // Entries that recur each year are sent without a year; the others include one.
        val day = when {
            customHours.eachYear -> "%02d/%02d".format(customHours.month + 1, customHours.day)
            else -> "%02d/%02d/%02d".format(customHours.month + 1, customHours.day, customHours.year)
        }
        customHoursRequest.customHours.add(CustomHoursUpdateRequest.CustomHours(customHours.type
                ?: "", actionOnOrderOfHours, actionOnEndPointId, mutableListOf(CustomHoursUpdateRequest.CustomHoursDay(customHours.openTime ?: "", customHours.closeTime ?: "", OTHER_HOLIDAY_PREFIX + customHours.holidayName, day, CustomHoursItemViewModel.EditStatus.delete.name))))
        GridPointProvider.getInstance().removeCustomHours(customHoursRequest)
        Analytics.onLocationDeleteHours(site)
        //remove custom hours item

        if (siteCustomHoursMap["${customHours.type}-${customHours.endpointId}"]?.remove(customHours) == true) {
            customHoursPageList.find {
                it.siteHours.hoursName == customHours.type && it.siteHours.endpointId == customHours.endpointId
            }?.let { viewModel ->
                viewModel.removeItem(customHours)
            }
        }
    }

    companion object {
        val TAG = SiteHoursActivityModel::class.java.name

        const val OTHER_HOLIDAY_PREFIX = "Other-"

        /**
         * Reuses the model held by the ViewModelFragment stored under TAG; when a model already
         * exists the other arguments are ignored.
         */
        fun getInstance(activity: SiteHoursActivity, site: Site, mode: Int, firmwareTypes: FirmwareTypes, hoursList: ArrayList<SiteHours>, siteHolidayScheduleList: ArrayList<HolidaySchedule>?, holidays: List<Holidays>?): SiteHoursActivityModel {
            val fragment = ViewModelFragment.getInstance<SiteHoursActivityModel>(activity as BaseLoggedInActivity, TAG)
            if (fragment.model == null)
                fragment.model = SiteHoursActivityModel(activity, site, mode, firmwareTypes, hoursList, siteHolidayScheduleList, holidays)
            return fragment.model as SiteHoursActivityModel
        }
    }
}
