/*
 * Shows real-time tables for one site, first offering a TableSelectionFragment and then, through
 * addTableFragment, a TableFragment pushed onto the back stack. The site id comes from saved state
 * or the launching intent, and the activity finishes when neither supplies one. Between onStart
 * and onStop it binds RtdService, and addTask and cancelTask pass load requests to that service
 * only while it is bound. As the confirmation-dialog listener, it marks or unmarks the site as
 * default and reports the change to Analytics. The back action cancels the site's load when
 * leaving from the selection screen, and otherwise resets the action bar for the selection screen.
 */
package com.welnonex.android.ui.activity

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.welnonex.android.GridPointApplication
import com.welnonex.android.R
import com.welnonex.android.analytics.Analytics
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.db.DatabaseHelper
import com.welnonex.android.db.SiteDbProvider
import com.welnonex.android.db.SitesContentProvider
import com.welnonex.android.service.RtdService
import com.welnonex.android.service.RtdService.LocalBinder
import com.welnonex.android.ui.dialog.DialogManager
import com.welnonex.android.ui.fragment.ConfirmationDialogFragment
import com.welnonex.android.ui.fragment.TableFragment
import com.welnonex.android.ui.fragment.TableSelectionFragment
import com.welnonex.android.utils.GridPointUtils

class TableActivity : BaseLoggedInActivity(), ConfirmationDialogFragment.ConfirmationDialogListener, DialogQuenue {

    override var dialogManager = DialogManager()
    /**
     * -1 means no site is known yet, and onCreate finishes if it is still -1 after reading saved
     * state and the intent.
     */
    private var siteId = -1L
    private var actiobarBack: ImageButton? = null
    private var actiobarBackText: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returns before any layout or fragment is set up when the user is not logged in.
        if (GridPointProvider.getInstance().isLoggedin().not()) {
            GridPointApplication.getInstance().startLoginActivity(this, true)
            return
        }
        setContentView(R.layout.activity_table)

        val supportActionBar = supportActionBar
        val view = LayoutInflater.from(this).inflate(R.layout.action_bar_details, null)
        supportActionBar?.setCustomView(view)

        supportActionBar?.setDisplayShowCustomEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(false)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        actiobarBack = findViewById(R.id.actionbar_back)
        actiobarBackText = findViewById(R.id.actionbar_back_txt)

        actiobarBack!!.visibility = View.VISIBLE
        actiobarBackText!!.visibility = View.VISIBLE

        findViewById<TextView>(R.id.tv_bar_title).text = getString(R.string.rtd_title)

        actiobarBack!!.setOnClickListener { onBackPressed() }

        actiobarBackText!!.setOnClickListener { onBackPressed() }


        // Saved state is read first and the intent second, so an intent with extras wins. For
        // example, saved 5 with intent site 7 gives 7. Extras that lack the key give -1, and the
        // activity then finishes.
        if (savedInstanceState != null) {
            siteId = savedInstanceState.getLong(STATE_SITE_ID)
        }
        onNewIntent(intent)
        if (siteId == -1L) {
            finish()
            return
        }
        // Prevents a second selection fragment when one is already in the container.
        if (savedInstanceState == null && supportFragmentManager.findFragmentById(R.id.container) !is TableSelectionFragment) {
            val tableSelectionFragment = TableSelectionFragment.newInstance()
            supportFragmentManager.beginTransaction()
                .add(R.id.container, tableSelectionFragment, TableSelectionFragment::class.java.simpleName).commit()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // An intent without extras leaves siteId as it was.
        if (intent != null && intent.extras != null) {
            siteId = intent.getLongExtra(STATE_SITE_ID, -1)
        }
    }

    /**
     * Both fields are written by mConnection. mBound gates every use of mService.
     */
    internal var mService: RtdService? = null
    internal var mBound = false
    private var mBindRequested = false

