/*
 * Full-screen view of the HVAC health summary for one site. startActivity packs the site and a
 * copy of the unit list into intent extras through SiteHvacHealthFragment.putInBundle and records
 * an analytics event. onCreate reads the site back under Commons.STATE_SITE to show its name. It
 * then replaces the action bar with a custom view whose back controls finish the activity. The
 * same extras are handed unchanged to a SiteHvacHealthFragment.
 */
package com.welnonex.android.ui.hvac

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.welnonex.android.Commons
import com.welnonex.android.R
import com.welnonex.android.analytics.Analytics
import com.welnonex.android.api.dto.Site
import com.welnonex.android.api.dto.hvac.Hvac
import com.welnonex.android.ui.activity.BaseLoggedInActivity

class SiteHvacHealthActivity : BaseLoggedInActivity() {

    companion object {
        fun startActivity(context: Context, site: Site, hvacList: List<Hvac>) {
            val starter = Intent(context, SiteHvacHealthActivity::class.java)
            starter.putExtras(
                SiteHvacHealthFragment.putInBundle(Bundle(), site, ArrayList(hvacList))
            )
            context.startActivity(starter)
            // Recorded on every call, right after the start request.
            Analytics.onSiteHvacHealth(site)
        }
    }

    private lateinit var site: Site

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The !! throws when the extras hold no Site under STATE_SITE, as happens if the activity
        // is started without the helper above.
        site = intent.getParcelableExtra<Site>(Commons.STATE_SITE)!!

        setContentView(R.layout.activity_site_hvac_health)

        // Set custom nav buttons and bar title
        var actionBar = supportActionBar
        actionBar?.title = ""

        // The shared header's home and favourite toggles are hidden, so only the site name is
        // shown.
        findViewById<View>(R.id.make_home_checkbox).visibility = View.GONE
        findViewById<View>(R.id.make_favourite_checkbox).visibility = View.GONE
        val siteNameTxt = findViewById<TextView>(R.id.site_detail_name)
        siteNameTxt.text = site.formatedName

        // Read again after setContentView, then given the custom bar layout in place of the
        // default title and home controls.
        actionBar = supportActionBar
        val v = LayoutInflater.from(this)
            .inflate(R.layout.action_bar_details, null)
        actionBar?.customView = v
        actionBar?.setDisplayShowCustomEnabled(true)
        actionBar?.setDisplayShowHomeEnabled(false)
        actionBar?.setDisplayShowTitleEnabled(false)
        actionBar?.setDisplayHomeAsUpEnabled(false)

        val mActionBarBackButton = findViewById<View>(R.id.actionbar_back)
        val mActionBarBackButtonTxt = findViewById<View>(R.id.actionbar_back_txt)
        val tvActionBarTitle = findViewById<View>(R.id.tv_bar_title) as TextView

        tvActionBarTitle.visibility = View.VISIBLE
        mActionBarBackButton.visibility = View.VISIBLE
        mActionBarBackButtonTxt.visibility = View.VISIBLE

        tvActionBarTitle.text = getString(R.string.site_hvac_health)

        // Both the back arrow and its text close the screen.
        mActionBarBackButton.setOnClickListener { finish() }

        mActionBarBackButtonTxt.setOnClickListener { finish() }

        // On recreation the fragment manager restores the fragment, so adding it again would stack
        // a second copy.
        if (savedInstanceState == null) {
            val fragment = SiteHvacHealthFragment()
            fragment.arguments = intent.extras
            supportFragmentManager
                .beginTransaction()
                .add(R.id.content, fragment, SiteHvacHealthFragment.TAG)
                .commit()
        }
    }
}
