/*
 * Gson model for a real-time data response: a top-level result holding a list of Endpoints, a name
 * and premises attributes. Each level overrides toString, so its output appears nested inside the
 * parent's output.
 */
package com.welnonex.android.rtd

import com.google.gson.annotations.SerializedName

class RealTimeData {
    var result: RResult? = null
    override fun toString(): String {
        return "RealTimeData{" +
                "result=" + result +
                '}'.toString()
    }

    inner class RResult {
        /**
         * The setter is internal, so only code in this module can replace the list. Gson fills the
         * field by reflection.
         */
        var endpoints: ArrayList<Endpoints>? = null
            internal set

        var name: String? = null

        internal var attributes: Attributes? = null
        override fun toString(): String {
            return "RealTimeData{" +
                    "endpoints=" + endpoints +
                    ", name='" + name + '\''.toString() +
                    ", attributes=" + attributes +
                    '}'.toString()
        }

        internal inner class Attributes {
            @SerializedName("Premises Name")
            var permisName: String? = null

            @SerializedName("Premises Id")
            var permisId: String? = null
            override fun toString(): String {
                return "Attributes{" +
                        "permisName='" + permisName + '\''.toString() +
                        ", permisId='" + permisId + '\''.toString() +
                        '}'.toString()
            }
        }
    }
}
