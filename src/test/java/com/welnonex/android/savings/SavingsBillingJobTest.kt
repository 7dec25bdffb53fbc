package com.welnonex.android.savings

import android.view.View
import android.widget.EditText
import android.widget.TabHost
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment
import com.welnonex.android.AppTestSupport
import com.welnonex.android.R
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.loads.openSiteTab
import com.welnonex.android.ui.savings.BillingEditDialog
import com.welnonex.android.ui.savings.SiteSavingsFragment
import com.welnonex.android.ui.view.TabbedMenu
import com.welnonex.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SavingsBillingJobTest {
    private lateinit var server: StubServer
    private val uuid = "5f0c2a10-0101-4e55-9a10-000000000101"

    @Before fun setUp() { server = AppTestSupport.startServer(); AppTestSupport.signIn(server) }
    @After fun tearDown() = server.stop()

    @Test
    fun addABillToTheTable() {
        val (_, savings) = openSiteTab<SiteSavingsFragment>(101, TabbedMenu.ID_TAB_SAVINGS)
        val root = savings.view!!
        val tabs = root.findViewById<TabHost>(android.R.id.tabhost)
        AppTestSupport.waitUntil(20_000) { tabs.tabWidget.getChildTabViewAt(2).isEnabled }
        tabs.tabWidget.getChildTabViewAt(2).performClick()
        // the host's part: the frame that draws the tab's bound views
        DataBindingUtil.getBinding<ViewDataBinding>(tabs.currentView)?.executePendingBindings()
        // the rate in the site's currency, then the bills, newest first
        assertEquals("$0.16", AppTestSupport.visibleTexts(root)[AppTestSupport.visibleTexts(root).indexOf("Edit Rate") + 1])
        val bills = { GridPointProvider.getInstance().getSelfServeModal(101, uuid)[0].billingData!! }
        val before = bills().size
        val usage = bills().maxByOrNull { it.beginReadDate!! }!!.usage!!.toLong()
        root.findViewById<View>(R.id.hvac_saving_add_billing).performClick()
        AppTestSupport.waitUntil { savings.parentFragmentManager.findFragmentByTag(BillingEditDialog.TAG) != null }
        val dialog = (savings.parentFragmentManager.findFragmentByTag(BillingEditDialog.TAG) as DialogFragment).dialog!!
        dialog.findViewById<EditText>(R.id.billing_consumption).setText(usage.toString())
        dialog.findViewById<View>(R.id.time_apply).performClick()
        AppTestSupport.waitUntil(20_000) { bills().size == before + 1 }
        assertEquals(usage.toDouble(), bills().last().usage!!, 0.1)
    }
}
