/*
 * Keeps the SQLite schema for cached real-time data rows and chart fragment configuration, and
 * offers static helpers that change them. onCreate and onUpgrade work on an open database passed
 * in. deleteRtdData and addChart go through RtdContentProvider URIs, while swapCharts writes
 * straight to the database and then notifies the fragment config URI itself. addChart and
 * swapCharts run on ThreadExecutor, so their changes land after the call returns. Each helper
 * catches and prints its own exceptions.
 */
package com.welnonex.android.db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase

import com.welnonex.android.api.dto.Site
import com.welnonex.android.service.RtdService
import com.welnonex.android.utils.ThreadExecutor

class RtdDbProvider(dbm: DatabaseHelper) : AbstractDbProvider(dbm, TABLE_RTD) {

    companion object {

        val TABLE_RTD = "RTD"
        val TABLE_FRAGMENT_CONFIG = "FRAGMENT_CONFIG"

        val COLUMN_SITE_ID = "_id"
        val COLUMN_TIME = "RTD_TIME"
        val COLUMN_RTD_STATUS = "RTD_STATUS"
        val COLUMN_RTD_DATA = "RTD_DATA"

        val COLUMN_FRAGMENT_ID = "_id"
        val COLUMN_ENDPOINT_ID = "ENDPOINT_ID"
        val COLUMN_TABLE_ID = "TABLE_ID"
        val COLUMN_COLUMN_ID = "COLUMN_ID"
        val COLUMN_ROW_ID = "ROW_ID"
        val COLUMN_CAPTION = "CAPTION"

        private val TAG = RtdDbProvider::class.java.canonicalName

        /**
         * RTD_TIME is the primary key, so the table holds at most one row per timestamp, while
         * "_id" here holds the site id and may repeat.
         */
        private val TABLE_RTD_CREATE = "CREATE TABLE IF NOT EXISTS " +
                TABLE_RTD + " (" +
                COLUMN_SITE_ID + " INTEGER NOT NULL," +
                COLUMN_TIME + " INTEGER PRIMARY KEY NOT NULL DEFAULT 0," +
                COLUMN_RTD_STATUS + " INTEGER NOT NULL DEFAULT -1," +
                COLUMN_RTD_DATA + " TEXT NOT NULL DEFAULT '');"

        /**
         * Here "_id" is the primary key and names the fragment slot, which is why swapCharts needs
         * a spare value while it swaps.
         */
        private val TABLE_FRAGMENT_CREATE = "CREATE TABLE IF NOT EXISTS " +
                TABLE_FRAGMENT_CONFIG + " (" +
                COLUMN_FRAGMENT_ID + " INTEGER PRIMARY KEY NOT NULL DEFAULT -1," +
                COLUMN_ENDPOINT_ID + " INTEGER NOT NULL DEFAULT -1," +
                COLUMN_TABLE_ID + " INTEGER NOT NULL DEFAULT -1," +
                COLUMN_COLUMN_ID + " INTEGER NOT NULL DEFAULT -1," +
                COLUMN_ROW_ID + " INTEGER NOT NULL DEFAULT -1," +
                COLUMN_CAPTION + " TEXT NOT NULL DEFAULT '');"

        fun onCreate(database: SQLiteDatabase) {
            database.execSQL(TABLE_RTD_CREATE)
            database.execSQL(TABLE_FRAGMENT_CREATE)

            try {
                database.execSQL("CREATE INDEX IF NOT EXISTS ${COLUMN_TIME}_IND ON ${TABLE_RTD} (${COLUMN_TIME});")
            } catch (ex: Exception) {
                // a failure to create the index is ignored
            }

        }

        /**
         * Both version numbers are ignored: any upgrade drops both tables with their rows and
         * recreates them empty.
         */
        fun onUpgrade(database: SQLiteDatabase, oldVersion: Int,
                      newVersion: Int) {
            database.execSQL("DROP TABLE IF EXISTS " + TABLE_RTD);
            database.execSQL("DROP TABLE IF EXISTS " + TABLE_FRAGMENT_CONFIG);
            onCreate(database);
        }

        fun deleteRtdData(context: Context) {
            try {
                // A null selection and null arguments ask the provider to remove every RTD row.
                context.contentResolver.delete(RtdContentProvider.RTD_CONTENT_URI, null, null)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        fun addChart(context: Context, siteId: Long, chartConfiguration: ContentValues?) {
            // An invalid id returns before any task is scheduled, so nothing is written.
            if (!Site.isValid(siteId)) return
            ThreadExecutor.runTask {
                try {
                    val site = SiteDbProvider.getSite(DatabaseHelper.getInstance(context), siteId)
                    // The RTD row is copied from the stored site only when its status is
                    // STATUS_OK, with lastAccess as the row time; the chart configuration below is
                    // inserted either way.
                    if (site != null && site.rtdStatus == RtdService.RtdManager.STATUS_OK) {
                        val values = ContentValues()
                        values.put(RtdDbProvider.COLUMN_SITE_ID, siteId)
                        values.put(RtdDbProvider.COLUMN_RTD_STATUS, site.rtdStatus)
                        values.put(RtdDbProvider.COLUMN_RTD_DATA, site.rtdData)
                        values.put(RtdDbProvider.COLUMN_TIME, site.lastAccess)
                        context.contentResolver.insert(RtdContentProvider.RTD_CONTENT_URI, values)
                    }
                    if (chartConfiguration != null) {
                        context.contentResolver.insert(RtdContentProvider.FRAGMENT_CONFIG_CONTENT_URI, chartConfiguration)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * Example with src 2 and dest 5: row 2 becomes -1, row 5 becomes 2, then row -1 becomes 5,
         * so no two rows share a key at any step. If no row has id dest, the src row just moves to
         * dest; if src equals dest, nothing changes.
         */
        fun swapCharts(context: Context, src: Int, dest: Int) {
            ThreadExecutor.runTask {
                try {
                    val db = DatabaseHelper.getInstance(context).writableDatabase
                    db.beginTransaction()
                    try {
                        db.execSQL("UPDATE " + RtdDbProvider.TABLE_FRAGMENT_CONFIG + " SET " + RtdDbProvider.COLUMN_FRAGMENT_ID + " = -1 WHERE " + RtdDbProvider.COLUMN_FRAGMENT_ID + " = " + src)
                        db.execSQL("UPDATE " + RtdDbProvider.TABLE_FRAGMENT_CONFIG + " SET " + RtdDbProvider.COLUMN_FRAGMENT_ID + " = " + src + " WHERE " + RtdDbProvider.COLUMN_FRAGMENT_ID + " = " + dest)
                        db.execSQL("UPDATE " + RtdDbProvider.TABLE_FRAGMENT_CONFIG + " SET " + RtdDbProvider.COLUMN_FRAGMENT_ID + " = " + dest + " WHERE " + RtdDbProvider.COLUMN_FRAGMENT_ID + " = -1")
                        // Without this call endTransaction rolls back all three updates, so an
                        // exception leaves both slots as they were.
                        db.setTransactionSuccessful()
                    } finally {
                        db.endTransaction()
                    }
                    // Needed because the updates above skip the content provider, so its observers
                    // would not otherwise hear of them.
                    context.contentResolver.notifyChange(RtdContentProvider.FRAGMENT_CONFIG_CONTENT_URI, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    }

}
