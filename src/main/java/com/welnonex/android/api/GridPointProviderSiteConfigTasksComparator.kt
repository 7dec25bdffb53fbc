/*
 * Orders config tasks by creationDate descending, so the newest task comes first.
 */
package com.welnonex.android.api

import com.welnonex.android.api.dto.ConfigTask

class GridPointProviderSiteConfigTasksComparator<T> : Comparator<ConfigTask> {
    override fun compare(o: ConfigTask?, o1: ConfigTask?) = compareValues(o1!!.creationDate, o!!.creationDate)
}
