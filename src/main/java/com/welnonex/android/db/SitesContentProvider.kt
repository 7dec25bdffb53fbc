/*
 * Serves the SITE table to content resolvers through URIs under one authority. A static UriMatcher
 * turns each URI into a code, and query, insert, delete and update each branch on that code, open
 * the database from the DatabaseHelper singleton and run SQL on TABLE_SITE. After a write they
 * notify observers of the URI used, which reaches cursors that query registered on it. Any
 * exception, an unknown URI included, is caught and printed inside the method, so callers get the
 * default result instead of an error.
 */
package com.welnonex.android.db

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.sqlite.SQLiteQueryBuilder
import android.net.Uri
import android.text.TextUtils

class SitesContentProvider : ContentProvider() {

    companion object {

        /**
         * Codes returned by sURIMatcher; each method handles only the codes in its when and throws
         * for the rest.
         */
        private val SITES = 10
        private val SITE_ID = 20
        private val SITES_CLEAR_DEFAULT = 30
        private val SITE_ACTIVE = 40
        private val SITE_ACTIVE_ID = 50
        private val SITE_ACTIVE_RTD = 55
        private val SITE_RTD_ID = 60

        val AUTHORITY = "com.welnonex.android.utils.sitescontentprovider"

        private val SITES_PATH = "sites"
        val SITES_CONTENT_URI = Uri.parse("content://$AUTHORITY/$SITES_PATH")
        private val SITES_CLEAR_DEDAULT_PATH = "$SITES_PATH/clear_default"
        val SITES_CLEAR_DEFAULT_CONTENT_URI = Uri.parse("content://$AUTHORITY/$SITES_CLEAR_DEDAULT_PATH")
        /**
         * "active" sits directly under the authority, not under "sites", so the active URIs do not
         * start with the sites path.
         */
        private val SITES_ACTIVE_PATH = "active"
        val SITES_ACTIVE_CONTENT_URI = Uri.parse("content://$AUTHORITY/$SITES_ACTIVE_PATH")
        private val SITES_ACTIVE_RTD_PATH = "$SITES_ACTIVE_PATH/rtd"
        val SITES_ACTIVE_RTD_CONTENT_URI = Uri.parse("content://$AUTHORITY/$SITES_ACTIVE_RTD_PATH")

        private val sURIMatcher = UriMatcher(UriMatcher.NO_MATCH)

        /**
         * The "#" wildcard only matches a numeric segment, so for codes with a trailing number
         * lastPathSegment is made of digits, which the methods join directly into WHERE clauses.
         */
        init {
            sURIMatcher.addURI(AUTHORITY, SITES_PATH, SITES)
            sURIMatcher.addURI(AUTHORITY, "$SITES_PATH/#", SITE_ID)
            sURIMatcher.addURI(AUTHORITY, SITES_CLEAR_DEDAULT_PATH, SITES_CLEAR_DEFAULT)
            sURIMatcher.addURI(AUTHORITY, SITES_ACTIVE_PATH, SITE_ACTIVE)
            sURIMatcher.addURI(AUTHORITY, "$SITES_ACTIVE_PATH/#", SITE_ACTIVE_ID)
            sURIMatcher.addURI(AUTHORITY, SITES_ACTIVE_RTD_PATH, SITE_ACTIVE_RTD)
            sURIMatcher.addURI(AUTHORITY, "$SITES_ACTIVE_RTD_PATH/#", SITE_RTD_ID)
        }
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun onCreate(): Boolean {
        return false
    }

    /**
     * For SITES and SITE_ID the builder applies projection, selection and sort order; the two
     * active codes run fixed raw queries that ignore them. Returns null if anything throws.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?,
                       selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        var cursor : Cursor? = null
        try
        {
            val queryBuilder = SQLiteQueryBuilder()
            queryBuilder.tables = SiteDbProvider.TABLE_SITE
            val uriType = sURIMatcher.match(uri)
            val db = DatabaseHelper.getInstance(context!!).writableDatabase
            when (uriType) {
                SITES -> {}
                SITE_ID -> queryBuilder.appendWhere(SiteDbProvider.COLUMN_ID + "=" + uri.lastPathSegment)
                // Returns the id, status and data columns of every site whose active flag is 1.
                SITE_ACTIVE_RTD -> cursor = db.rawQuery("select ${SiteDbProvider.COLUMN_ID}," +
                                                        "${SiteDbProvider.COLUMN_RTD_STATUS}," +
                                                        "${SiteDbProvider.COLUMN_RTD_DATA} from " +
                                                        "${SiteDbProvider.TABLE_SITE} where ${SiteDbProvider.COLUMN_ACTIVE}" +
                                                        " = 1", null)
                SITE_ACTIVE -> cursor = db.rawQuery("select ${SiteDbProvider.COLUMN_ID} from " +
                                                    "${SiteDbProvider.TABLE_SITE} where " +
                                                    "${SiteDbProvider.COLUMN_ACTIVE} = 1", null)
                else -> throw IllegalArgumentException("Unknown URI: $uri")
            }

            // Only SITES and SITE_ID reach this, as the raw-query branches have already set
            // cursor.
            if (cursor == null) {
                cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder)
            }
            // Registering the request URI lets later notifyChange calls on that URI mark this
            // cursor as changed.
            cursor!!.setNotificationUri(context!!.contentResolver, uri)
        }
        catch(e:Exception)
        {
            e.printStackTrace()
        }
        return cursor
    }

    /**
     * Only the plain sites URI inserts; SQLiteDatabase.insert gives -1 when the row is not
     * written.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        var id: Long = -1
        try
        {
            val uriType = sURIMatcher.match(uri)
            val db = DatabaseHelper.getInstance(context!!).writableDatabase
            when (uriType) {
                SITES -> id = db.insert(SiteDbProvider.TABLE_SITE, null, values)
                else -> throw IllegalArgumentException("Unknown URI: $uri")
            }
            context!!.contentResolver.notifyChange(uri, null)
        }
        catch(e:Exception)
        {
            e.printStackTrace()
        }
        // Built from SITES_PATH and the id, so a failed insert gives a path ending in -1.
        return Uri.parse(SITES_PATH + "/" + id)
    }

    /**
     * Returns the number of rows removed, or 0 when the URI is unknown or the delete throws.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        var rowsDeleted = 0
        try
        {
            val uriType = sURIMatcher.match(uri)
            val db = DatabaseHelper.getInstance(context!!).writableDatabase
            when (uriType) {
                SITES -> rowsDeleted = db.delete(SiteDbProvider.TABLE_SITE, selection,
                        selectionArgs)
                SITE_ID -> {
                    val id = uri.lastPathSegment
                    // With no caller selection only the id limits the delete; otherwise the
                    // caller's clause is ANDed to it, e.g. id 4 with selection "x=?" deletes where
                    // the id column is 4 AND x=?.
                    if (TextUtils.isEmpty(selection))
                    {
                        rowsDeleted = db.delete(SiteDbProvider.TABLE_SITE, SiteDbProvider.COLUMN_ID + "=" + id, null)
                    }
                    else
                    {
                        rowsDeleted = db.delete(SiteDbProvider.TABLE_SITE, SiteDbProvider.COLUMN_ID + "=" + id + " AND " + selection, selectionArgs)
                    }
                    getContext()!!.contentResolver.notifyChange(uri, null)
                }
                else -> throw IllegalArgumentException("Unknown URI: $uri")
            }
            context!!.contentResolver.notifyChange(uri, null)
        }
        catch(e:Exception)
        {
            e.printStackTrace()
        }
        return rowsDeleted
    }

    /**
     * The sites URI updates by the caller's selection, the numbered sites URIs update one site,
     * active/<n> makes that site the only active one, and clear_default resets the default flag on
     * all sites.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?,
                        selectionArgs: Array<String>?): Int {
        try
        {
            val uriType = sURIMatcher.match(uri)
            val db = DatabaseHelper.getInstance(context!!).writableDatabase

            when (uriType) {
                SITES -> db.update(SiteDbProvider.TABLE_SITE, values, selection, selectionArgs)
                // The clearing and the update below commit together, and only when the update
                // changed the target site.
                SITE_ACTIVE_ID -> {
                    db.beginTransaction()
                    try {
                        // clear out any active sites:
                        db.execSQL("UPDATE " + SiteDbProvider.TABLE_SITE + " SET " + SiteDbProvider.COLUMN_ACTIVE + " = 0")

                        // then apply the values to the target site, in the same transaction
                        val id = uri.lastPathSegment

                        // With a selection, the target row must match both its id and the caller's
                        // clause to be counted in rows.
                        val rows = if (TextUtils.isEmpty(selection))
                        {
                            db.update(SiteDbProvider.TABLE_SITE, values, SiteDbProvider.COLUMN_ID + "=" + id, null)
                        }
                        else
                        {
                            db.update(SiteDbProvider.TABLE_SITE, values, SiteDbProvider.COLUMN_ID + "=" + id + " AND " + selection, selectionArgs)
                        }
                        // Example: for active/9 with no site 9, rows is 0, so endTransaction rolls
                        // back and the clearing is undone, leaving the previously active site
                        // active.
                        if (rows > 0) db.setTransactionSuccessful()
                    } finally {
                        db.endTransaction()
                    }
                }
                // Both codes run the same update by id, so sites/<n> and active/rtd/<n> change the
                // same row.
                SITE_ID, SITE_RTD_ID -> {
                    val id = uri.lastPathSegment

                    if (TextUtils.isEmpty(selection))
                    {
                        db.update(SiteDbProvider.TABLE_SITE, values, SiteDbProvider.COLUMN_ID + "=" + id, null)
                    }
                    else
                    {
                        db.update(SiteDbProvider.TABLE_SITE, values, SiteDbProvider.COLUMN_ID + "=" + id + " AND " + selection, selectionArgs)
                    }
                }
                // Sets the default flag to 0 on every site, ignoring values and selection.
                SITES_CLEAR_DEFAULT -> db.execSQL("UPDATE " + SiteDbProvider.TABLE_SITE + " SET " + SiteDbProvider.COLUMN_MARKEDASDEFAULT + " = 0")
                else -> throw IllegalArgumentException("Unknown URI: $uri")
            }
            // Runs after the active-site transaction has ended, and goes to the URI that was
            // passed in.
            context!!.contentResolver.notifyChange(uri, null)
        }
        catch(e:Exception)
        {
            e.printStackTrace()
        }
        return 0
    }
}
