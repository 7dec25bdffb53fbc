/*
 * Turns a refrigerator real-time data table into RefrigeratorRtd objects, and can add a battery
 * percentage to each one from a second table of other devices. The constructor finds each table's
 * column positions from its header row (row 0). It fails at once if the main table lacks any of
 * its three columns. The read methods then walk the data rows from row 1 and hand each row to
 * readRefrigeratorRtd. The battery lookup joins through refrigeratorList: a refrigeration device
 * ID maps to a generic device ID, and that ID is looked up in the other-devices table.
 */
package com.welnonex.android.api

import android.content.Context
import android.util.Log
import com.welnonex.android.R
import com.welnonex.android.api.dto.refrigerator.Refrigerator
import com.welnonex.android.api.dto.refrigerator.RefrigeratorRtd
import com.welnonex.android.rtd.Table

internal class RefrigeratorRtdReader(val context: Context, private val rtd: Table, private val rtdOtherDevices: Table?,
                                     private val refrigeratorList: List<Refrigerator>?) {

    /**
     * Header labels come from string resources, so a column is matched by its exact label text,
     * not by its position.
     */
    private val rtd_col_ID: String = context.getString(R.string.refrig_colmn_id)
    private val rtd_col_Internal_Temp: String = context.getString(R.string.refrig_colmn_internal_temp)
    private val rtd_col_Door_Position: String = context.getString(R.string.refrig_colmn_door_position)
    /**
     * Each column position stays -1 until the header scan finds it; -1 means the column is absent.
     */
    private var idCellIndex = -1
    private var internalTempIndex = -1
    private var doorPositionIndex = -1

    // Other_Devices.rtd columns
    private var otherDevicesIdIndex = -1
    /**
     * Unlike the main columns, these two may stay -1 without error; readRefrigeratorRtd then skips
     * the battery lookup.
     */
    private var batteryPercentIndex = -1
    private val other_devices_col_ID: String = context.getString(R.string.other_devices_colmn_id)
    private val other_devices_col_percentage: String = context.getString(R.string.other_devices_percentage)

    init {
        // If the table has no rows, the scan is skipped and all indices stay at -1, so the check
        // below throws.
        if (rtd.rows?.isNotEmpty() == true && rtd.rows?.get(0) != null) {
            val headerRow = rtd.rows?.get(0)?.cells
            headerRow?.let {
                // If a label appears twice in the header, the later column wins.
                for (index in it.indices) {
                    val column = it[index]
                    if (rtd_col_ID == column) {
                        idCellIndex = index
                    } else if (rtd_col_Internal_Temp == column) {
                        internalTempIndex = index
                    } else if (rtd_col_Door_Position == column) {
                        doorPositionIndex = index
                    }
                }
            }
        }

        // All three main columns are required, so a missing one makes construction fail here
        // rather than letting later reads index at -1.
        if (idCellIndex == -1 || internalTempIndex == -1 || doorPositionIndex == -1) {
            throw Exception("Invalid Refrigerator data")
        }

        // The other-devices table is optional; when it is null or empty, its indices stay -1.
        if (rtdOtherDevices != null && rtdOtherDevices.rows?.isNotEmpty() == true && rtdOtherDevices.rows?.get(0) != null) {
            val headerRow = rtdOtherDevices.rows?.get(0)?.cells

            headerRow?.let {
                for (index in it.indices) {
                    val column = it[index]
                    if (other_devices_col_ID == column) {
                        otherDevicesIdIndex = index
                    } else if (other_devices_col_percentage == column) {
                        batteryPercentIndex = index
                    }
                }
            }
        }
    }

    /**
     * Returns every data row keyed by its ID cell; a repeated ID keeps the later row. A
     * NumberFormatException from any row is logged and rethrown wrapped, so one bad row aborts the
     * whole read and no partial map is returned.
     */
    fun readRefrigerators(): Map<String, RefrigeratorRtd> {

        val rows = HashMap<String, RefrigeratorRtd>()
        rtd.rows?.let { rtdRows ->
            for (i in 1 until rtdRows.size) {
                val row: Table.Row = rtdRows[i]
                val rowData = row.cells!!
                val refrigeratorId: String = rowData[idCellIndex]

                try {
                    rows[refrigeratorId] = readRefrigeratorRtd(row)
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
     * Returns the first data row whose ID cell equals hvacId, or null if nothing matches or the
     * table has no rows; rows too short to hold the ID column are skipped.
     */
    fun readRefrigerator(hvacId: String): RefrigeratorRtd? {
        rtd.rows?.let { rtdRows ->
            for (i in 1 until rtdRows.size) {
                val row: Table.Row = rtdRows[i]
                val rowData = row.cells
                rowData?.let { rowDatum ->

                    if (rowDatum.size > idCellIndex && hvacId == rowDatum[idCellIndex]) {
                        try {
                            return readRefrigeratorRtd(row)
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
     * Builds one RefrigeratorRtd from a row. Door position and battery percent exclude each other:
     * if a battery percentage is found, doorPosition stays null; otherwise the row's door position
     * cell is used.
     */
    private fun readRefrigeratorRtd(row: Table.Row): RefrigeratorRtd {
        val refrigeratorRtd = RefrigeratorRtd(context)

        val rowData = row.cells

        rowData?.let {
            refrigeratorRtd.setInternalTemp(it[internalTempIndex])
            refrigeratorRtd.doorPosition = null

            var batteryPercentage: Float? = null

            if (it[idCellIndex] != null) {
                val refrigerationDeviceId: String = it[idCellIndex]
                // The join needs both the other-devices table and the refrigerator list to be
                // present and non-empty; otherwise batteryPercentage stays null.
                if ( rtdOtherDevices != null && refrigeratorList != null
                     && rtdOtherDevices.rows?.isNotEmpty() == true && refrigeratorList.isNotEmpty()) {
                    var locationId: String? = null
                    // The loop has no break, so if several list entries share the device ID, the
                    // last entry's genericDeviceId is used.
                    for (refDevice: Refrigerator in refrigeratorList) {
                        if (refrigerationDeviceId == refDevice.refrigerationDeviceId) {
                            locationId = refDevice.genericDeviceId
                        }
                    }
                    if (locationId != null && rtdOtherDevices.rows != null &&
                        otherDevicesIdIndex != -1 && batteryPercentIndex != -1) {
                        // Example: device 'R1' maps to generic ID 'G7', and an other-devices row
                        // with ID 'G7' and percentage '85' gives 85.0. A later matching row
                        // overwrites an earlier one.
                        for (index in 1 until (rtdOtherDevices.rows?.size ?: 0)) {
                            val otherDevicesRow: Table.Row = rtdOtherDevices.rows!![index]
                            if (otherDevicesRow.cells != null &&
                                otherDevicesRow.cells?.get(otherDevicesIdIndex) == locationId &&
                                otherDevicesRow.cells?.get(batteryPercentIndex) != null ) {
                                // toFloat throws NumberFormatException on a non-numeric cell, and
                                // the calling read method logs it and rethrows it as 'Invalid RTD
                                // data'.
                                batteryPercentage = otherDevicesRow.cells?.get(batteryPercentIndex)?.toFloat()
                            }
                        }
                    }
                }

                refrigeratorRtd.batteryPercent = batteryPercentage
                // A non-null battery value suppresses the door position.
                if (batteryPercentage == null) {
                    refrigeratorRtd.doorPosition = it[doorPositionIndex]

                } else {
                    refrigeratorRtd.doorPosition = null
                }
            } else {
                refrigeratorRtd.doorPosition = null
            }
        }

        return refrigeratorRtd
    }

    companion object {
        private val TAG = RefrigeratorRtdReader::class.java.simpleName
    }

}
