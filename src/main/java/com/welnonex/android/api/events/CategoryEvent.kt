/*
 * Carries a site's category list, or an exception when the request failed, leaving categories
 * null.
 */
package com.welnonex.android.api.events

import com.welnonex.android.api.dto.Category

class CategoryEvent : RequestByIdEvent {
    var categories: List<Category>? = null

    /**
     * Error path leaves categories null.
     */
    constructor(siteId: Long, ex: Exception) : super(siteId, ex)

    constructor(siteId: Long, categoryList: List<Category>) : super(siteId) {
        categories = categoryList
    }

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        return super.clone()
    }
}
