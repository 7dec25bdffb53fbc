/*
 * Shows the health details of one HVAC unit at a site. The launcher packs the site, unit name,
 * period and an optional issue id into an intent, and onCreate reads them back, inflates the
 * health binding into the content frame and builds an HvacHealthViewModel. The lambda given to the
 * model routes a calendar into requestHvacIssuesForPeriod, which starts or restarts the issues
 * loader. onLoadFinished keeps only this unit's issues and may select a requested issue. A second
 * loader fetches last-issue dates per unit and stores this unit's date in the model.
 */
package com.welnonex.android.ui.hvac

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.Observable
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.welnonex.android.Commons
import com.welnonex.android.R
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.api.dto.Site
import com.welnonex.android.api.dto.hvac.HvacIssue
import com.welnonex.android.api.dto.hvac.HvacIssueDate
import com.welnonex.android.databinding.ViewHvacDetailsHealthBinding
import com.welnonex.android.loaders.BaseDtoLoader
import com.welnonex.android.ui.activity.BaseLoggedInActivity
import java.io.IOException
import java.util.Calendar
import kotlin.math.abs

class SiteHvacHealthDetailsActivity : BaseLoggedInActivity(), LoaderManager.LoaderCallbacks<List<HvacIssue>> {
    companion object {
        /**
         * Keys for the intent extras that startActivity writes and onCreate reads.
         */
        private val ARG_HVAC_NAME = javaClass.simpleName + ".hvac"
        private val ARG_PERIOD = javaClass.simpleName + ".period"
        private val ARG_ISSUE_ID = javaClass.simpleName + ".issue_id"
        private val ARG_RECENT_ISSUE_AVAILABLE = javaClass.simpleName + ".recent_issue"

        /**
         * Loader ids that keep the issue-list loader and the last-issue-date loader apart in
         * supportLoaderManager.
         */
        private val LOADER_HVAC_ISSUES = 100
        private val LOADER_LAST_HVAC_ISSUE_DATE = 101

        /**
         * The issue id extra is written only when non-null, so onCreate can use hasExtra to tell
         * whether a specific issue should be opened.
         */
        fun startActivity(context: Context, site: Site, hvacName: String, period: Long, issueId: String? = null, isRecentIssueAvailable: Boolean = false) {
            val intent = Intent(context, SiteHvacHealthDetailsActivity::class.java)
            intent.putExtra(Commons.STATE_SITE, site)
            intent.putExtra(ARG_HVAC_NAME, hvacName)
            intent.putExtra(ARG_PERIOD, period)
            intent.putExtra(ARG_RECENT_ISSUE_AVAILABLE, isRecentIssueAvailable)
            if (issueId != null) {
                intent.putExtra(ARG_ISSUE_ID, issueId)
            }
            context.startActivity(intent)
        }
    }

    private lateinit var site: Site
    private lateinit var hvacName: String
    private var issueId: String? = null

    private lateinit var healthModel: HvacHealthViewModel

