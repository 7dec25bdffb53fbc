/*
 * Keeps one row per site UUIID and issue id recording whether that issue has been notified, in a
 * table the companion creates and upgrades on the database it is handed. The instance methods work
 * through dbm instead: isNotified reads the flag, and setNotified writes it by updating first and
 * inserting only when no row was changed.
 */
package com.welnonex.android.db

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

class HvacIssueDbProvider(dbm: DatabaseHelper) : AbstractDbProvider(dbm, TABLE_HVAC_ISSUE) {


    companion object {
        val TABLE_HVAC_ISSUE = "HVAC_ISSUE"
        val COLUMN_ID = "_id"
        val COLUMN_SITE_UUIID = "SITE_UUIID"
        val COLUMN_ISSUE_ID = "ISSUE_ID"
        val COLUMN_NOTIFIED = "NOTIFIED"
        val COLUMN_SEEN = "SEEN"
        private val TAG = HvacIssueDbProvider::class.java.simpleName

        /**
         * IF NOT EXISTS lets this statement run again without error, which is why onUpgrade can
         * reuse onCreate. NOTIFIED and SEEN default to 0, so a row inserted without them reads as
         * not notified and not seen.
         */
        private val TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_HVAC_ISSUE + " (" +
                COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                COLUMN_SITE_UUIID + " TEXT NOT NULL," +
                COLUMN_ISSUE_ID + " LONG NOT NULL," +
                COLUMN_NOTIFIED + " INTEGER NOT NULL DEFAULT 0," +
                COLUMN_SEEN + " INTEGER NOT NULL DEFAULT 0" +
                ");"

        // Method is called during creation of the database
        fun onCreate(database: SQLiteDatabase) {
            try {
                database.execSQL(TABLE_CREATE)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        // Method is called during an upgrade of the database,
        // e.g. if you increase the database version
        fun onUpgrade(database: SQLiteDatabase, oldVersion: Int,
                      newVersion: Int) {
            // Only databases older than this version lack the table and get it created; newer ones
            // are left untouched.
            if (oldVersion < DatabaseHelper.DB_VERSION_HVAC_ISSUE_TABLE) {
                try {
                    onCreate(database)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }


    fun isNotified(siteUuid: String, issueId: String): Boolean {
        // Stays false when no row matches the pair, so an unknown issue counts as not notified.
        var isNotified = false
        (dbm.readableDatabase.query(TABLE_HVAC_ISSUE, arrayOf(COLUMN_NOTIFIED), "$COLUMN_SITE_UUIID =? AND $COLUMN_ISSUE_ID =?", arrayOf(siteUuid, issueId),null,null,null)).use {
            if (it != null) {
                if (it.moveToFirst()) {
                    // Only the first matching row is read, and any non-zero value counts as
                    // notified.
                    isNotified = it.getInt(it.getColumnIndex(COLUMN_NOTIFIED)) != 0
                }
            }

        }

        return isNotified
    }

    fun setNotified(siteUuid: String, issueId: String) {
        dbm.writableDatabase.let {
            val values = ContentValues()
            values.put(HvacIssueDbProvider.COLUMN_NOTIFIED, 1)
            // The where clause lists issue id before site, so the argument array follows that same
            // order.
            val rowsAffected = it.update(TABLE_HVAC_ISSUE, values, HvacIssueDbProvider.COLUMN_ISSUE_ID + " =? AND " + HvacIssueDbProvider.COLUMN_SITE_UUIID + " =?",
                    arrayOf<String>(issueId, siteUuid))
            // No existing row means the pair is new, so the key columns are added to the same
            // values and NOTIFIED=1 is stored by the insert.
            if (rowsAffected == 0) {
                values.put(HvacIssueDbProvider.COLUMN_ISSUE_ID, issueId)
                values.put(HvacIssueDbProvider.COLUMN_SITE_UUIID, siteUuid)
                it.insert(TABLE_HVAC_ISSUE, null, values)
            }
        }
    }
}
