/*
 * Holds the metadata of one commissioning file for a premises, such as its size, type, notes, file
 * name and image.
 */
package com.welnonex.android.api.dto

/**
 * Every property has a default, so the class can be built with no arguments; visible is the only
 * property that can change after construction.
 */
data class CommissioningFile(val commissioningFileUuid: String? = null,
                             val premisesUuid: String? = null,
                             val imageFilePath: String? = null,
                             val fileSize: Long = 0,
                             val fileType: String? = null,
                             val image: String? = null,
                             val notes: String? = null,
                             val fileName: String? = null,
                             val allowDelete: Boolean = false,
                             var visible: Boolean = true)
