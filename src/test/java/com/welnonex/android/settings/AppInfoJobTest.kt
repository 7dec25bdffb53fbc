package com.welnonex.android.settings

import android.app.Application
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import com.welnonex.android.AppTestSupport
import com.welnonex.android.R
import com.welnonex.android.ui.activity.MainActivity
import com.welnonex.android.ui.activity.TutorialActivity
import com.welnonex.android.ui.fragment.AppInfoFragment
import com.welnonex.android.ui.fragment.PolicyFragment
import com.welnonex.android.ui.fragment.TermsFragment
import com.welnonex.android.ui.menu.NavigationDrawerFragment
import com.welnonex.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class AppInfoJobTest {
    private lateinit var server: StubServer
    /**
     * A getter, so each use reads the shadow of the current application.
     */
    private val app get() = shadowOf(ApplicationProvider.getApplicationContext<Application>())

    /**
     * No sign-in here; openMain signs in as the user each test names.
     */
    @Before fun setUp() { server = AppTestSupport.startServer() }
    @After fun tearDown() = server.stop()

    @Test
    fun appInfoShowsVersionLinksTermsAndPolicy() {
        val main = openMain(server, "jsmith").get()
        tapDrawer(main, NavigationDrawerFragment.ID_APP_DATA_ITEM)
        val info = main.shown<AppInfoFragment>().view!!
        val texts = AppTestSupport.visibleTexts(info)
        assertTrue(texts.toString(), texts.containsAll(listOf("v. 1.0",
            "© " + Calendar.getInstance().get(Calendar.YEAR) + " " + main.getString(R.string.app_info_bottom_link))))
        // Drains activities started while opening the app, so the reads below see only the intents
        // the taps start.
        while (app.nextStartedActivity != null) Unit
        // Each row is paired with the string resource holding the link it must open.
        for ((row, link) in listOf(R.id.app_info_about to R.string.about_app_link, R.id.app_info_help to R.string.help_link)) {
            info.findViewById<android.view.View>(row).performClick()
            val intent = app.nextStartedActivity
            // Action and URI are compared together as one pair.
            assertEquals(Intent.ACTION_VIEW to Uri.parse(main.getString(link)), intent.action to intent.data)
        }
        info.findViewById<android.view.View>(R.id.app_info_terms).performClick()
        assertTrue(AppTestSupport.visibleTexts(main.shown<TermsFragment>().view!!).contains(main.getString(R.string.terms_of_service_text)))
        // Back leaves the terms screen; the advance lets App info show again before its policy row
        // is tapped.
        main.onBackPressed()
        AppTestSupport.advance(300)
        info.findViewById<android.view.View>(R.id.app_info_policy).performClick()
        // The policy text is expected to state the 8-character minimum.
        assertTrue(AppTestSupport.visibleTexts(main.shown<PolicyFragment>().view!!).any { it.contains("at least 8 characters") })
    }

    @Test
    fun tutorialPagesFollowTheUsersCapabilities() {
        val main = openMain(server, "jsmith").get()
        // jsmith's capabilities select the hvac_edit_override set of tutorial titles.
        assertEquals(main.resources.getStringArray(R.array.tutorial_titles_hvac_edit_override).toList(), tutorialTitles(main))
    }
}

/** Opens the tutorial from App info and returns the header of each page in turn; each page shown holds its placeholder art. */
internal fun tutorialTitles(main: MainActivity): List<String> {
    val app = shadowOf(ApplicationProvider.getApplicationContext<Application>())
    tapDrawer(main, NavigationDrawerFragment.ID_APP_DATA_ITEM)
    main.shown<AppInfoFragment>()
    // The action bar's tutorial entry starts TutorialActivity.
    main.findViewById<android.view.View>(R.id.actionbar_tut_txt).performClick()
    // Reads started intents until one targets TutorialActivity; the sequence ends at the first
    // null, and first() then fails the test.
    val intent = generateSequence { app.nextStartedActivity }.first { it.component?.className == TutorialActivity::class.java.name }
    // Builds the tutorial with the same intent the app started, so any extras it carries arrive.
    val tutorial = Robolectric.buildActivity(TutorialActivity::class.java, intent).setup().get()
    val pager = tutorial.findViewById<ViewPager>(R.id.pager)
    // Each page is made current and given time to settle before its header is read.
    return (0 until pager.adapter!!.count).map {
        pager.currentItem = it
        AppTestSupport.advance(100)
        // instantiateItem returns the fragment for that position; its view must have a plain
        // colour background.
        assertTrue((pager.adapter!!.instantiateItem(pager, it) as Fragment).view!!.background is ColorDrawable)
        tutorial.findViewById<android.widget.TextView>(R.id.tutorial_page_header).text.toString()
    }
}
