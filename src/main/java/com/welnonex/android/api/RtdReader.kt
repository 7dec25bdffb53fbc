/*
 * Converts an HVAC real-time data table into HvacRtd objects. The constructor finds six required
 * columns by matching header-row labels taken from string resources. It throws if the table is
 * empty or any column is missing, so the read methods can index cells directly. readHvacs and
 * readHvac walk the data rows from row 1 and hand each row to readHvacRtd, which copies five value
 * cells into a new HvacRtd.
 */
package com.welnonex.android.api

import android.content.Context
import android.util.Log
import com.welnonex.android.R
import com.welnonex.android.api.dto.hvac.HvacRtd
import com.welnonex.android.rtd.Table

internal class RtdReader(val context: Context, private val rtd: Table) {

    private val rtd_col_ID: String = context.getString(R.string.rtd_col_ID)
    private val rtd_col_Zone_Temp: String = context.getString(R.string.rtd_col_Zone_Temp)
    private val rtd_col_HVAC_Status: String = context.getString(R.string.rtd_col_HVAC_Status)
    private val rtd_col_Fan_Status: String = context.getString(R.string.rtd_col_Fan_Status)
    private val rtd_col_HSP: String = context.getString(R.string.rtd_col_HSP)
    private val rtd_col_CSP: String = context.getString(R.string.rtd_col_CSP)

    /**
     * Each index stays -1 until its label is found in the header row; a repeated label resolves to
     * its last occurrence.
     */
    private var idCellIndex = -1
    private var tempCellIndex = -1
    private var hvacStatusCellindex = -1
    private var fanStatusCellindex = -1
    private var hspCellIndex = -1
    private var cspCellIndex = -1

    init {
        if (rtd.rows?.isNotEmpty() == true && rtd.rows?.get(0) != null) {

            val headerRow = rtd.rows?.get(0)?.cells
            headerRow?.let {
                for (index in it.indices) {
                    val column = it[index]
                    if (rtd_col_ID == column) {
                        idCellIndex = index
                    } else if (rtd_col_Zone_Temp == column) {
                        tempCellIndex = index
                    } else if (rtd_col_HVAC_Status == column) {
                        hvacStatusCellindex = index
                    } else if (rtd_col_Fan_Status == column) {
                        fanStatusCellindex = index
                    } else if (rtd_col_HSP == column) {
                        hspCellIndex = index
                    } else if (rtd_col_CSP == column) {
                        cspCellIndex = index
                    }
                }
            }

            // Every column is required. A missing column throws here, and an empty table throws in
            // the else branch, so no reader is ever built with an index of -1.
            if (idCellIndex == -1 || tempCellIndex == -1 || hvacStatusCellindex == -1 || fanStatusCellindex == -1 || hspCellIndex == -1 || cspCellIndex == -1) {
                throw Exception("Invalid RTD data")
            }
        } else {
            throw Exception("Invalid RTD data")
        }
    }
    /**
     * Keys each HVAC by its ID joined to the table's endPointId, so ID '12' with endpoint 'A'
     * gives '12-A'. A NumberFormatException in any row is logged and rethrown wrapped, which
     * discards the partial map.
     */
    fun readHvacs(): HashMap<String, HvacRtd> {

        val rows = HashMap<String, HvacRtd>()
        rtd.rows?.let { rtdRows ->
            for (i in 1 until rtdRows.size) {
                val row: Table.Row = rtdRows[i]
                val rowData = row.cells!!
                val hvacId: String = rowData[idCellIndex]

                try {
                    rows[hvacId + "-" + rtd.endPointId] = readHvacRtd(row)

                } catch (e: NumberFormatException) {
                    e.message?.let { msg ->
                        Log.e(TAG, msg)
                    }

                    e.printStackTrace()
                    throw Exception("Invalid RTD data", e)
                }
            }
        }

        return rows
    }


    /**
     * Matches hvacId against the bare ID cell, without the endpoint suffix that readHvacs adds to
     * its keys. Returns the first match, or null if there is none.
     */
    fun readHvac(hvacId: String): HvacRtd? {
        rtd.rows?.let { rtdRows ->
            for (i in 1 until rtdRows.size) {
                val row: Table.Row = rtdRows[i]
                val rowData = row.cells
                rowData?.let { rowDatum ->

                    if (rowDatum.size > idCellIndex && hvacId == rowDatum[idCellIndex]) {
                        try {
                            return readHvacRtd(row)

                        } catch (e: NumberFormatException) {
                            e.message?.let { msg ->
                                Log.e(TAG, msg)
                            }

                            e.printStackTrace()
                            throw Exception("Invalid RTD data", e)
                        }
                    }

                }

            }
        }

        return null
    }

    /**
     * Each setter receives the raw cell string. Any NumberFormatException raised by these setters
     * becomes 'Invalid RTD data' in the calling read method.
     */
    private fun readHvacRtd(row: Table.Row): HvacRtd {
        val hvacRtd = HvacRtd(context)

        val rowData = row.cells

        rowData?.let {
            hvacRtd.setTemperature(it[tempCellIndex])
            hvacRtd.setHSP(it[hspCellIndex])
            hvacRtd.setCSP(it[cspCellIndex])
            hvacRtd.setFanStatus(it[fanStatusCellindex])
            hvacRtd.setHvacStatus(it[hvacStatusCellindex])
        }

        return hvacRtd
    }

    companion object {
        private val TAG = RtdReader::class.java.simpleName
    }
}
