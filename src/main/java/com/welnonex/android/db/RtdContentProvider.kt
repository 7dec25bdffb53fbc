/*
 * Serves the rtd table and the fragment config table through content URIs, which the companion's
 * UriMatcher maps to integer codes. Each of query, insert, delete and update matches the code,
 * takes the database from DatabaseHelper.getInstance, runs its SQL and then notifies the content
 * resolver so that observers of the URI reload. Exceptions, including the one thrown for an
 * unknown URI, are caught and printed, so callers get a null cursor, a count of 0 or an id of -1
 * instead of an exception.
 */
package com.welnonex.android.db

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQueryBuilder
import android.net.Uri

class RtdContentProvider : ContentProvider() {

    /**
     * No database is opened here; each call fetches it through DatabaseHelper.getInstance.
     */
    override fun onCreate(): Boolean {
        return false
    }


    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        // Local copies let the fragment config branches override the caller's selection and sort
        // order.
        var selection = selection
        var sortOrder = sortOrder
        var cursor: Cursor? = null
        try {
            // Using SQLiteQueryBuilder instead of query() method
            val queryBuilder = SQLiteQueryBuilder()

            val uriType = sURIMatcher.match(uri)
            val db = DatabaseHelper.getInstance(context!!).readableDatabase
            when (uriType) {
                RTD_ID -> {
                    cursor = db.rawQuery("select * from " + RtdDbProvider.TABLE_RTD + " where " + RtdDbProvider.COLUMN_SITE_ID + " =" +uri.lastPathSegment + orderByClause(db, RtdDbProvider.TABLE_RTD, sortOrder),null)
                }
                RTD_LAST -> {
                    // Returns every row of the site whose time equals that site's maximum time, so
                    // rows that share the newest timestamp all come back. Projection, selection
                    // and sort order are ignored.
                    cursor = db.rawQuery("select * from " + RtdDbProvider.TABLE_RTD + " where " + RtdDbProvider.COLUMN_SITE_ID + " =" +uri.lastPathSegment + " AND " + RtdDbProvider.COLUMN_TIME + " = (select MAX("+RtdDbProvider.COLUMN_TIME+") from " +RtdDbProvider.TABLE_RTD+
                    " WHERE "+RtdDbProvider.COLUMN_SITE_ID + " =" +uri.lastPathSegment + ")",null)
                }
                FRAGMENT_CONFIG ->{
                    queryBuilder.tables = RtdDbProvider.TABLE_FRAGMENT_CONFIG
                    // Always sorted by fragment id, whatever the caller asked for; the caller's
                    // selection is kept.
                    sortOrder = RtdDbProvider.COLUMN_FRAGMENT_ID
                }
                FRAGMENT_CONFIG_ID -> {
                    queryBuilder.tables = RtdDbProvider.TABLE_FRAGMENT_CONFIG
                    // Replaces the caller's selection with a match on the id, but selectionArgs
                    // are still passed on.
                    selection = RtdDbProvider.COLUMN_FRAGMENT_ID + " = " + uri.lastPathSegment
                }
                else -> throw IllegalArgumentException("Unknown URI: " + uri)
            }

            // The raw rtd branches have already set the cursor; only the fragment config branches
            // reach the builder.
            if (cursor == null) {
                cursor = queryBuilder.query(db, projection, selection,
                        selectionArgs, null, null, sortOrder)
            }
            // make sure that potential listeners are getting notified
            cursor!!.setNotificationUri(context!!.getContentResolver(), uri)
        }
        catch (e:Exception){
            e.printStackTrace()
        }
        return cursor
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        // Stays -1 if the URI is unknown or an exception occurs; insertWithOnConflict also returns
        // -1 on error.
        var id : Long = -1
        try {

            val uriType = sURIMatcher.match(uri)
            val sqlDB = DatabaseHelper.getInstance(context!!).writableDatabase
            when (uriType) {
                RTD -> {
                    // With CONFLICT_REPLACE, a row that clashes on a unique key replaces the
                    // stored row instead of failing.
                    id = sqlDB.insertWithOnConflict(RtdDbProvider.TABLE_RTD, null, values, SQLiteDatabase.CONFLICT_REPLACE)
                }
                FRAGMENT_CONFIG -> {
                    id = sqlDB.insertWithOnConflict(RtdDbProvider.TABLE_FRAGMENT_CONFIG, null, values, SQLiteDatabase.CONFLICT_REPLACE)
                }
                else -> throw IllegalArgumentException("Unknown URI: " + uri)
            }
            context!!.getContentResolver().notifyChange(uri, null)
        }
        catch (e:Exception){
            e.printStackTrace()
        }
        // For example, an insert that gets id 12 on …/rtd returns …/rtd/12, and a failed one
        // returns …/rtd/-1.
        return uri.buildUpon().appendPath("" + id).build()
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        var rowsDeleted = 0
        try {

            val uriType = sURIMatcher.match(uri)
            val sqlDB = DatabaseHelper.getInstance(context!!).writableDatabase

            var id: String? = null
            // The deletes run in one transaction; setTransactionSuccessful is reached only when
            // the when completes, so any exception makes endTransaction roll everything back.
            sqlDB.beginTransaction()
            try {


                when (uriType) {
                    RTD -> {
                        // A bare rtd URI empties both tables and ignores the caller's selection.
                        rowsDeleted = sqlDB.delete(RtdDbProvider.TABLE_RTD, null, null)
                        rowsDeleted = sqlDB.delete(RtdDbProvider.TABLE_FRAGMENT_CONFIG, null, null)
                    }

                    FRAGMENT_CONFIG -> {
                        rowsDeleted = sqlDB.delete(RtdDbProvider.TABLE_FRAGMENT_CONFIG, null, null)
                    }
                    FRAGMENT_CONFIG_ID -> {
                        id = uri.lastPathSegment
                        rowsDeleted = sqlDB.delete(RtdDbProvider.TABLE_FRAGMENT_CONFIG, RtdDbProvider.COLUMN_FRAGMENT_ID + " = " + id, null)
                    }
                    else -> throw IllegalArgumentException("Unknown URI: " + uri)
                }
                sqlDB.setTransactionSuccessful()
            }
            catch (e:Exception){
                e.printStackTrace()
            }
            finally {
                sqlDB.endTransaction()
            }
            context!!.getContentResolver().notifyChange(uri, null)
            // Because the rtd delete also clears fragment config, observers of that URI are
            // notified as well.
            if (uriType == RTD) {
                context!!.getContentResolver().notifyChange(FRAGMENT_CONFIG_CONTENT_URI, null)
            }
        }
        catch (e:Exception){
            e.printStackTrace()
        }
        return rowsDeleted
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?,
                        selectionArgs: Array<String>?): Int {
        var rowsUpdated = 0
        try {
            val uriType = sURIMatcher.match(uri)
            val sqlDB = DatabaseHelper.getInstance(context!!).writableDatabase

            var id: String? = null
            // Only a single fragment config row addressed by its id can be updated; any other URI
            // throws, and the method returns 0.
            when (uriType) {
            FRAGMENT_CONFIG_ID -> {
                id = uri.lastPathSegment
                    rowsUpdated = sqlDB.update(RtdDbProvider.TABLE_FRAGMENT_CONFIG, values,
                            RtdDbProvider.COLUMN_FRAGMENT_ID + " = " + id,
                            null)
            }
            else -> throw IllegalArgumentException("Unknown URI: " + uri)
            }
            context!!.getContentResolver().notifyChange(uri, null)
        }
        catch (e:Exception){
            e.printStackTrace()
        }
        return rowsUpdated
    }

    /**
     * Turns a caller's sort string into an ORDER BY built only from the table's real column names.
     * Terms are split on commas; each must name a column, compared without regard to case,
     * optionally followed by ASC or DESC, otherwise require throws and query returns null. For
     * example, "a desc, b" on a table with columns A and B gives " ORDER BY A DESC, B".
     */
    private fun orderByClause(db: SQLiteDatabase, table: String, sortOrder: String?): String {
        // A null or blank order adds nothing, so SQLite's default row order applies.
        if (sortOrder == null || sortOrder.isBlank()) return ""
        // LIMIT 0 returns no rows, but the cursor still reports the table's column names.
        val columns = db.rawQuery("select * from $table limit 0", null).use { it.columnNames }
        val terms = sortOrder.split(",").map { term ->
            val parts = term.trim().split(Regex("\\s+"))
            val column = columns.firstOrNull { it.equals(parts[0], ignoreCase = true) }
            val direction = if (parts.size == 2) parts[1].uppercase() else ""
            require(column != null && parts.size <= 2 && (parts.size == 1 || direction == "ASC" || direction == "DESC")) {
                "Invalid sort order: $sortOrder"
            }
            if (direction.isEmpty()) column!! else column!! + " " + direction
        }
        return " ORDER BY " + terms.joinToString(", ")
    }

    companion object {

        /**
         * Match codes only need to be distinct; UriMatcher returns them for the patterns
         * registered in init.
         */
        private val RTD = 10
        private val RTD_ID = 15
        private val RTD_LAST = 20
        private val FRAGMENT_CONFIG = 30
        private val FRAGMENT_CONFIG_ID = 40
        private val AUTHORITY = "com.welnonex.android.utils.rtdcontentprovider"

        private val RTD_PATH = "rtd"
        val RTD_CONTENT_URI = Uri.parse("content://$AUTHORITY/$RTD_PATH")
        private val RTD_LAST_PATH = "$RTD_PATH/last"
        /**
         * Like the rtd URI, callers append a numeric site id before querying with it.
         */
        val RTD_LAST_CONTENT_URI = Uri.parse("content://$AUTHORITY/$RTD_LAST_PATH")
        private val FRAGMENT_CONFIG_PATH = "fragment_config"
        val FRAGMENT_CONFIG_CONTENT_URI = Uri.parse("content://$AUTHORITY/$FRAGMENT_CONFIG_PATH")

        /**
         * Anything not registered yields NO_MATCH, which falls through to the else branches.
         */
        private val sURIMatcher = UriMatcher(UriMatcher.NO_MATCH)

        init {

            // The bare rtd code is handled only by insert and delete; query sends it to its else
            // branch.
            sURIMatcher.addURI(AUTHORITY, RTD_PATH, RTD)
            sURIMatcher.addURI(AUTHORITY, "$RTD_PATH/#", RTD_ID)
            sURIMatcher.addURI(AUTHORITY, "$RTD_LAST_PATH/#", RTD_LAST)
            sURIMatcher.addURI(AUTHORITY, FRAGMENT_CONFIG_PATH, FRAGMENT_CONFIG)
            sURIMatcher.addURI(AUTHORITY, "$FRAGMENT_CONFIG_PATH/#", FRAGMENT_CONFIG_ID)
        }
    }

}
