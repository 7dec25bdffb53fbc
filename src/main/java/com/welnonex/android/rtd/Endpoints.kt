/*
 * Describes one endpoint as parsed by Gson: its name, an error message, the tables it holds and a
 * nested attributes object, each bound to its JSON key by SerializedName. Every field is nullable
 * and stays null when its key is absent, and toString prints them all on one line.
 */
package com.welnonex.android.rtd

import com.google.gson.annotations.SerializedName

class Endpoints {
    @SerializedName("tables")
    var tables: ArrayList<Table>? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("errorMessage")
    var errorMessage: String? = null

    @SerializedName("attributes")
    var attributes: Attributes? = null

    override fun toString(): String {
        return "Endpoints{" +
                "tables=" + tables +
                ", name='" + name + '\''.toString() +
                ", errorMessage='" + errorMessage + '\''.toString() +
                ", attributes=" + attributes +
                '}'.toString()
    }

    /**
     * These JSON keys contain spaces, so SerializedName is the only link between them and the
     * property names.
     */
    inner class Attributes {
        @SerializedName("Serial Number")
        var serial: String? = null

        @SerializedName("Reference Id")
        var reference: String? = null

        @SerializedName("Endpoint Id")
        var id: String? = null
        override fun toString(): String {
            return "Attributes{" +
                    "serial='" + serial + '\''.toString() +
                    ", reference='" + reference + '\''.toString() +
                    ", id='" + id + '\''.toString() +
                    '}'.toString()
        }
    }
}
