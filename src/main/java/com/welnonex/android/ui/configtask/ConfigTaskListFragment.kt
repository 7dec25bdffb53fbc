/*
 * Shows site configuration tasks in four tabbed tables (all, pending, failed, done) and reloads
 * them on demand. onCreateView builds the tables and tabs, then requestData restarts a loader
 * whose background call fetches tasks for every site id stored in the local database. onDataLoaded
 * stores the result in tasks, and updateViews rebuilds each table's rows from that list. The
 * loader posts Start and End events on the bus around the fetch, which onConfigTasksLoaderEvent
 * turns into spinning and stopping the refresh button. Four TextViews act as the visible tab bar;
 * each click recolors them through changeTabs and switches tabHost to the same index, so label
 * order must match tab order.
 */
package com.welnonex.android.ui.configtask

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TabHost
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.loader.content.Loader
import com.welnonex.android.R
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.api.dto.SiteConfigTask
import com.welnonex.android.db.DatabaseHelper
import com.welnonex.android.db.SiteDbProvider
import com.welnonex.android.loaders.BaseDtoLoader
import com.welnonex.android.ui.fragment.BaseNetworkingFragment
import com.welnonex.android.ui.menu.DrawerItemFragment
import com.welnonex.android.ui.view.DataTableView
import de.halfbit.tinybus.Bus
import de.halfbit.tinybus.Subscribe
import java.text.SimpleDateFormat

/**
 * Loader results are typed as List<SiteConfigTask>, matching the overrides of onCreateLoader,
 * onDataLoaded and onDataLoadingFailed below.
 */
class ConfigTaskListFragment : BaseNetworkingFragment<List<SiteConfigTask>>(), DrawerItemFragment {

    /**
     * One table per tab, created in onCreateView; updateViews gives each a filtered subset of
     * tasks.
     */
    private var pendingTable: DataTableView? = null
    private var failTable: DataTableView? = null
    private var allTable: DataTableView? = null
    private var doneTable: DataTableView? = null

    private var isPermanent: Boolean = false

    /**
     * Clickable labels; changeTabs highlights one of them by index 0 to 3.
     */
    private var tvTaskAll: TextView? = null
    private var tvTaskPending: TextView? = null
    private var tvTaskFailed: TextView? = null
    private var tvTaskDone: TextView? = null
    private lateinit var tabHost: TabHost

    /**
     * Last loaded list; empty before the first load and right after a refresh click.
     */
    private var tasks: List<SiteConfigTask> = emptyList()

    override fun isPermanent(): Boolean {
        return isPermanent
    }

