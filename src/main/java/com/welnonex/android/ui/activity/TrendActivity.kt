/*
 * Hosts TrendFragment, passing it the launching intent's extras as arguments. The user's trend
 * settings go back to the caller in both exit paths. On back, the fragment writes its state into a
 * bundle. On the fragment's close callback, the bundle it supplies is used. Either way the bundle
 * is merged into a copy of the launching intent and returned as RESULT_OK. createIntent packs the
 * site, the period arguments, the chart type and the channel list that the fragment reads.
 */
package com.welnonex.android.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.welnonex.android.Commons
import com.welnonex.android.R
import com.welnonex.android.api.dto.Channel
import com.welnonex.android.api.dto.Site
import com.welnonex.android.ui.fragment.site.TrendFragment
import com.welnonex.android.utils.TrendUtils

class TrendActivity : BaseLoggedInActivity(), TrendFragment.TrendCallback {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        setContentView(R.layout.activity_site_trends)
        // Only on first creation, because the fragment manager restores the fragment after
        // recreation.
        if (savedInstanceState == null) {
            val fragment = Fragment.instantiate(this, TrendFragment::class.java.name, intent.extras)
            supportFragmentManager.beginTransaction()
                .add(R.id.trends_container, fragment, fragment.javaClass.name).commit()
        }
    }

    override fun onBackPressed() {
        // The cast throws if no fragment is registered under this class-name tag.
        val trendFragment =
            supportFragmentManager.findFragmentByTag(TrendFragment::class.java.name) as TrendFragment
        val extras = Bundle()
        trendFragment.getState(extras)
        // A copy of the launching intent keeps the caller's original extras, and state keys
        // overwrite any with the same name.
        val intent = Intent(intent)
        intent.putExtras(extras)

        setResult(RESULT_OK, intent)
        super.onBackPressed()
    }

    override fun onTrendCloseClicked(state: Bundle) {
        val intent = Intent(intent)
        intent.putExtras(state)
        setResult(RESULT_OK, intent)
        finish()
    }

    companion object {

        fun createIntent(
            context: Context, site: Site, periodType: Int, year: Int, month: Int,
            day: Int, chartType: Int, channels: ArrayList<Channel>?, unitOfMeasure: String
        ): Intent {
            return Intent(context, TrendActivity::class.java).apply {
                putExtra(Commons.STATE_SITE_ID, site.id)
                putExtra(Commons.STATE_SITE, site)
                val args = Bundle()
                // The period and unit values go in through TrendUtils.putArgs and are then merged
                // into the intent's extras.
                TrendUtils.putArgs(args, periodType, year, month, day, unitOfMeasure)
                putExtras(args)

                putExtra(TrendUtils.ARG_CHART_TYPE, chartType)
                putParcelableArrayListExtra(TrendUtils.ARG_CHANNEL_LIST, channels)
            }
        }
    }
}
