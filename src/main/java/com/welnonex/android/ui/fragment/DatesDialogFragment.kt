/*
 * Shows a dialog whose table holds up to two rows, built from the arguments that newInstance
 * packs. The commissioning row parses a date string by trying three patterns in turn. The update
 * row renders epoch milliseconds in the site's time zone. Both rows use US short date and time
 * styles and hide the time when it reads as midnight. The single Close button notifies the
 * inherited doneListener.
 */
package com.welnonex.android.ui.fragment

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TableLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.welnonex.android.R
import com.welnonex.android.ui.dialog.DialogFragment
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class DatesDialogFragment : DialogFragment() {
    companion object {
        private const val SITE_NAME = "site_name"
        private const val SITE_ADDRESS = "site_address"
        const val SITE_UPDATE_TIMESTAMP = "site_update_date"
        const val SITE_COMMISSION_DATE = "site_commission_date"
        const val SITE_TIMEZONE = "site_timezone"
        private const val dateFormat = "MM/dd/yyyy"
        const val EMPTY_TIME_24H = "00:00"
        const val EMPTY_TIME_12H = "12:00 AM"
        private const val dateFormatIso = "yyyy-MM-dd"
        private const val inFormat = "yyyy-MM-dd HH:mm:ss.SSS"

        /**
         * Sentinel commissioning date: only an argument exactly equal to this string drops the
         * commissioning row.
         */
        const val EMPTY_DATE = "1970-01-01 00:00:00.000"

        /**
         * updateDate is in epoch milliseconds; 0 means there is no update row.
         */
        fun newInstance(
                formattedName: String?,
                formattedAddress: String?,
                commissionDate: String?,
                updateDate: Long,
                siteTimeZone: String): DatesDialogFragment {
            val mDialogFragment = DatesDialogFragment()
            val bundle = Bundle()

            bundle.putString(SITE_NAME, formattedName)
            bundle.putString(SITE_ADDRESS, formattedAddress)
            bundle.putString(SITE_COMMISSION_DATE, commissionDate)
            bundle.putLong(SITE_UPDATE_TIMESTAMP, updateDate)
            bundle.putString(SITE_TIMEZONE, siteTimeZone)

            mDialogFragment.arguments = bundle

            return mDialogFragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        val inflater = requireActivity().layoutInflater
        val everything = inflater.inflate(R.layout.dates_layout, null)
        val table = everything.findViewById<View>(R.id.dates_table) as TableLayout

        //commissioning
        val dateRowView = inflater.inflate(R.layout.control_dates_row_layout, null)
        // Tried in order and the first successful parse wins. For example, "03/04/2021" fails the
        // first pattern at the '/' and parses with the second. These parsers use the device's
        // default time zone and locale.
        val dateFormatIn = arrayOf(SimpleDateFormat(inFormat), SimpleDateFormat(dateFormat), SimpleDateFormat(dateFormatIso))
        val rawDate = requireArguments().getString(SITE_COMMISSION_DATE)

        // A null argument is not equal to EMPTY_DATE, so it enters this branch. Parsing "" fails
        // for every pattern, so the row shows the label with a blank date.
        if (rawDate != EMPTY_DATE) {
            var cDate = ""
            var cTime = ""
            for(df in dateFormatIn) {
                try {
                    val formDate = rawDate ?: ""
                    val mDate = df.parse(formDate)
                    // US short styles render, for example, "3/4/21" and "10:00 AM".
                    val formatterDate = SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT, Locale.US)
                    val formatterTime = SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT, Locale.US)

                    cDate = formatterDate.format(mDate ?: Date())
                    cTime = formatterTime.format(mDate ?: Date())
                    // Stop at the first pattern that parses; a ParseException falls through to the
                    // next pattern.
                    break
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }

            dateRowView.findViewById<TextView>(R.id.working_hours_day).setText(R.string.commission)
            dateRowView.findViewById<TextView>(R.id.control_date).text = cDate
            // The time cell stays hidden (its layout default) when the parsed time reads as
            // midnight in either 24-hour or US 12-hour form.
            if (!(cTime.contains(EMPTY_TIME_24H) || cTime.contains(EMPTY_TIME_12H))) {
                dateRowView.findViewById<View>(R.id.control_time).visibility = View.VISIBLE
                dateRowView.findViewById<TextView>(R.id.control_time_text).text = cTime
            }
            table.addView(dateRowView)
        }

        // update
        val updateDate = requireArguments().getLong(SITE_UPDATE_TIMESTAMP)
        val zoneId = requireArguments().getString(SITE_TIMEZONE)

        // Both a nonzero timestamp and a non-blank zone id are required for the update row.
        if (0L != updateDate && !zoneId.isNullOrBlank()) {
            val uDateRowView = inflater.inflate(R.layout.control_dates_row_layout, null)

            var cUDate = "-"
            var cUTime = "-"

            try {
                val formDate = Date(updateDate)
                val formatterUDate = SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT, Locale.US)
                val formatterUTime = SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT, Locale.US)

                // TimeZone.getTimeZone falls back to GMT for an id it does not recognise, so a bad
                // zone id renders GMT rather than throwing.
                formatterUDate.timeZone = TimeZone.getTimeZone(zoneId)
                formatterUTime.timeZone = TimeZone.getTimeZone(zoneId)

                cUDate = formatterUDate.format(formDate)
                cUTime = formatterUTime.format(formDate)
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            uDateRowView.findViewById<TextView>(R.id.working_hours_day).setText(R.string.update)
            uDateRowView.findViewById<TextView>(R.id.control_date).text = cUDate

            if (!(cUTime.contains(EMPTY_TIME_24H))) {
                uDateRowView.findViewById<View>(R.id.control_time).visibility = View.VISIBLE
                uDateRowView.findViewById<TextView>(R.id.control_time_text).text = cUTime
            }

            table.addView(uDateRowView)
        }

        builder.setView(everything)
        // AlertDialog dismisses itself after this handler runs; the handler only has to notify
        // doneListener.
        builder.setNegativeButton(R.string.close) { _, _ ->
            if (doneListener != null) {
                doneListener!!.dialogDone()
            }
        }

        // Together with setCanceledOnTouchOutside(false), this makes Close the only way to leave
        // the dialog, so doneListener is reached on every exit.
        builder.setCancelable(false)

        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false) //prevent dismissing dialog touch outside of dialog

        // getButton returns the button only once the dialog has been shown, so the accent color is
        // applied here rather than right after create().
        dialog.setOnShowListener {
            val negButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
            negButton.setTextColor(ContextCompat.getColor(context!!, R.color.colorAccent))
        }

        return dialog
    }

}
