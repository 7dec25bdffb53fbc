/*
 * Shows a site's hours as swipeable pages, with one SiteHoursFragment per entry in the model's
 * siteHours list. Callers build the launch Intent with one of the createIntent functions. onCreate
 * reads those extras, gets a SiteHoursActivityModel through getInstance, binds it to the layout,
 * and attaches the pager adapter and the indicator. Page selections and results from NotesActivity
 * are passed on to that same model.
 */
package com.welnonex.android.ui.sitehours

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.welnonex.android.R
import com.welnonex.android.api.dto.FirmwareTypes
import com.welnonex.android.api.dto.HolidaySchedule
import com.welnonex.android.api.dto.Site
import com.welnonex.android.api.dto.sitehours.Holidays
import com.welnonex.android.api.dto.sitehours.SiteHours
import com.welnonex.android.databinding.ActivitySiteHoursBinding
import com.welnonex.android.ui.activity.BaseLoggedInActivity

class SiteHoursActivity : BaseLoggedInActivity() {
	lateinit var binding: ActivitySiteHoursBinding
	lateinit var model: SiteHoursActivityModel

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// The !! calls throw unless the Intent carries extras with a site, firmware types and an
		// hours list, as both createIntent functions supply.
		val extras = intent.extras!!

		val uiSite = extras.getParcelable<Site>(ARG_SITE)!!
		// If no mode is present, VIEW_OPEN_CLOSE is used. The first createIntent sets that value
		// explicitly, while the second sets VIEW_OPEN or VIEW_CLOSE.
		val mode = extras.getInt(ARG_MODE, SiteHoursFragment.VIEW_OPEN_CLOSE)
		val siteFirmwareTypes = extras.getParcelable<FirmwareTypes>(ARG_SITE_FIRMWARE_TYPES)!!
		val siteHoursList = extras.getParcelableArrayList<SiteHours>(ARG_SITE_HOURS_LIST)!!
		// These two lists stay nullable because only the first createIntent puts them, so the
		// open/close variant passes null to the model.
		val siteHolidayScheduleList = extras.getParcelableArrayList<HolidaySchedule>(ARA_HOLIDAY_SCHEDULE_LIST)
		val holidayList = extras.getParcelableArrayList<Holidays>(ARG_HOLIDAY_LIST)

		// The model must exist before the binding, because it is assigned to binding.model right
		// after the layout is inflated.
		model = SiteHoursActivityModel.getInstance(this, uiSite, mode, siteFirmwareTypes, siteHoursList,
				siteHolidayScheduleList, holidayList)

		binding = DataBindingUtil.setContentView(this, R.layout.activity_site_hours)
		binding.model = model

		val pagerAdapter = SiteHoursPagerAdapter(supportFragmentManager, model)
		binding.siteHoursViewPager.adapter = pagerAdapter

		// The indicator is attached after the adapter is set, so it reads the pager's page count.
		binding.siteHoursViewIndicator.setViewPager(binding.siteHoursViewPager)

		binding.siteHoursViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
			override fun onPageSelected(position: Int) {
				val adapter = binding.siteHoursViewPager.adapter as SiteHoursPagerAdapter
				// instantiateItem returns the fragment already added for this position, or creates
				// one through getItem. The safe cast skips any other result.
				val hoursFragment = adapter.instantiateItem(
						binding.siteHoursViewPager,
						position
				) as? SiteHoursFragment

				if (hoursFragment != null) {
					// Until the fragment's tab host is initialized its tabs cannot be read, so
					// regular hours are assumed. Once initialized, tab 0 selects regular hours and
					// any other tab selects custom hours for the same position.
					if (hoursFragment.isTabHostInitialized()) {
						if (hoursFragment.tabHost.currentTab == 0) {
							model.onRegularHoursChanged(model.regularHoursPageList[position])
						} else {
							model.onCustomHoursChanged(model.customHoursPageList[position])
						}
					} else {
						model.onRegularHoursChanged(model.regularHoursPageList[position])
					}
				}
			}

			override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

