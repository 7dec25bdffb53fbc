/*
 * Gson model of one data table: column flags, rows of string cells, a name, an error message and
 * attributes such as device type and a count of columns to freeze on the left. sortedDataRows
 * leaves out the first row and orders the rest, while getAll flattens every row, the first one
 * included. endPointId has no SerializedName and can be set by the caller.
 */
package com.welnonex.android.rtd

import com.google.gson.annotations.SerializedName
import com.welnonex.android.utils.NaturalOrderComparator

import java.util.ArrayList
import java.util.Comparator

class Table {
    @SerializedName("columns")
    var columns: ArrayList<Column>? = null

    @SerializedName("rows")
    var rows: ArrayList<Row>? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("errorMessage")
    var errorMessage: String? = null

    @SerializedName("attributes")
    var attributes: Attributes? = null
    var endPointId: String? = null

    // Skips the first row and sorts the rest naturally by their first cell.
    val sortedDataRows: List<Row> get() {
        return rows?.let {
            // With zero or one row nothing remains once the first row is skipped, so the result is
            // empty. For example, 3 rows give the last 2 in sorted order.
            if (it.size < 2) {
                emptyList()
            }
            else {
                val comparator = NaturalOrderComparator()
                // subList is a view and sortedWith returns a new list, so rows keeps its original
                // order.
                it.subList(1, it.size)
                    .sortedWith(
                        Comparator { a, b ->
                            val nameA = a.cells?.get(0) ?: ""
                            val nameB = b.cells?.get(0) ?: ""
                            comparator.compare(nameA, nameB)
                        }
                    )
            }
        } ?: emptyList()
    }

    /**
     * Copies cells row by row into a new list. Rows [[a, b], [c]] give [a, b, c], and null rows or
     * cells add nothing.
     */
    fun getAll(): ArrayList<String> {
        val l = ArrayList<String>()
        rows?.forEach { row ->
            row.cells?.forEach { cell ->
                l.add(cell)
            }
        }
        return l
    }

    override fun toString(): String {
        return "Table{" +
                "name='" + name + '\''.toString() +
                ", errorMessage='" + errorMessage + '\''.toString() +
                ", attributes=" + attributes +
                ", columns=" + columns +
                ", rows=" + rows +
                '}'.toString()
    }

    inner class Row {
        @SerializedName("cells")
        var cells: ArrayList<String>? = null
        override fun toString(): String {
            return "Row{" +
                    "cells=" + cells +
                    '}'.toString()
        }
    }

    inner class Column {
        @SerializedName("display")
        var display = false

        @SerializedName("graphable")
        var graphable = false
        override fun toString(): String {
            return "Column{" +
                    "display=" + display +
                    ", graphable=" + graphable +
                    '}'.toString()
        }
    }

    inner class Attributes {
        @SerializedName("Device Type")
        var deviceType: String? = null
            internal set
        var lastColumnToFreezeLeft = 0
            internal set
    }
}
