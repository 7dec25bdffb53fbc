/*
 * Lets the user choose which columns of a table are visible by ticking a grid of checkboxes, then
 * stores the choice in the database. The ids, the column names and the visibility flags come from
 * the intent on first creation and from saved state afterwards. CheckAdapter draws one checkbox
 * per name and writes each toggle straight into tableColumnsVisibilities. OK passes both lists to
 * ColumnsDbProvider.insertColumnsAlt and returns RESULT_OK, while Cancel and Back return
 * RESULT_CANCELED without writing.
 */
package com.welnonex.android.ui.activity

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.GridView
import android.widget.TextView
import com.welnonex.android.R
import com.welnonex.android.db.ColumnsDbProvider
import com.welnonex.android.db.DatabaseHelper

class RtdActivity : BaseLoggedInActivity() {
    private var siteId: Long = 0
    private var endpointId = 0
    private var tableId = 0
    /**
     * Index-aligned with tableColumnsVisibilities: cells[i] is shown with flag i, so both lists
     * need the same length.
     */
    private var cells: ArrayList<String>? = null
    private var tableColumnsVisibilities: ArrayList<Boolean>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_columns)
        // Saved state is preferred after recreation because it holds the flags as edited so far,
        // since edits go directly into the list.
        if (savedInstanceState == null) {
            val intent = intent
            // Missing ids default to -1.
            siteId = intent.getLongExtra(PARAM_SITE_ID, -1)
            endpointId = intent.getIntExtra(PARAM_ENDPOINT_ID, -1)
            tableId = intent.getIntExtra(PARAM_TABLE_ID, -1)
            cells = intent.getStringArrayListExtra(PARAM_COLUMNS_NAMES)
            tableColumnsVisibilities =
                intent.getSerializableExtra(PARAM_COLUMNS_VALUES) as ArrayList<Boolean>
        } else {
            val state = savedInstanceState
            siteId = state.getLong(PARAM_SITE_ID, -1)
            endpointId = state.getInt(PARAM_ENDPOINT_ID, -1)
            tableId = state.getInt(PARAM_TABLE_ID, -1)
            cells = state.getStringArrayList(PARAM_COLUMNS_NAMES)
            tableColumnsVisibilities =
                state.getSerializable(PARAM_COLUMNS_VALUES) as ArrayList<Boolean>
        }
        val gridView = findViewById<View>(R.id.gridView) as GridView
        gridView.adapter = CheckAdapter(this, R.layout.column_cell)
        // Writes the full flag list, whether or not a flag was changed.
        findViewById<View>(R.id.column_ok).setOnClickListener { v ->
            ColumnsDbProvider.insertColumnsAlt(
                DatabaseHelper.getInstance(this@RtdActivity),
                siteId, endpointId, tableId, tableColumnsVisibilities!!, cells!!
            )
            setResult(RESULT_OK)
            finish()
        }
        findViewById<View>(R.id.column_cancel).setOnClickListener { v ->
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.apply {
            putLong(PARAM_SITE_ID, siteId)
            putInt(PARAM_ENDPOINT_ID, endpointId)
            putInt(PARAM_TABLE_ID, tableId)
            putStringArrayList(PARAM_COLUMNS_NAMES, cells)
            putSerializable(PARAM_COLUMNS_VALUES, tableColumnsVisibilities)
        }
    }

    /**
     * Back is treated the same as Cancel.
     */
    override fun onBackPressed() {
        setResult(RESULT_CANCELED)
        super.onBackPressed()
    }

    inner class CheckAdapter(context: Context, resource: Int) :
        ArrayAdapter<String>(
            context, resource
        ) {
        private val inflater: LayoutInflater
        /**
         * The count comes from cells because the ArrayAdapter's own list is never filled.
         */
        override fun getCount(): Int {
            return cells!!.size
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A fresh row is inflated on every call and convertView is not reused, so each row
            // gets its own listener.
            val convertView = inflater.inflate(R.layout.column_cell, parent, false)
            (convertView.findViewById<View>(R.id.text) as TextView).text = cells!![position]
            // The tag stores the position, so the listener writes to the right index.
            convertView.findViewById<View>(R.id.column_check).tag = position
            (convertView.findViewById<View>(R.id.column_check) as CheckBox).isChecked =
                tableColumnsVisibilities!![position]
            (convertView.findViewById<View>(R.id.column_check) as CheckBox).setOnCheckedChangeListener { newCheckBox, isCheckedNew ->
                tableColumnsVisibilities!![newCheckBox.tag as Int] =
                    isCheckedNew
            }
            return convertView
        }

        init {
            inflater = context
                .getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        }
    }

    companion object {
        val PARAM_SITE_ID = "siteID"
        val PARAM_ENDPOINT_ID = "endpointId"
        val PARAM_TABLE_ID = "tableID"
        val PARAM_COLUMNS_NAMES = "columns_names"
        val PARAM_COLUMNS_VALUES = "columns_values"
    }
}
