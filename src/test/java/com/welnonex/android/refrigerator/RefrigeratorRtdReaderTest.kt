/*
 * Checks RefrigeratorRtdReader on tables built by hand rather than fetched. Rows are matched to
 * Refrigerator records by column name and ID, the battery comes from a second table keyed by
 * generic device id, and a table missing the needed columns is refused.
 */
package com.welnonex.android.refrigerator

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.welnonex.android.api.RefrigeratorRtdReader
import com.welnonex.android.api.dto.refrigerator.Refrigerator
import com.welnonex.android.rtd.Table
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RefrigeratorRtdReaderTest {
    private val gson = Gson()

    /**
     * Builds a Table through a Gson round trip, so Table's own JSON field names apply. Each
     * argument becomes one {"cells": [...]} row, and the first row is the header.
     */
    private fun table(vararg rows: List<String>) = gson.fromJson(gson.toJson(mapOf("rows" to rows.map { mapOf("cells" to it) })), Table::class.java)

    @Test
    fun rowsMatchTheirRefrigeratorAndItsBattery() {
        // Each refrigerator pairs the ID used in the refrigeration table with the generic id used
        // in the other table.
        val fridges = gson.fromJson("""[{"refrigerationDeviceId":"1","genericDeviceId":"L-1"},{"refrigerationDeviceId":"2","genericDeviceId":"L-2"}]""",
            Array<Refrigerator>::class.java).toList()
        // the columns in another order than the server's, matched by name
        val rtd = table(listOf("Door Position", "ID", "Internal Temp"), listOf("Door Open", "1", "36.4"), listOf("Door Closed", "2", "-4.5"))
        // The row L-2 links to refrigerator 2 through its genericDeviceId.
        val other = table(listOf("ID", "Name", "Battery Percentage"), listOf("L-2", "Aisle 4", "87.0"))
        val read = RefrigeratorRtdReader(ApplicationProvider.getApplicationContext<Context>(), rtd, other, fridges).readRefrigerators()
        assertEquals(36.4f, read["1"]!!.internalTemp)
        assertEquals("Door Open", read["1"]!!.doorPosition)
        // Refrigerator 1 has no row in the other table, so its battery stays null.
        assertNull(read["1"]!!.batteryPercent)
        // a battery reading replaces the door position
        assertEquals(87f, read["2"]!!.batteryPercent)
        assertNull(read["2"]!!.doorPosition)
        assertEquals(-4.5f, read["2"]!!.internalTemp)
        // a table without the needed columns is refused
        assertEquals("Invalid Refrigerator data", runCatching {
            // The constructor itself throws, before readRefrigerators runs; a null second table is
            // accepted at this point.
            RefrigeratorRtdReader(ApplicationProvider.getApplicationContext<Context>(), table(listOf("ID", "Name")), null, fridges)
        }.exceptionOrNull()?.message)
    }
}