    override fun onStart() {
        super.onStart()
        val intent = Intent(this, RtdService::class.java)
        // bindService returns whether the bind was requested. This is recorded so onStop only
        // unbinds a connection that exists.
        mBindRequested = bindService(intent, mConnection, BIND_AUTO_CREATE)
    }

    override fun onStop() {
        super.onStop()
        // Unbind from the service
        if (mBindRequested) {
            // Clearing these makes addTask and cancelTask no-ops until onStart binds again.
            mBindRequested = false
            unbindService(mConnection)
            mBound = false
            mService = null
        }
    }

    /** Defines callbacks for service binding, passed to bindService()  */
    private val mConnection = object : ServiceConnection {

        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // We've bound to RtdService, cast the IBinder and get the RtdService instance
            val binder = service as LocalBinder
            mService = binder.service
            mBound = true
        }

        override fun onServiceDisconnected(arg0: ComponentName) {
            // mService is left set here, but mBound being false keeps addTask and cancelTask from
            // using it.
            mBound = false
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong(STATE_SITE_ID, siteId)
    }

    override fun onDialogPositiveClick(dialog: DialogFragment) {
        val context: Context = this
        // The site is loaded before branching so Analytics receives it in either case.
        val site = SiteDbProvider.getSite(DatabaseHelper.getInstance(context), siteId)
        if (dialog.tag == GridPointUtils.DIALOG_MARK_DEFAULT) {
            SiteDbProvider.setSiteDefault(context, siteId, true)
            Analytics.onEditHomeSite(site, true)
        }
        if (dialog.tag == GridPointUtils.DIALOG_MARK_NOT_DEFAULT) {
            SiteDbProvider.setSiteDefault(context, siteId, false)
            Analytics.onEditHomeSite(site, false)
        }
    }

    override fun onDialogNegativeClick(dialog: DialogFragment) {
        if (dialog.tag == GridPointUtils.DIALOG_MARK_DEFAULT || dialog.tag == GridPointUtils.DIALOG_MARK_NOT_DEFAULT) {
            // Declining either default-site dialog notifies observers of the active-sites URI
            // without changing the database.
            contentResolver.notifyChange(SitesContentProvider.SITES_ACTIVE_CONTENT_URI, null)
        }
    }

    override fun onBackPressed() {
        val curFragment = supportFragmentManager.findFragmentById(R.id.container)
        // Back from the selection screen leaves the activity, so the site's pending load is
        // cancelled. Back from a table returns to selection, so the title is reset and Done is
        // hidden.
        if (curFragment != null && curFragment is TableSelectionFragment) {
            cancelTask(siteId)
        } else {
            findViewById<TextView>(R.id.tv_bar_title)?.let {
                it.text = getString(R.string.rtd_title)
            }
            findViewById<TextView>(R.id.actionbar_done)?.let {
                it.visibility = View.INVISIBLE
            }
        }
        super.onBackPressed()
    }

    /**
     * Does nothing if a TableFragment is already showing. Otherwise it replaces the current screen
     * and adds the step to the back stack so back returns to selection.
     */
    fun addTableFragment(endpointId: Int, tableId: Int, isFullScreen: Boolean, endPointActualId: String) {
        val currentFragment = TableFragment.newInstance(siteId, endpointId, tableId, isFullScreen, endPointActualId)
        if (supportFragmentManager.findFragmentById(R.id.container) !is TableFragment) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, currentFragment, TableFragment::class.java.simpleName).addToBackStack(null)
                .commit()
        }
    }

    /**
     * Silently ignored while the service is unbound or the activity is finishing.
     */
    fun addTask(siteId: Long) {
        if (mBound && !isFinishing) {
            mService!!.addLoadTask(siteId, isForced = false)
        }
    }

    fun cancelTask(siteId: Long) {
        if (mBound && !isFinishing) {
            mService!!.cancelLoadTask(siteId)
        }
    }

    companion object {
        val STATE_SITE_ID = "site_id"
    }
}
