package com.welnonex.android.api.dto

/**
 * Holds a configuration task for a site.
 *
 * @param task is a kind of configuration task
 */
class SiteConfigTask(
        // a kind of task
        val task: ConfigTask
)