    /**
     * Infinite 500 ms full-turn rotation of the refresh button, started and cancelled by loader
     * events.
     */
    private var refreshButtonAnimator: ValueAnimator? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {

        val view = inflater.inflate(R.layout.fragment_scheduled_tasks, container, false)
        this.allTable = createTableView()
        this.pendingTable = createTableView()
        this.failTable = createTableView()
        this.doneTable = createTableView()

        val refreshButton = view.findViewById<View>(R.id.refresh_button)
        refreshButton.setOnClickListener {
            // Clearing tasks and updating before the reload empties all four tables at once, so
            // stale rows are not shown while the new fetch runs.
            tasks = emptyList<SiteConfigTask>()
            updateViews()
            requestData()
        }
        // RESTART with INFINITE repeat spins 0 to 360 degrees every 500 ms until cancel() is
        // called.
        refreshButtonAnimator = ObjectAnimator.ofFloat(refreshButton, View.ROTATION, 0f, 360f).apply {
            duration = 500L
            repeatMode = ValueAnimator.RESTART
            repeatCount = ValueAnimator.INFINITE
        }

        tvTaskAll = view.findViewById(R.id.tv_task_all)
        tvTaskPending = view.findViewById(R.id.tv_task_pending)
        tvTaskFailed = view.findViewById(R.id.tv_task_failed)
        tvTaskDone = view.findViewById(R.id.tv_task_done)
        tabHost = view.findViewById(android.R.id.tabhost)
        // setup() has to run before addTab when the TabHost is looked up by id instead of being
        // hosted by a TabActivity.
        tabHost.setup()

        // Tab order here (all 0, pending 1, failed 2, done 3) is what changeTabs and the label
        // click handlers assume.
        tabHost.addTab(tabHost.newTabSpec(TAG_ALL).apply {
            setContent { allTable }
            setIndicator(getString(R.string.all))
        })
        tabHost.addTab(tabHost.newTabSpec(TAG_PENDING).apply {
            setContent { pendingTable }
            setIndicator(getString(R.string.Pending))
        })
        tabHost.addTab(tabHost.newTabSpec(TAG_FAILED).apply {
            setContent { failTable }
            setIndicator(getString(R.string.Failed))
        })
        tabHost.addTab(tabHost.newTabSpec(TAG_DONE).apply {
            setContent { doneTable }
            setIndicator(getString(R.string.done))
        })
        (0 until tabHost.tabWidget.tabCount)
            .map { tabHost.tabWidget.getChildTabViewAt(it) }
            .forEach{ it.setBackgroundResource(R.drawable.tab_indicator_ab_gridpointlighttheme)
        }


        // Restores the saved tab index and re-highlights the matching label; with no saved state
        // the labels keep the colors set by the layout.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(STATE_CURRENT_TAG)) {
                tabHost.currentTab = savedInstanceState.getInt(STATE_CURRENT_TAG, 0)
                changeTabs(tabHost.currentTab)
            }
        }

        // Runs on every view creation; requestData destroys any existing loader so a fresh fetch
        // always starts.
        requestData()

        (activity as AppCompatActivity).supportActionBar?.setTitle(R.string.menu_scheduled_tasks)

        // Each label highlights itself, then switches the TabHost to the same index.
        tvTaskAll!!.setOnClickListener {
            changeTabs(0)
            tabHost.currentTab = 0
        }

        tvTaskPending!!.setOnClickListener {
            changeTabs(1)
            tabHost.currentTab = 1
        }

        tvTaskFailed!!.setOnClickListener {
            changeTabs(2)
            tabHost.currentTab = 2
        }

        tvTaskDone!!.setOnClickListener {
            changeTabs(3)
            tabHost.currentTab = 3
        }

        return view
    }

    /**
     * Resets all four labels to accent text on white, then inverts the one at position; a position
     * outside 0 to 3 leaves all four plain. activity!! throws if the fragment is detached.
     */
    private fun changeTabs(position: Int) {
        tvTaskAll!!.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.white))
        tvTaskAll!!.setTextColor(ContextCompat.getColor(activity!!, R.color.colorAccent))
        tvTaskPending!!.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.white))
        tvTaskPending!!.setTextColor(ContextCompat.getColor(activity!!, R.color.colorAccent))
        tvTaskFailed!!.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.white))
        tvTaskFailed!!.setTextColor(ContextCompat.getColor(activity!!, R.color.colorAccent))
        tvTaskDone!!.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.white))
        tvTaskDone!!.setTextColor(ContextCompat.getColor(activity!!, R.color.colorAccent))

        when (position) {
            0 -> {
                tvTaskAll!!.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.colorAccent))
                tvTaskAll!!.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
            }

            1 -> {
                tvTaskPending!!.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.colorAccent))
                tvTaskPending!!.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
            }

            2 -> {
                tvTaskFailed!!.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.colorAccent))
                tvTaskFailed!!.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
            }

            3 -> {
                tvTaskDone!!.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.colorAccent))
                tvTaskDone!!.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stored as the tab index and read back in onCreateView.
        outState.putInt(STATE_CURRENT_TAG, tabHost.currentTab)
    }

    /**
     * Fetches again once connectivity returns.
     */
    override fun onNetworkRestored() {
        requestData()
    }

    protected override fun onDataLoaded(data: List<SiteConfigTask>) {
        // Replaces the whole list and rebuilds all four tables.
        tasks = data ?: emptyList<SiteConfigTask>()
        updateViews()
    }

    override fun onDataLoadingFailed(error: Exception) {
        // Toast is shown only while the activity is alive, falling back to a generic message when
        // the exception has none.
        if (isActivityAlive()) {
            Toast.makeText(context,
                    error.message ?: getString(R.string.unknown_error),
                    Toast.LENGTH_LONG).show()
        }
    }

    override fun onCreateLoader(loaderId: Int, arguments: Bundle?): Loader<List<SiteConfigTask>> {
        // A new loader each time; the bus is passed so it can post Start and End events.
        return ConfigTasksLoader(context!!, bus)
    }

    @Subscribe fun onConfigTasksLoaderEvent(e: ConfigTasksLoader.ConfigTasksLoaderEvent) {
        // Start spins the refresh button and End cancels the animation.
        when (e.status) {
            ConfigTasksLoader.Status.Start -> refreshButtonAnimator?.start()
            ConfigTasksLoader.Status.End -> refreshButtonAnimator?.cancel()
        }
    }

    private fun requestData() {
        // initLoader alone would reuse an existing loader and its cached result, so destroying it
        // first forces a new call().
        if (loaderManager.getLoader<Any>(LOADER_TASK_LIST) != null) {
            loaderManager.destroyLoader(LOADER_TASK_LIST)
        }
        loaderManager.initLoader(LOADER_TASK_LIST, null, this)
    }

    /**
     * A task lands in the pending, failed or done table only when that flag equals 1; it can
     * appear in several filtered tables, or in none, depending on its flags.
     */
    private fun updateViews() {
        allTable?.bodyViews = createBodyViews(tasks)
        pendingTable?.bodyViews = createBodyViews(tasks.filter { it.task.pending == 1 })
        failTable?.bodyViews = createBodyViews(tasks.filter { it.task.failed == 1 })
        doneTable?.bodyViews = createBodyViews(tasks.filter { it.task.succeeded == 1 })
    }

    /**
     * Sets fixedColumnCount to 1 and a four-cell header: site id, created, type, notes, matching
     * the cell order in createBodyViews.
     */
    private fun createTableView() =
        DataTableView(context!!).apply {
            fixedColumnCount = 1
            headerViews = DataTableView.TableBuilder(this@ConfigTaskListFragment.context!!)
                    .setTextStyle(R.style.TableCell_Text_Header)
                    .newRow()
                    .addCell(R.string.site_id)
                    .addCell(R.string.created)
                    .addCell(R.string.type)
                    .addCell(R.string.notes).build()
        }

    /**
     * Builds one row per task, in list order, with four cells each to match the header.
     */
    private fun createBodyViews(tasks: List<SiteConfigTask>): List<List<View>> {
        // Month/day/year with 24-hour time in the default locale; a new formatter per call avoids
        // sharing the non-thread-safe SimpleDateFormat.
        val dateFormat = SimpleDateFormat("MM/dd/yyyy HH:mm")
        val tableBuilder = DataTableView.TableBuilder(context!!).setTextStyle(R.style.TableCell_Text_Body)

        tasks
                .forEach {
                    val configTask = it.task

                    val siteId = configTask.siteName.orEmpty()
                    tableBuilder.newRow()
                    // Status checks failed first, then succeeded, otherwise pending; a task with
                    // both failed and succeeded set to 1 shows the fail label in red.
                    when {
                        configTask.failed == 1 -> {
                            tableBuilder.addCell(siteId, getString(R.string.fail), R.color.red_dark)
                        }
                        configTask.succeeded == 1 -> {
                            tableBuilder.addCell(siteId, getString(R.string.comp), R.color.green)
                        }
                        else -> {
                            tableBuilder.addCell(siteId, getString(R.string.pend), R.color.orange)
                        }
                    }
                    // Remaining cells follow header order: creation date, command name, then note
                    // with null shown as empty.
                    tableBuilder.addCell(dateFormat.format(configTask.creationDate)) // creation date
                            .addCell(configTask.getCommandName(context!!)) // type
                            .addCell(configTask.note.orEmpty())
                }

        return tableBuilder.build()
    }

    /**
     * Runs the fetch in call() and reports progress to the fragment through the bus.
     */
    class ConfigTasksLoader(context: Context, val bus: Bus) :
            BaseDtoLoader<List<SiteConfigTask>>(context, -1L) {

        /**
         * Reads all site ids from the local database, then asks GridPointProvider for their tasks;
         * the finally block posts End even when the fetch throws, so the refresh button stops
         * spinning on failure too.
         */
        override fun call(): List<SiteConfigTask> {
            bus.post(ConfigTasksLoaderEvent(Status.Start))
            try {
                val db = DatabaseHelper.getInstance(context)
                return GridPointProvider
                        .getInstance()
                        .getSiteConfigTasks(SiteDbProvider.getAllSiteIds(db))

            } finally {
                bus.post(ConfigTasksLoaderEvent(Status.End))
            }
        }

        /**
         * Carries only whether a fetch is starting or ending.
         */
        class ConfigTasksLoaderEvent(val status: Status)

        enum class Status  { Start, End }
    }

    companion object {
        val TAG = ConfigTaskListFragment::class.java.simpleName

        /**
         * Loader id shared by the destroy and init calls in requestData.
         */
        val LOADER_TASK_LIST = 1

        val TAG_ALL = "tag_all"
        val TAG_PENDING = "tag_pending"
        val TAG_FAILED = "tag_failed"
        val TAG_DONE = "tag_done"

        /**
         * Bundle key for the current tab index.
         */
        val STATE_CURRENT_TAG = "state_current_tag"
    }
}
