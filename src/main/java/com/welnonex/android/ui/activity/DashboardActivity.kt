/*
 * Hosts one DashboardFragment in a container and hands the fragment's state back to the caller
 * when the user goes back. createIntent packs the site id, period type, date range, optional
 * categories, graph data and current tab tag into extras. onCreate passes those extras unchanged
 * to the fragment as its arguments. On back, the fragment is found by its class-name tag, its
 * setResult bundle is merged into a copy of the launching intent, and that copy becomes the
 * RESULT_OK result.
 */
package com.welnonex.android.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.welnonex.android.Commons
import com.welnonex.android.R
import com.welnonex.android.api.dto.Category
import com.welnonex.android.api.dto.ConsumptionGraphData
import com.welnonex.android.api.dto.PeakGraphData
import com.welnonex.android.ui.fragment.site.BaseSiteEnergyDashboardFragment
import com.welnonex.android.ui.fragment.site.DashboardFragment
import java.util.ArrayList
import java.util.HashMap

class DashboardActivity : BaseLoggedInActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_site_dashboard)
        // Only on first creation; after recreation the fragment manager restores the fragment
        // itself, and adding it again would stack a second copy in the container.
        if (savedInstanceState == null) {
            val fragment = Fragment.instantiate(
                this,
                DashboardFragment::class.java.name,
                intent.extras)
            // The tag is the fragment's class name, which is exactly what onBackPressed looks up,
            // so both sides must change together or the cast there fails.
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, fragment, fragment.javaClass.name)
                .commit()
        }

    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentByTag(DashboardFragment::class.java.name)
        val dashboardFragment = (fragment as DashboardFragment)
        // Copying the launching intent keeps all original extras, so the result carries them plus
        // whatever setResult returns, with matching keys overwritten by the fragment's values.
        val data = Intent(intent)
        data.putExtras(dashboardFragment.setResult())
        setResult(RESULT_OK, data)
        super.onBackPressed()
    }

    companion object {

        fun createIntent(
            context: Context,
            siteId: Long,
            periodType: Int,
            startDate: Long,
            endDate: Long,
            categories: ArrayList<Category>?,
            consumptionGraphData: HashMap<String, List<ConsumptionGraphData>>?,
            peakGraphData: HashMap<String, List<PeakGraphData>>?,
            currentTabTag: String): Intent {

            val intent = Intent(context, DashboardActivity::class.java)
            intent.putExtra(Commons.STATE_SITE_ID, siteId)
            intent.putExtra(BaseSiteEnergyDashboardFragment.ARG_PERIOD_TYPE, periodType)
            intent.putExtra(BaseSiteEnergyDashboardFragment.ARG_BEGIN_DATE, startDate)
            intent.putExtra(BaseSiteEnergyDashboardFragment.ARG_END_DATE, endDate)
            // Null collections are skipped rather than stored, so the fragment sees those keys as
            // absent.
            categories?.let { intent.putParcelableArrayListExtra(BaseSiteEnergyDashboardFragment.ARG_CATEGORIES, it) }
            consumptionGraphData?.let { intent.putExtra(BaseSiteEnergyDashboardFragment.ARG_CONSUMPTION, it) }
            peakGraphData?.let { intent.putExtra(BaseSiteEnergyDashboardFragment.ARG_PEAK, it) }
            intent.putExtra(BaseSiteEnergyDashboardFragment.ARG_CURRENT_GRAPH, currentTabTag)
            return intent
        }
    }
}
