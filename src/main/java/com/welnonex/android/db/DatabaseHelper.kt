/*
 * Owns the single SQLite helper for the app's database file and exposes helpers that read rows as
 * string maps. getInstance creates the helper once, and closeDb closes it and clears it so the
 * next call builds a fresh one. onCreate and onUpgrade hand schema work to the four table
 * providers in a fixed order. The query helpers catch exceptions and fall back to empty results.
 * getAllRows, getVector and getScalar run raw SQL and convert rows through getHashtable, while
 * isRecordExist and getRecord build their SQL on top of getScalar and getVector.
 */
package com.welnonex.android.db

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.location.Location
import android.provider.BaseColumns
import java.util.Hashtable
import kotlin.math.cos
import kotlin.math.sin

class DatabaseHelper private constructor(context: Context) : SQLiteOpenHelper(context, DatabaseHelper.DB_FILE_NAME, null, DatabaseHelper.DB_VERSION) {

    private val context: Context

    /**
     * Keeps the application context rather than the one passed in, so the long-lived singleton
     * holds no reference to a shorter-lived context.
     */
    init {
        this.context = context.applicationContext
    }

    companion object {
        private val DB_FILE_NAME = "GridPointV1.sqlite"

        private val TAG = DatabaseHelper::class.java.simpleName

        val DB_VERSION_HVAC_ISSUE_TABLE = 21
        val DB_VERSION_RTD_MULTIPLE_ENDPOINTS = 23

        private var instance: DatabaseHelper? = null
        /**
         * The schema version given to SQLiteOpenHelper; raising it makes the next open of an older
         * file call onUpgrade.
         */
        private val DB_VERSION = DB_VERSION_RTD_MULTIPLE_ENDPOINTS

        /**
         * Synchronized so concurrent first calls cannot create two helpers. Later calls return the
         * cached helper whichever context they pass.
         */
        @Synchronized
        fun getInstance(context: Context): DatabaseHelper {
            if (DatabaseHelper.instance == null)
                DatabaseHelper.instance = DatabaseHelper(context)
            return DatabaseHelper.instance!!
        }


        /**
         * Closes any open instance and nulls it even if close throws, so a later getInstance
         * creates a new helper.
         */
        fun closeDb() {
            try {
                if (instance != null)
                    instance!!.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            instance = null
        }


        /**
         * Copies the cursor's current row into a map from column name to string; the cursor must
         * already be on a row. Hashtable rejects null values, so an SQL NULL is stored as "0".
         */
        fun getHashtable(result: Cursor): Hashtable<String, String> {
            val ht = Hashtable<String, String>()

            val colNames = result.columnNames

            var i = 0
            while (i < colNames.size) {
                var value: String? = if (result.getString(result.getColumnIndex(colNames[i])) == null)
                    "0"
                else
                    result.getString(result.getColumnIndex(colNames[i]))

                ht[colNames[i]] = value!!
                i++
            }
            return ht
        }
    }

    /**
     * Tables are created in the order columns, site, rtd, hvac issue.
     */
    override fun onCreate(database: SQLiteDatabase) {
        ColumnsDbProvider.onCreate(database)
        SiteDbProvider.onCreate(database)
        RtdDbProvider.onCreate(database)
        HvacIssueDbProvider.onCreate(database)
    }

    /**
     * When oldVersion equals DB_VERSION, the file on disk is deleted and the tables are recreated
     * on the open handle. Any other old version is passed to each provider's onUpgrade in the same
     * order as onCreate.
     */
    override fun onUpgrade(database: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        if (oldVersion == DB_VERSION) {
            // delete old existing DB file
            val dbFile = this.context.getDatabasePath(DB_FILE_NAME)
            if (dbFile.exists())
                dbFile.delete()
            onCreate(database)
        } else {

            ColumnsDbProvider.onUpgrade(database, oldVersion, newVersion)
            SiteDbProvider.onUpgrade(database, oldVersion, newVersion)
            RtdDbProvider.onUpgrade(database, oldVersion, newVersion)
            HvacIssueDbProvider.onUpgrade(database, oldVersion, newVersion)
        }
    }

    /**
     * Returns a cursor over the site with the given _id; the caller must close it. Without a
     * location the fixed site columns are selected. With one, latitude, longitude and a computed
     * distance column are added.
     */
    fun getSiteCursorById(id: Long, mCurrentLocation: Location?): Cursor {
        val critterDatabase = this.readableDatabase

        val columns =
                if (mCurrentLocation == null) {
                    arrayOf<String?>(SiteDbProvider.COLUMN_ID,
                            SiteDbProvider.COLUMN_NAME, SiteDbProvider.COLUMN_DESCRIPTION, SiteDbProvider.COLUMN_ADDRESS, SiteDbProvider.COLUMN_CITY,
                            SiteDbProvider.COLUMN_ZIPCODE, SiteDbProvider.COLUMN_PROVINCE, SiteDbProvider.COLUMN_COUNTRY,
                            SiteDbProvider.COLUMN_MARKEDASFAVOURITE, SiteDbProvider.COLUMN_MARKEDASDEFAULT, SiteDbProvider.COLUMN_RTD_STATUS,
                            SiteDbProvider.COLUMN_ACTIVE, SiteDbProvider.COLUMN_TIMEZONE, SiteDbProvider.COLUMN_HAS_CONTROL,
                            SiteDbProvider.COLUMN_SITE_ACTIVE)
                } else {
                    // Converts degrees to radians so they can be combined with the site's stored
                    // SIN_ and COS_ columns in the query.
                    val cur_lat_radian = mCurrentLocation.getLatitude() * 0.01745327
                    val cur_lon_radian = mCurrentLocation.getLongitude() * 0.01745327
                    val sin_cur_lat = sin(cur_lat_radian)
                    val cos_cur_lat = cos(cur_lat_radian)
                    val sin_cur_lon = sin(cur_lon_radian)
                    val cos_cur_lon = cos(cur_lon_radian)

                    // Extra column: cosine of the angular distance between each site and the current location
                    val distance_new = "(SIN_LATITUDE * " + sin_cur_lat + " + COS_LATITUDE * " + cos_cur_lat + "*(SIN_LONGITUDE * " + sin_cur_lon + " + COS_LONGITUDE * " + cos_cur_lon + ")) AS " + SiteDbProvider.COLUMN_DISTANCE_ACOS

                    arrayOf<String?>(SiteDbProvider.COLUMN_ID,
                            SiteDbProvider.COLUMN_NAME, SiteDbProvider.COLUMN_DESCRIPTION, SiteDbProvider.COLUMN_ADDRESS, SiteDbProvider.COLUMN_CITY,
                            SiteDbProvider.COLUMN_ZIPCODE, SiteDbProvider.COLUMN_PROVINCE, SiteDbProvider.COLUMN_COUNTRY,
                            SiteDbProvider.COLUMN_MARKEDASFAVOURITE, SiteDbProvider.COLUMN_MARKEDASDEFAULT, SiteDbProvider.COLUMN_RTD_STATUS,
                            SiteDbProvider.COLUMN_ACTIVE, SiteDbProvider.COLUMN_TIMEZONE, SiteDbProvider.COLUMN_HAS_CONTROL,
                            SiteDbProvider.COLUMN_LATITUDE, SiteDbProvider.COLUMN_LONGITUDE,
                            distance_new, SiteDbProvider.COLUMN_SITE_ACTIVE)
                }

        // The id is bound as a string argument, so only rows whose _id matches are returned.
        val cursor = critterDatabase.query(SiteDbProvider.TABLE_SITE, columns, SiteDbProvider.COLUMN_ID + "=?",
                arrayOf(id.toString()), null, null, null, null)

        return cursor
    }


    /**
     * Runs sql and returns every row as a map. On an empty result isAfterLast is already true, so
     * the loop is skipped and an empty list is returned. A query error is printed and returns the
     * rows read so far, and the cursor is closed in every case.
     */
    fun getAllRows(db: SQLiteDatabase, sql: String, args: Array<String>): List<Hashtable<String, String>> {
        val list = ArrayList<Hashtable<String, String>>()

        var result: Cursor? = null
        try {
            try {
                result = db.rawQuery(sql, args)
                result!!.moveToFirst()

                while (!result.isAfterLast) {
                    list.add(DatabaseHelper.getHashtable(result!!))
                    result!!.moveToNext()
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }

        } finally {
            result?.close()
        }
        return list
    }

    /**
     * Returns only the first row as a map. No row and any exception both give an empty map, so
     * callers cannot tell them apart.
     */
    fun getVector(db: SQLiteDatabase, sql: String, args: Array<String>): Map<String, String> {
        var hash: Map<String, String>? = null

        try {
            hash = db.rawQuery(sql, args).use { result ->
                if (result.moveToFirst()) DatabaseHelper.getHashtable(result) else null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            hash = null
        }

        return hash ?: emptyMap()
    }


    /**
     * Returns column 0 of the first row as a string, or an empty string when there is no row or
     * the query fails.
     */
    fun getScalar(db: SQLiteDatabase, sql: String, args: Array<String>): String {
        var value = ""

        try {
            db.rawQuery(sql, args).use { result ->
                if (result.moveToFirst()) {
                    value = result.getString(0)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            value = ""
        }

        return value
    }

    /**
     * Counts matching rows via getScalar. An empty scalar from a failed query makes parseInt
     * throw, which is caught and reported as false. tableName and where go into the SQL text as
     * given; only args are bound.
     */
    fun isRecordExist(db: SQLiteDatabase, tableName: String, where: String, args: Array<String>): Boolean {
        var isRecordExist = false
        try {
            val result = getScalar(db, "SELECT COUNT(*) FROM $tableName WHERE $where", args)

            isRecordExist = if (Integer.parseInt(result) > 0) true else false

        } catch (e: Exception) {
            e.printStackTrace()
            isRecordExist = false
        }

        return isRecordExist
    }

    /**
     * Looks up one row by the given field, or by _id when field is null or empty. For example
     * getRecord(db, t, null, "5") runs SELECT * FROM t WHERE _id = ? with "5" bound. No match
     * yields an empty map.
     */
    fun getRecord(db: SQLiteDatabase, tableName: String, field: String?, value: String): Map<String, String> {
        var map: Map<String, String>? = null

        try {
            var primary_key_field = field
            if (field == null || field.isEmpty()) {
                primary_key_field = BaseColumns._ID
            }
            map = getVector(db, "SELECT * FROM " + tableName + " WHERE " + primary_key_field + " = ?", arrayOf(value))
        } catch (e: Exception) {
            e.printStackTrace()
            map = null
        }

        return map ?: emptyMap()
    }
}
