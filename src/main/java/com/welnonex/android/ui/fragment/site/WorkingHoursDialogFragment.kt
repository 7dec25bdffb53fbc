/*
 * Builds a non-cancelable AlertDialog listing a site's weekly working hours, one inflated table
 * row per Result in the SITE_WORKING_HOURS argument list. newInstance packs a name, an address and
 * that list into the arguments, but onCreateDialog reads only the list. Each row turns
 * numericDayOfWeek into an uppercase weekday name in the default locale and shows siteOpen and
 * siteClose as given. The Close button notifies doneListener.
 */
package com.welnonex.android.ui.fragment.site

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.widget.TableLayout
import android.widget.TextView
import com.welnonex.android.R
import com.welnonex.android.rtd.Result
import com.welnonex.android.ui.dialog.DialogFragment
import java.util.Calendar

class WorkingHoursDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity!!)
        val inflater = LayoutInflater.from(activity)
        val contentView = inflater.inflate(R.layout.working_hours_layout, null)

        val table = contentView.findViewById<TableLayout>(R.id.working_hours_table)
        // arguments!! throws unless the fragment was given arguments, as newInstance does, and a
        // missing list simply leaves the table empty.
        val workingHours = arguments!!.getParcelableArrayList<Result>(
            SITE_WORKING_HOURS
        )

        workingHours?.let {
            for (result in it) {
                val row = inflater.inflate(R.layout.working_hours_row_layout, null)
                // 1 August 2011 is a Monday; offset it to get the weekday name
                val dayOfWeek = Calendar.getInstance()
                dayOfWeek.set(2011, Calendar.AUGUST, 1, 0, 0, 0)
                // The !! throws if a Result has no numericDayOfWeek.
                dayOfWeek.add(Calendar.DATE, result.numericDayOfWeek!!)
                // %tA gives the full weekday name in the default locale, which is then uppercased.
                val day: String = String.format("%tA", dayOfWeek).toUpperCase()
                row.findViewById<TextView>(R.id.working_hours_day)!!.text = day
                val textOpen =
                    row.findViewById<TextView>(R.id.working_hours_time_open)
                textOpen.text = result.siteOpen
                val textClose =
                    row.findViewById<TextView>(R.id.working_hours_time_close)
                textClose.text = result.siteClose
                table.addView(row)
            }
        }

        builder.setView(contentView)
        // The ?. call skips notification when no doneListener is set.
        builder.setNegativeButton(R.string.close) { _: DialogInterface?, _: Int ->
            doneListener?.dialogDone()
        }
        // Together with setCanceledOnTouchOutside(false), neither the back key nor an outside tap
        // dismisses the dialog, so the user leaves through Close.
        builder.setCancelable(false)

        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)

        // AlertDialog creates its buttons only when shown, so they are styled on show.
        dialog.setOnShowListener {
            val negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
            if (negativeButton != null) {
                negativeButton.setTextColor(resources.getColor(R.color.colorAccent))
            }
        }

        return dialog
    }

    companion object {
        val SITE_NAME = "site_name"
        val SITE_ADDRESS = "site_address"
        val SITE_WORKING_HOURS = "site_working_hours"

        internal fun newInstance(
            formatedName: String,
            formattedAddress: String,
            result: ArrayList<out Parcelable>
        ): WorkingHoursDialogFragment {
            val fragment = WorkingHoursDialogFragment()
            val args = Bundle()
            args.putString(SITE_NAME, formatedName)
            args.putString(SITE_ADDRESS, formattedAddress)
            // The elements need to be Result instances for getParcelableArrayList<Result> in
            // onCreateDialog to read them as rows.
            args.putParcelableArrayList(SITE_WORKING_HOURS, result)
            fragment.arguments = args
            return fragment
        }
    }
}
