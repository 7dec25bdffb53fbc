/*
 * Holds a nullable status flag and two string ids, all null until set.
 */
package com.welnonex.android.api.dto

class Result {
    var status: Boolean? = null
    var tid: String? = null
    var userId: String? = null
}