    /**
     * Kept as a separate callback object because the activity itself already implements the
     * callbacks for HvacIssue lists; a null site uuid is passed on as an empty string.
     */
    private val siteLastIssueDateLoaderCallback = object : LoaderManager.LoaderCallbacks<List<HvacIssueDate>> {
        override fun onLoaderReset(loader: Loader<List<HvacIssueDate>>) {
            // intentionally blank
        }

        override fun onLoadFinished(loader: Loader<List<HvacIssueDate>>, data: List<HvacIssueDate>?) {
            if (data != null) {
                updateHealthModelLastIssueDate(data)
            }
        }

        override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<HvacIssueDate>> {
            return BaseSiteHvacGridFragment.HvacLastIssuesLoader(applicationContext, site.uuid ?: "")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The non-null assertion throws if the activity was started without a site extra.
        site = intent.getParcelableExtra(Commons.STATE_SITE)!!
        hvacName = intent.getStringExtra(ARG_HVAC_NAME) ?: ""
        issueId = if (intent.hasExtra(ARG_ISSUE_ID)) intent.getStringExtra(ARG_ISSUE_ID) else null

        setContentView(R.layout.activity_site_hvac_health)
        supportActionBar?.setTitle(hvacName)

        findViewById<View>(R.id.make_home_checkbox).visibility = View.GONE
        findViewById<View>(R.id.make_favourite_checkbox).visibility = View.GONE

        findViewById<TextView>(R.id.site_detail_name).also { it.text = site.formatedName }

        val healthCheckBinding: ViewHvacDetailsHealthBinding = ViewHvacDetailsHealthBinding.inflate(layoutInflater)
        findViewById<FrameLayout>(R.id.content).addView(healthCheckBinding.root, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))

        healthModel = HvacHealthViewModel(this, hvacName, { requestHvacIssuesForPeriod(it) })
        // The period extra sets both the model date and openedIssueDate; without it both fall back
        // to the model calendar's current time.
        healthModel.setDateInMillis(intent.getLongExtra(ARG_PERIOD, healthModel.calendar.timeInMillis))
        healthModel.openedIssueDate = intent.getLongExtra(ARG_PERIOD, healthModel.calendar.timeInMillis)
        healthCheckBinding.model = healthModel

        healthCheckBinding.hvacHealthGraph.model = healthModel

        // Runs on every property change of the current issue model. Example: a delta of 9.7
        // becomes 9, is clamped to 6 and moves 0 steps; a delta of -1 becomes 1, is raised to 2
        // and moves 4 steps.
        healthModel.currentIssueModel.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                val healthIssueViewModel = healthModel.currentIssueModel.get()
                val tempDelta = healthIssueViewModel?.delta?.toInt()
                tempDelta?.also { tmpDelta ->
                    // the indicator position follows the absolute delta, clamped to 2..6 steps
                    var numberOfStepToMove = abs(tmpDelta)
                    if (numberOfStepToMove > 6) numberOfStepToMove = 6
                    if (numberOfStepToMove < 2) numberOfStepToMove = 2
                    moveViewFromPositionToAnother(healthCheckBinding.viewHealthIssues.llTempValue, 6 - numberOfStepToMove)
                }
            }
        })

        // Only the last-issue-date loader starts here; the issue-list loader starts once
        // requestHvacIssuesForPeriod is called.
        supportLoaderManager.initLoader(LOADER_LAST_HVAC_ISSUE_DATE, null, siteLastIssueDateLoaderCallback)
    }

    private fun moveViewFromPositionToAnother(animatedView: LinearLayout, needToMoveStep: Int) {
        var movesPosition = needToMoveStep * animatedView.measuredHeight
        val viewTreeObserver = animatedView.viewTreeObserver
        // Waits for the next global layout so measuredHeight is known, then removes itself so the
        // animation runs once. With step 4 and a 30 px row, the view slides to translationY 120
        // over 1000 ms.
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // removeGlobalOnLayoutListener is the only removal method before API 16.
                if (Build.VERSION.SDK_INT < 16) {
                    animatedView.viewTreeObserver.removeGlobalOnLayoutListener(this)
                } else {
                    animatedView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
                movesPosition = needToMoveStep * animatedView.measuredHeight
                val animator = ObjectAnimator.ofFloat(animatedView, "translationY", movesPosition.toFloat())
                animator.duration = 1000
                animator.start()
            }
        })
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<HvacIssue>> {
        // If args are missing, the loader gets an empty uuid and the current time.
        return HvacIssueListLoader(this, args?.getString("siteUuid") ?: "", args?.getLong("date") ?: System.currentTimeMillis())
    }

    override fun onLoaderReset(loader: Loader<List<HvacIssue>>) {
        // intentionally blank
    }

    override fun onLoadFinished(loader: Loader<List<HvacIssue>>, data: List<HvacIssue>) {
        // The loader returns issues for the whole site, so only entries whose unitName exactly
        // matches this unit are kept.
        val filteredHvacIssueList = data.filter {
            it.unitName == hvacName
        }
        healthModel.siteIssueList.set(filteredHvacIssueList)

        // The id is cleared after the first selection, so later loads for other periods do not
        // select the same issue again.
        issueId?.also {
            healthModel.selectIssue(it)
            issueId = null
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * initLoader reuses an existing loader with the same id and ignores new args, so a loader for
     * a different date is destroyed first. A loader for the same date is kept and its results are
     * reused.
     */
    private fun requestHvacIssuesForPeriod(date: Calendar) {
        val loader = supportLoaderManager.getLoader<List<HvacIssue>>(LOADER_HVAC_ISSUES)
        if (loader !is HvacIssueListLoader || loader.date != date.timeInMillis) {
            supportLoaderManager.destroyLoader(LOADER_HVAC_ISSUES)
        }
        val args = Bundle()
        args.putLong("date", date.timeInMillis)
        args.putString("siteUuid", site.uuid ?: "")
        supportLoaderManager.initLoader(LOADER_HVAC_ISSUES, args, this)
    }

    private fun updateHealthModelLastIssueDate(lastIssueDates: List<HvacIssueDate>) {
        // findLast takes the last matching entry when a unit appears more than once; 0L is stored
        // when no entry matches. If lastIssueDate is null, nothing is set.
        healthModel.lastIssueDate?.set(lastIssueDates.findLast {
            it.unitName == hvacName
        }?.lastIssueDate ?: 0L)
    }

    private class HvacIssueListLoader(context: Context,
        val siteUuid: String,
        val date: Long
    ) : BaseDtoLoader<List<HvacIssue>>(context, -1L) {
        @Throws(InterruptedException::class, IOException::class)
        override fun call(): List<HvacIssue> {
            // A null result from the provider becomes an empty list, so onLoadFinished always gets
            // a list to filter.
            return GridPointProvider.getInstance().getHvacIssuesForMonth(siteUuid, date) ?: emptyList()
        }
    }
}
