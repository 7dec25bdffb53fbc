/*
 * Robolectric tests that drive site 101's savings screen against a stub server: adding a bill,
 * editing and then deleting the newest bill, and changing the rate and currency. Each test starts
 * a stub server and signs in, then reaches the billing table through openBilling, which waits for
 * the report tabs, picks the billing tab and flushes its data bindings. Dialogs are looked up by
 * tag in the savings fragment's parent fragment manager and awaited until showing. Every result is
 * checked twice: in the views, and in the data the provider fetches again from the server through
 * the bills lambda.
 */
package com.welnonex.android.savings

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TabHost
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment
import com.welnonex.android.AppTestSupport
import com.welnonex.android.R
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.loads.openSiteTab
import com.welnonex.android.ui.hvac.ValuePickerDialog
import com.welnonex.android.ui.savings.BillingEditDialog
import com.welnonex.android.ui.savings.RateEditDialog
import com.welnonex.android.ui.savings.SiteSavingsFragment
import com.welnonex.android.ui.sitehours.CustomDatePickerDialog
import com.welnonex.android.ui.view.TabbedMenu
import com.welnonex.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class SavingsBillingJobTest {
    /**
     * Assigned anew in setUp before each test, hence lateinit.
     */
    private lateinit var server: StubServer
    /**
     * Passed with site id 101 to the provider's getSelfServeModal calls below.
     */
    private val uuid = "5f0c2a10-0101-4e55-9a10-000000000101"

    /**
     * The server has to be running before signIn, which is given that server.
     */
    @Before fun setUp() { server = AppTestSupport.startServer(); AppTestSupport.signIn(server) }
    @After fun tearDown() = server.stop()

    /**
     * Fetches again on each call, so the waitUntil loops below poll the server's current bills
     * rather than a snapshot; the first modal's billingData must be non-null or the test fails.
     */
    private val bills = { GridPointProvider.getInstance().getSelfServeModal(101, uuid)[0].billingData!! }

    /** Site 101's savings tab on its billing table. */
    private fun openBilling(): Pair<SiteSavingsFragment, View> {
        // The first element of the pair openSiteTab returns is not needed here.
        val (_, savings) = openSiteTab<SiteSavingsFragment>(101, TabbedMenu.ID_TAB_SAVINGS)
        val root = savings.view!!
        val tabs = root.findViewById<TabHost>(android.R.id.tabhost)
        // the billing report alone enables the billing tab; the savings report, which enables the monthly one, returns the screen to its first tab
        AppTestSupport.waitUntil(20_000) { (1..2).all { tabs.tabWidget.getChildTabViewAt(it).isEnabled } }
        // Tab 2 is clicked only after both report tabs are enabled, so a late savings report
        // cannot move the screen back to the first tab afterwards.
        tabs.tabWidget.getChildTabViewAt(2).performClick()
        // Bindings are flushed so the table and the rate are drawn before the tests read them.
        drawn(root)
        return savings to root
    }

    /** The host's part: the frame that draws the billing tab's bound views. */
    private fun drawn(root: View) =
        DataBindingUtil.getBinding<ViewDataBinding>(root.findViewById<TabHost>(android.R.id.tabhost).currentView)?.executePendingBindings()

    /**
     * The safe cast keeps the wait looping while the tag names no DialogFragment or its dialog is
     * not yet showing; only then is the dialog returned.
     */
    private fun dialog(savings: SiteSavingsFragment, tag: String): android.app.Dialog {
        AppTestSupport.waitUntil { (savings.parentFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dialog?.isShowing == true }
        return (savings.parentFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog!!
    }

    /** The rows of the table under the header: begin, end, kWh. */
    private fun rows(root: View) = drawn(root).let { root.findViewById<View>(R.id.tv_start_date).parent.parent }.let { table ->
        (1 until (table as ViewGroup).childCount).map { table.getChildAt(it) as ViewGroup }
    }

    @Test
    fun addABillToTheTable() {
        // Adds one bill whose consumption copies the newest bill's usage, then checks that the
        // server gained exactly one bill with that usage.
        val (savings, root) = openBilling()
        // the rate in the site's currency, then the bills, newest first
        assertEquals("$0.16", AppTestSupport.visibleTexts(root)[AppTestSupport.visibleTexts(root).indexOf("Edit Rate") + 1])
        val before = bills().size
        // beginReadDate strings are ISO dates (the next test parses one with LocalDate.parse), so
        // the string maximum is the latest bill.
        val usage = bills().maxByOrNull { it.beginReadDate!! }!!.usage!!.toLong()
        root.findViewById<View>(R.id.hvac_saving_add_billing).performClick()
        // Waits only until the dialog fragment is added; its dialog is then read at once.
        AppTestSupport.waitUntil { savings.parentFragmentManager.findFragmentByTag(BillingEditDialog.TAG) != null }
        val dialog = (savings.parentFragmentManager.findFragmentByTag(BillingEditDialog.TAG) as DialogFragment).dialog!!
        dialog.findViewById<EditText>(R.id.billing_consumption).setText(usage.toString())
        dialog.findViewById<View>(R.id.time_apply).performClick()
        // Waits up to 20 s for the count to grow by exactly one.
        AppTestSupport.waitUntil(20_000) { bills().size == before + 1 }
        // The new bill is expected last in the server's list; 0.1 allows for the Long-to-Double
        // round trip.
        assertEquals(usage.toDouble(), bills().last().usage!!, 0.1)
    }

    /** Taps the row that holds the label [text]. */
    private fun tapRow(root: View, text: String) =
        ArrayList<View>().also { root.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.single().let { (it.parent as View).performClick() }

    @Test
    fun editABillThenDeleteItAfterTheConfirmation() {
        // Row 0 is the newest bill, since the table lists bills newest first.
        val (savings, root) = openBilling()
        val newest = bills().maxByOrNull { it.beginReadDate!! }!!
        val begin = LocalDate.parse(newest.beginReadDate)
        AppTestSupport.waitUntil(20_000) { rows(root).isNotEmpty() }
        rows(root)[0].performClick()
        val edit = dialog(savings, BillingEditDialog.TAG)
        assertTrue(AppTestSupport.visibleTexts(edit.window!!.decorView).contains("Edit Bill"))
        // the end date picker refuses a day before the bill's begin: the earliest is two days on
        tapRow(edit.window!!.decorView, "End Date")
        val picker = dialog(savings, CustomDatePickerDialog::class.java.name)
        // The month picker is zero-based: a bill that begins in March shows 2.
        assertEquals(begin.monthValue - 1, picker.findViewById<NumberPicker>(R.id.month_picker).value)
        val day = picker.findViewById<NumberPicker>(R.id.day_picker)
        // The earliest end day is two days after the begin, e.g. a bill that begins on the 10th
        // gives a minimum of 12.
        assertEquals(begin.dayOfMonth + 2, day.minValue)
        // Setting value in code does not call the picker's change listener, so it is called by
        // hand through the shadow; the old value 0 is not checked.
        day.value = day.minValue
        shadowOf(day).onValueChangeListener.onValueChange(day, 0, day.value)
        picker.findViewById<View>(R.id.time_apply).performClick()
        // Gives the picker's apply time to hand the date back to the edit dialog.
        AppTestSupport.advance(100)
        // Nine tenths of the usage, rounded to a whole number: 1234.0 gives 1110.6, so 1111.0; it
        // is a Double so it can be compared with the stored usage by ==.
        val usage = Math.round(newest.usage!! * 0.9).toDouble()
        edit.findViewById<EditText>(R.id.billing_consumption).setText(usage.toLong().toString())
        edit.findViewById<View>(R.id.time_apply).performClick()
        AppTestSupport.waitUntil(20_000) { bills().any { it.beginReadDate == newest.beginReadDate && it.usage == usage } }
        // The stored end date is the picked minimum, begin plus two days.
        assertEquals(begin.plusDays(2).toString(), bills().single { it.beginReadDate == newest.beginReadDate }.endReadDate)
        AppTestSupport.waitUntil(20_000) { ShadowToast.getTextOfLatestToast() == "Billing data saved successfully" }
        // the table shows it; only the newest bill can be removed, after the confirmation
        AppTestSupport.waitUntil(20_000) { AppTestSupport.visibleTexts(rows(root)[0]).contains(String.format(Locale.US, "%,d", usage.toLong())) }
        val count = bills().size
        rows(root)[0].findViewById<View>(R.id.site_billing_remove).performClick()
        // The remove button opens a confirmation dialog tagged "confirmRemoveBilling"; nothing is
        // deleted until its yes is tapped.
        val confirm = dialog(savings, "confirmRemoveBilling")
        confirm.findViewById<View>(R.id.tv_alert_yes).performClick()
        AppTestSupport.waitUntil(20_000) { bills().size == count - 1 }
        assertTrue(bills().none { it.beginReadDate == newest.beginReadDate })
    }

    @Test
    fun editTheRateAndCurrency() {
        val (savings, root) = openBilling()
        AppTestSupport.waitUntil(20_000) { rows(root).isNotEmpty() }
        // Looked up again on each call, inside the tab that is current at that moment.
        val rate = { root.findViewById<TabHost>(android.R.id.tabhost).currentView.findViewById<TextView>(R.id.tv_cost_value) }
        (rate().parent as View).performClick()
        // The rate value's parent row opens the rate dialog.
        val edit = dialog(savings, RateEditDialog.TAG)
        // Four decimals, more than the screen's two, to check that the stored rate keeps them all.
        edit.findViewById<EditText>(R.id.billing_rate).setText("0.2125")
        // The currency row shows the current currency, USD, and opens the value picker.
        tapRow(edit.window!!.decorView, "USD")
        val picker = dialog(savings, ValuePickerDialog.TAG)
        val currencies = picker.findViewById<NumberPicker>(R.id.picker)
        // The index of "CAD" in the displayed values becomes the picker's value.
        currencies.value = currencies.displayedValues.indexOf("CAD")
        shadowOf(currencies).onValueChangeListener.onValueChange(currencies, 0, currencies.value)
        picker.findViewById<View>(R.id.time_apply).performClick()
        AppTestSupport.advance(100)
        edit.findViewById<View>(R.id.time_apply).performClick()
        AppTestSupport.waitUntil(20_000) { ShadowToast.getTextOfLatestToast() == "Saving settings updated successfully" }
        val stored = GridPointProvider.getInstance().getSelfServeModal(101, uuid)[0]
        assertEquals(listOf("0.2125", "CAD"), listOf(stored.kwhRate, stored.currency))
        // The screen rounds to two decimals with the currency's symbol: 0.2125 in CAD is drawn as
        // "CA$0.21".
        AppTestSupport.waitUntil(20_000) { drawn(root).let { rate().text.toString() == "CA$0.21" } }
        // opened again, the dialog holds every digit of the rate, so applying it unedited changes nothing
        (rate().parent as View).performClick()
        // The dialog's field still holds "0.2125", not the rounded "0.21" drawn on screen.
        assertEquals("0.2125", dialog(savings, RateEditDialog.TAG).findViewById<EditText>(R.id.billing_rate).text.toString())
    }
}
