/*
 * Generic holder for a list of results, empty until assigned.
 */
package com.welnonex.android.rtd

class Page<T> {
    var result: List<T> = ArrayList()
}
