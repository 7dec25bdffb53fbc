/*
 * Shows real-time data charts for one site after checking that the user is logged in, otherwise
 * sending them to login. The site id comes from saved state, the launching intent or the active
 * site, and is passed to each chart fragment and to the background chart service started in
 * onStart. Tablets get four fragments and phones one. Closing, or going back on phones, deletes
 * stored chart data and stops the service through the shared clear helper.
 */
package com.welnonex.android.ui.activity

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.core.content.ContextCompat
import com.welnonex.android.Commons
import com.welnonex.android.GridPointApplication
import com.welnonex.android.R
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.db.RtdDbProvider
import com.welnonex.android.db.SiteDbProvider
import com.welnonex.android.service.RtdChartsService
import com.welnonex.android.ui.fragment.RtdChartFragment

class RtdChartsActivity : BaseLoggedInActivity() {
	/**
	 * Stays -1 if the intent has extras but no site id.
	 */
	private var siteId: Long = -1

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		if (!GridPointProvider.getInstance().isLoggedin())
			GridPointApplication.getInstance().startLoginActivity(this, true)
		else {
			//attach site id and chart data
			restoreData(savedInstanceState)
			setContentView(R.layout.activity_rtd_charts)
			supportActionBar!!.setDisplayHomeAsUpEnabled(!GridPointApplication.isTablet())
			supportActionBar!!.setDisplayShowTitleEnabled(!GridPointApplication.isTablet())
			supportActionBar!!.setIcon(ColorDrawable(ContextCompat.getColor(this, android.R.color.transparent)))
			if (GridPointApplication.isTablet()) {
				// The fragment manager restores fragments after recreation, so adding them again
				// here would duplicate them.
				if (savedInstanceState == null) {
					// Indexes 0 to 3 go into the main container and the first, second and third
					// slots, in that order.
					var chartFrag = RtdChartFragment.newInstance(siteId, 0)
					supportFragmentManager.beginTransaction().add(R.id.rtd_chartContainer, chartFrag).commit()
					chartFrag = RtdChartFragment.newInstance(siteId, 1)
					supportFragmentManager.beginTransaction().add(R.id.rtd_frag_first, chartFrag).commit()
					chartFrag = RtdChartFragment.newInstance(siteId, 2)
					supportFragmentManager.beginTransaction().add(R.id.rtd_frag_second, chartFrag).commit()
					chartFrag = RtdChartFragment.newInstance(siteId, 3)
					supportFragmentManager.beginTransaction().add(R.id.rtd_frag_third, chartFrag).commit()
				}
			} else if (savedInstanceState == null) {
				val chartFrag = RtdChartFragment.newInstance(siteId, 0)
				supportFragmentManager.beginTransaction().add(R.id.rtd_chartContainer, chartFrag).commit()
			}
		}
	}

	override fun onCreateOptionsMenu(menu: Menu): Boolean {
		if (GridPointApplication.isTablet()) {
			val menuInflater = menuInflater
			menuInflater.inflate(R.menu.close_action, menu)
		}
		return super.onCreateOptionsMenu(menu)
	}

	override fun onStart() {
		super.onStart()
		// Runs on every start, so the service gets the site id again each time the screen returns.
		val intent = Intent(this, RtdChartsService::class.java)
		intent.putExtra(Commons.STATE_SITE_ID, siteId)
		startService(intent)
	}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		outState.putLong(Commons.STATE_SITE_ID, siteId)
	}

	override fun onBackPressed() {
		// On tablets, back leaves the stored chart data and the service running; only the close
		// action clears them there.
		if (!GridPointApplication.isTablet())
			clear(this)
		setResult(Activity.RESULT_CANCELED)
		super.onBackPressed()
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
		android.R.id.home -> {
			// On tablets the home item does nothing but is still reported as handled.
			if (!GridPointApplication.isTablet())
				onBackPressed()
			true
		}
		R.id.action_close -> {
			clear(this)
			val data = Intent()
			// Unlike back, this result carries a flag telling the caller that the chart is no
			// longer active.
			data.putExtra(Commons.STATE_IS_CHART_ACTIVE, false)
			setResult(Activity.RESULT_CANCELED, data)
			finish()
			true
		}
		else -> super.onOptionsItemSelected(item)
	}

	private fun restoreData(savedState: Bundle?) {
		// Saved state wins, so recreating the activity does not add the intent's chart a second
		// time.
		if (savedState != null)
			siteId = savedState.getLong(Commons.STATE_SITE_ID)
		else {
			siteId =
					if (intent.extras != null)
						intent.getLongExtra(Commons.STATE_SITE_ID, -1)
					else SiteDbProvider.getActiveSiteId(this)
			if (intent.extras != null) {
				// Any intent extras must include this parcel, since the non-null assertion throws
				// if it is absent.
				val values = intent.getParcelableExtra<ContentValues>(Commons.STATE_VALUES)!!
				RtdDbProvider.addChart(this, siteId, values)
			}
		}
	}

	companion object {
		/**
		 * Needs only a Context, so other screens can call it as well.
		 */
		fun clear(context: Context) {
			RtdDbProvider.deleteRtdData(context)
			val intent = Intent(context, RtdChartsService::class.java)
			context.stopService(intent)
		}
	}
}
