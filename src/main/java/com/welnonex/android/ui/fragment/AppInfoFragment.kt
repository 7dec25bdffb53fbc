package com.welnonex.android.ui.fragment

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.welnonex.android.GridPointApplication
import com.welnonex.android.R
import com.welnonex.android.analytics.Analytics
import com.welnonex.android.ui.activity.MainActivity
import com.welnonex.android.ui.activity.TutorialActivity
import com.welnonex.android.ui.menu.DrawerItemFragment
import com.welnonex.android.ui.view.VectorCompatCheckBox
import java.util.Calendar

class AppInfoFragment : BaseFragment(), DrawerItemFragment {
    override fun isPermanent() = false
    /**
     * Found in the host activity's layout in onCreateView and may be null, which the ?. calls
     * below allow for.
     */
    var actionbarNumberOverlay: RelativeLayout? = null
    private var actionbarTitle: TextView? = null
    private var mTutorialItem: MenuItem? = null
    private var tutorialActionbar: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val hostActivity = activity
        val fm = fragmentManager

        val view = inflater.inflate(R.layout.fragment_app_info, container, false) as RelativeLayout

        // The type check also skips logging when the fragment has no host activity, since null is
        // not an Activity.
        if (activity is Activity) {
            Analytics.appInfoView(activity as Activity)
        }

        try {
            val versionName = hostActivity!!.packageManager
                    .getPackageInfo(hostActivity.packageName, 0).versionName
            val appVersionName = view.findViewById<View>(R.id.app_version_name) as TextView
            val copyRightText = view.findViewById<View>(R.id.tv_copy_right_link) as TextView
            // Produces "© <current calendar year> <link text>"; because it sits inside the try, a
            // failed package lookup leaves both this and the version name at the layout's
            // defaults.
            copyRightText.text = "© " + Calendar.getInstance().get(Calendar.YEAR) + " " + getString(R.string.app_info_bottom_link)
            appVersionName.text = "v. $versionName"
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        // Lets this fragment take part in the host's options menu callbacks.
        setHasOptionsMenu(true)

        // These are the host activity's action bar views, shared with other screens; the !! uses
        // and casts below require the host layout to contain them.
        tutorialActionbar = activity!!.findViewById(R.id.actionbar_tut_txt)
        actionbarTitle = activity!!.findViewById(R.id.tv_bar_title)
        val backBtn = activity!!.findViewById<View>(R.id.actionbar_back) as ImageButton
        val backTxt = activity!!.findViewById<View>(R.id.actionbar_back_txt) as TextView
        val menu = activity!!.findViewById<View>(R.id.actionbar_menu) as VectorCompatCheckBox
        actionbarNumberOverlay = activity!!.findViewById(R.id.appbar_number_overlay)

        tutorialActionbar!!.setOnClickListener {
            val intent = Intent(activity, TutorialActivity::class.java)
            // With these flags an existing TutorialActivity in the task is brought forward, the
            // activities above it are finished, and it receives the intent through onNewIntent
            // instead of being recreated.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            startActivity(intent)
        }

        // ABOUT buttons
        view.findViewById<View>(R.id.app_info_about).setOnClickListener {
            (activity as MainActivity).mDrawerToggle.setDrawerIndicatorEnabled(false)
            if (mTutorialItem != null) {
                mTutorialItem!!.isVisible = false
            }
            // On tablets only the link is opened; on phones the action bar is first reset to its
            // menu state, with the overlay hidden, the back controls invisible and the menu and
            // tutorial label shown.
            if (GridPointApplication.isTablet) {
                startActivity(Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.about_app_link))))
            } else {
                actionbarNumberOverlay?.visibility=View.GONE
                backBtn.visibility = View.INVISIBLE
                backTxt.visibility = View.INVISIBLE
                menu.visibility = View.VISIBLE
                tutorialActionbar!!.visibility = View.VISIBLE
                startActivity(Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.about_app_link))))
            }
        }

        // Terms buttons
        view.findViewById<View>(R.id.app_info_terms).setOnClickListener {
            (activity as MainActivity).mDrawerToggle.setDrawerIndicatorEnabled(false)
            if (mTutorialItem != null) {
                mTutorialItem!!.isVisible = false
            }
            // Switches the action bar to a back-navigation state titled for the terms page, the
            // reverse of the phone branch of the link entries.
            actionbarNumberOverlay?.visibility=View.GONE
            backBtn.visibility = View.VISIBLE
            backTxt.visibility = View.VISIBLE
            tutorialActionbar!!.visibility = View.GONE
            menu.visibility = View.INVISIBLE
            actionbarTitle!!.text = getString(R.string.app_info_terms_of_service)
            // add keeps this fragment beneath the new one, and addToBackStack(null) lets Back pop
            // the terms page; the transaction uses the fragmentManager captured when the view was
            // created.
            fm!!.beginTransaction()
                    .add(R.id.container, TermsFragment(),
                            TermsFragment::class.java.simpleName)
                    .addToBackStack(null).commit()
        }

        // Help
        view.findViewById<View>(R.id.app_info_help).setOnClickListener {
            (activity as MainActivity).mDrawerToggle.setDrawerIndicatorEnabled(false)
            if (mTutorialItem != null) {
                mTutorialItem!!.isVisible = false
            }
            if (GridPointApplication.isTablet) {
                startActivity(Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.help_link))))
            } else {
                actionbarNumberOverlay?.visibility=View.GONE
                backBtn.visibility = View.INVISIBLE
                backTxt.visibility = View.INVISIBLE
                menu.visibility = View.VISIBLE
                tutorialActionbar!!.visibility = View.VISIBLE
                startActivity(Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.help_link))))
            }
        }

        // Password Policy
        view.findViewById<View>(R.id.app_info_policy).setOnClickListener {
            (activity as MainActivity).mDrawerToggle.setDrawerIndicatorEnabled(false)
            actionbarNumberOverlay?.visibility=View.GONE
            if (mTutorialItem != null) {
                mTutorialItem!!.isVisible = false
            }
            backBtn.visibility = View.VISIBLE
            backTxt.visibility = View.VISIBLE
            tutorialActionbar!!.visibility = View.GONE
            menu.visibility = View.INVISIBLE
            actionbarTitle!!.text = getString(R.string.app_info_password_policy)
            // Same stacking as the terms entry, tagged with PolicyFragment's simple class name so
            // it can be found by tag.
            fm!!.beginTransaction()
                    .add(R.id.container, PolicyFragment(),
                            PolicyFragment::class.java.simpleName)
                    .addToBackStack(null).commit()
        }
        return view
    }
}
