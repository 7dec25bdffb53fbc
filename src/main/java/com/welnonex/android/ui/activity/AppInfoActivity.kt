package com.welnonex.android.ui.activity

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.welnonex.android.R
import java.util.Calendar

class AppInfoActivity : BaseActivity() {

    var actionbarBackArrow: ImageView? = null
    var actionbarBackText: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.app_info_details)
        try {
            val pInfo = packageManager.getPackageInfo(packageName, 0)
            var titletext = getString(R.string.company_name)
            val version = pInfo!!.versionName
            // For version 2.1 this adds "(v. 2.1)" right after the name, with no space.
            titletext += "(v. $version)"
            val title = findViewById<View>(R.id.text_title) as TextView
            title.text = titletext
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        val bottomlink = findViewById<View>(R.id.tv_copy_right_link) as TextView
        // The year is read from the device calendar each time the screen is created.
        val bottomlinkText = "\u00A9 " + Calendar.getInstance().get(Calendar.YEAR) + " " + getString(R.string.app_info_bottom_link)
        bottomlink.text = bottomlinkText

        actionbarBackArrow = findViewById<ImageView>(R.id.back)
        actionbarBackText = findViewById<TextView>(R.id.actionbar_back_txt)
        actionbarBackArrow!!.setOnClickListener { onBackPressed() }
        actionbarBackText!!.setOnClickListener { onBackPressed() }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

}