			override fun onPageScrollStateChanged(state: Int) {}
		})
	}

	/**
	 * The custom hours and notes are sent under ARG_SITE_HOURS and NotesActivity.ARG_NOTES.
	 * onActivityResult reads the reply back with the same keys.
	 */
	fun showNotesScreen(customHours: HolidaySchedule, notes: String) {
		val intent = Intent(this, NotesActivity::class.java).apply {
			putExtra(ARG_SITE_HOURS, customHours)
			putExtra(NotesActivity.ARG_NOTES, notes)
		}

		startActivityForResult(intent, CODE_NOTES_ACTIVITY)
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		when (requestCode) {
			CODE_NOTES_ACTIVITY -> {
				if (resultCode == RESULT_OK) {
					val updatedCustomHours = data?.getParcelableExtra<HolidaySchedule>(ARG_SITE_HOURS)
					val notes = data?.getStringExtra(NotesActivity.ARG_NOTES)

					// The model is updated only when both extras are returned and the notes are
					// non-empty, so an empty result leaves the model untouched.
					if (updatedCustomHours != null && notes != null && notes.isNotEmpty()) {
						model.onNotes(updatedCustomHours, notes)
					}
				}
			}

			else -> {
				super.onActivityResult(requestCode, resultCode, data)
			}
		}
	}

	companion object {
		private const val ARG_SITE_HOURS_LIST = "site_hours_list"
		private const val ARG_SITE_HOURS = "site_hours"
		private const val ARA_HOLIDAY_SCHEDULE_LIST = "arg_holiday_scheudle_list"
		private const val ARG_HOLIDAY_LIST = "arg_holiday_list"
		private const val ARG_SITE = "arg_site"
		private const val ARG_SITE_FIRMWARE_TYPES = "site_firmware_types"
		private const val ARG_MODE = "mode"
		/**
		 * Requests with this code are handled here, and every other request code falls through to
		 * super.onActivityResult.
		 */
		private const val CODE_NOTES_ACTIVITY = 100

		fun createIntent(
				context: Context,
				siteHoursList: List<SiteHours>,
				firmwareTypes: FirmwareTypes,
				site: Site,
				siteHolidayScheduleList: List<HolidaySchedule>,
				holidays: List<Holidays>
		): Intent {
			return Intent(context, SiteHoursActivity::class.java).apply {
				// Each list is copied into an ArrayList, because putExtra accepts
				// ArrayList<Parcelable> but not a plain List.
				putExtra(ARG_SITE_HOURS_LIST, ArrayList<Parcelable>(siteHoursList))
				putExtra(ARG_SITE, site)
				putExtra(ARG_SITE_FIRMWARE_TYPES, firmwareTypes)
				putExtra(ARG_MODE, SiteHoursFragment.VIEW_OPEN_CLOSE)
				putExtra(ARA_HOLIDAY_SCHEDULE_LIST, ArrayList<Parcelable>(siteHolidayScheduleList))
				putExtra(ARG_HOLIDAY_LIST, ArrayList<Parcelable>(holidays))
			}
		}

		/**
		 * @param context This is the context from which the activity is being invoked.
		 * @param siteHoursList The site hours list to be displayed.
		 * @param open IF true, then the open hours are displayed else the close hours are displayed.
		 */
		fun createIntent(
				context: Context,
				siteHoursList: List<SiteHours>,
				firmwareTypes: FirmwareTypes,
				site: Site,
				open: Boolean
		): Intent {
			return Intent(context, SiteHoursActivity::class.java).apply {
				putExtra(ARG_SITE_HOURS_LIST, ArrayList<Parcelable>(siteHoursList))
				putExtra(ARG_SITE, site)
				putExtra(ARG_SITE_FIRMWARE_TYPES, firmwareTypes)
				putExtra(ARG_MODE, if (open) SiteHoursFragment.VIEW_OPEN else SiteHoursFragment.VIEW_CLOSE)
			}
		}
	}

	private class SiteHoursPagerAdapter(
			fm: FragmentManager,
			internal val model: SiteHoursActivityModel
	) : FragmentPagerAdapter(fm) {

		/**
		 * The page count follows model.siteHours. getItem builds each fragment from its position
		 * alone, so the fragment must look up its data by that index.
		 */
		override fun getCount() = model.siteHours.size

		override fun getItem(position: Int): Fragment = SiteHoursFragment.newInstance(position)
	}
}
