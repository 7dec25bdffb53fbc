/*
 * Stores and queries site rows in a local SQLite table. Reads go through the inherited record
 * helpers; writes use raw SQL on the shared DatabaseHelper or go through SitesContentProvider
 * URIs. Every entry point lives in the companion object, and each call either builds a short-lived
 * SiteDbProvider or opens the database from DatabaseHelper.getInstance. Favourite flags are kept
 * twice, as a comma-separated id list in preferences and as the MARKEDASFAVOURITE column, and both
 * favourite setters update both. Write methods pass their database work to ThreadExecutor.runTask,
 * then send change notifications on the site URIs. Most methods catch every exception, print it
 * and return a fallback value.
 */
package com.welnonex.android.db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import com.welnonex.android.api.dto.Site
import com.welnonex.android.service.RtdService
import com.welnonex.android.ui.preferences.PreferencesUtils
import com.welnonex.android.utils.AppLogger
import com.welnonex.android.utils.ThreadExecutor
import java.util.ArrayList
import java.util.HashMap

/**
 * Instances are bound to TABLE_SITE and exist only so the companion functions can call getRecord,
 * getCount and getList; each of those functions builds a new instance from the DatabaseHelper it
 * is given.
 */
class SiteDbProvider(dbm: DatabaseHelper) : AbstractDbProvider(dbm, TABLE_SITE) {
    companion object {
        val TABLE_SITE = "SITE"
        val COLUMN_ID = "_id"
        val COLUMN_NAME = "NAME"
        val COLUMN_ADDRESS = "ADDRESS"
        val COLUMN_ZIPCODE = "ZIPCODE"
        val COLUMN_CITY = "CITY"
        val COLUMN_COUNTRY = "COUNTRY"
        val COLUMN_PHONE = "PHONE"
        val COLUMN_COMMISSIONDATE = "COMMISSIONDATE"
        val COLUMN_UPDATEDATE = "UPDATEDATE"
        val COLUMN_PROVINCE = "PROVINCE"
        val COLUMN_DESCRIPTION = "DESCRIPTION"
        val COLUMN_LATITUDE = "LATITUDE"
        val COLUMN_LONGITUDE = "LONGITUDE"
        val COLUMN_SIN_LATITUDE = "SIN_LATITUDE"
        val COLUMN_COS_LATITUDE = "COS_LATITUDE"
        val COLUMN_SIN_LONGITUDE = "SIN_LONGITUDE"
        val COLUMN_COS_LONGITUDE = "COS_LONGITUDE"
        val COLUMN_DISTANCE_ACOS = "DISTANCE_ACOS"
        val COLUMN_MARKEDASDEFAULT = "MARKEDASDEFAULT"
        val COLUMN_MARKEDASFAVOURITE = "MARKEDASFAVOURITE"
        val COLUMN_SQFOOTAGE = "SQFOOTAGE"
        val COLUMN_UUID = "UUID"
        /**
         * Holds the one currently selected site: setSiteActive sets it to 0 on every row and then
         * to 1 on a single row.
         */
        val COLUMN_ACTIVE = "ACTIVE"
        /**
         * Separate from ACTIVE, with a default of 1; nothing in this object writes it.
         */
        val COLUMN_SITE_ACTIVE = "SITE_ACTIVE"
        val COLUMN_LASTACCESS = "LASTACCESS"
        /**
         * Starts at -1 for new rows; setSiteRtdStatus and clearSiteRtdStatus overwrite it with
         * RtdService.RtdManager status codes.
         */
        val COLUMN_RTD_STATUS = "RTD_STATUS"
        val COLUMN_RTD_DATA = "RTD_DATA"
        val COLUMN_TIMEZONE = "TIME_ZONE"
        val COLUMN_HAS_CONTROL = "HAS_CONTROL"
        val COLUMN_NOTIFY_ON_HVAC_HEALTH_PROBLEM = "NOTIFY_ON_HVAC_HEALTH_PROBLEM"

        private val TAG: String = SiteDbProvider::class.java.canonicalName

        /**
         * Column order here does not affect reads, because callers look values up by column name
         * (for example value[COLUMN_ID]) or ask the cursor for a single projected column.
         */
        private val TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " +
                TABLE_SITE + " (" +
                COLUMN_ID + " TEXT PRIMARY KEY NOT NULL," +
                COLUMN_NAME + " TEXT NOT NULL DEFAULT ''," +
                COLUMN_ADDRESS + " TEXT NOT NULL DEFAULT ''," +
                COLUMN_ZIPCODE + " TEXT NOT NULL DEFAULT ''," +
                COLUMN_CITY + " TEXT NOT NULL DEFAULT ''," +
                COLUMN_COUNTRY + " TEXT NOT NULL DEFAULT ''," +
                COLUMN_PHONE + " TEXT NOT NULL DEFAULT ''," +
                COLUMN_COMMISSIONDATE + " TEXT NOT NULL DEFAULT ''," +
                COLUMN_UPDATEDATE + " TEXT NOT NULL DEFAULT ''," +
                COLUMN_PROVINCE + " TEXT NOT NULL DEFAULT ''," +
                COLUMN_DESCRIPTION + " TEXT NOT NULL DEFAULT ''," +
                COLUMN_LATITUDE + " DOUBLE NOT NULL DEFAULT ''," +
                COLUMN_LONGITUDE + " DOUBLE NOT NULL DEFAULT ''," +
                COLUMN_SIN_LATITUDE + " DOUBLE NOT NULL DEFAULT ''," +
                COLUMN_COS_LATITUDE + " DOUBLE NOT NULL DEFAULT ''," +
                COLUMN_SIN_LONGITUDE + " DOUBLE NOT NULL DEFAULT ''," +
                COLUMN_COS_LONGITUDE + " DOUBLE NOT NULL DEFAULT ''," +
                COLUMN_DISTANCE_ACOS + " DOUBLE NOT NULL DEFAULT ''," +
                COLUMN_MARKEDASDEFAULT + " BOOLEAN NOT NULL DEFAULT 0," +
                COLUMN_MARKEDASFAVOURITE + " BOOLEAN NOT NULL DEFAULT 0," +
                COLUMN_SQFOOTAGE + " DOUBLE NOT NULL DEFAULT ''," +
                COLUMN_UUID + " TEXT NOT NULL," +
                COLUMN_ACTIVE + " INTEGER NOT NULL DEFAULT 0," +
                COLUMN_LASTACCESS + " INTEGER NOT NULL DEFAULT 0," +
                COLUMN_RTD_STATUS + " INTEGER NOT NULL DEFAULT -1," +
                COLUMN_TIMEZONE + " TEXT NOT NULL DEFAULT ''," +
                COLUMN_HAS_CONTROL + " INTEGER NOT NULL DEFAULT 0," +
                COLUMN_NOTIFY_ON_HVAC_HEALTH_PROBLEM + " INTEGER NOT NULL DEFAULT 0," +
                COLUMN_RTD_DATA + " TEXT NOT NULL DEFAULT ''," +
                COLUMN_SITE_ACTIVE + " BOOLEAN NOT NULL DEFAULT 1);"

        /**
         * Passed to getList in getRecentIds together with a descending LASTACCESS order.
         */
        private const val MAX_RECENTS_COUNT = 5

        /**
         * Creates the table first and then the LASTACCESS index. The index must come second
         * because it refers to the table. Both statements use IF NOT EXISTS, so running this again
         * on an existing schema does nothing. Any failure is printed and swallowed, so the caller
         * is not told about it.
         */
        fun onCreate(database: SQLiteDatabase) {
            val createStatement = TABLE_CREATE
            try {
                database.execSQL(createStatement)

                // The index serves the LASTACCESS > 0 filter and the descending sort in
                // getRecentIds.
                val indexCreate = "CREATE INDEX  IF NOT EXISTS " + COLUMN_LASTACCESS + "_IND ON " + TABLE_SITE + " (" + COLUMN_LASTACCESS + ");"
                database.execSQL(indexCreate)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        /**
         * Drops the site table and rebuilds it whatever the version numbers are, so every stored
         * site row and flag is lost on upgrade. The data comes back only when something inserts it
         * again.
         */
        fun onUpgrade(database: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            try {
                database.execSQL("DROP TABLE IF EXISTS $TABLE_SITE")
                onCreate(database)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        /**
         * The numeric id is bound as a string argument against the TEXT primary key. The method
         * returns null when no record matches or when building the Site throws.
         */
        fun getSite(dbm: DatabaseHelper, id: Long): Site? {
            try {
                val dbProvider = SiteDbProvider(dbm)
                val selection = "$COLUMN_ID = ?"
                val selectionArgs = arrayOf(id.toString())
                // The return inside apply leaves getSite as soon as a record is found; otherwise
                // control falls through to return null.
                dbProvider.getRecord(selection, selectionArgs)?.apply{
                    return Site.newInstance(this)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return null
        }

        /**
         * Counts rows whose favourite flag is 1. It returns 0 both when there are no favourites
         * and when the query throws, so the two cases cannot be told apart.
         */
        fun getFavouritesCount(dbm: DatabaseHelper): Int {
            try {
                val dbProvider = SiteDbProvider(dbm)
                val selection = "$COLUMN_MARKEDASFAVOURITE = 1"
                return dbProvider.getCount(selection, arrayOf())
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return 0
        }

        /**
         * Returns null only on an exception; with no favourites it returns an empty array. The
         * array has one slot per matching record, and a slot stays null if that record map has no
         * _id entry.
         */
        fun getFavouritesIds(dbm: DatabaseHelper): Array<String?>? {
            try {
                val dbProvider = SiteDbProvider(dbm)
                val selection = "$COLUMN_MARKEDASFAVOURITE = 1"
                val values = dbProvider.getList(selection, arrayOf(), null, 0, 0)
                val ret = arrayOfNulls<String>(values.size)
                for (i in 0 until values.size) {
                    ret[i] = values[i][COLUMN_ID]
                }
                return ret
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return null
        }

        /**
         * Each row is converted inside its own try, so one row that Site.newInstance rejects is
         * skipped without losing the others. The list is empty, not null, on any failure.
         */
        fun getFavourites(dbm: DatabaseHelper): List<Site> {
            val result: MutableList<Site> = ArrayList()
            try {
                val dbProvider = SiteDbProvider(dbm)
                val selection = "$COLUMN_MARKEDASFAVOURITE = 1"
                val values = dbProvider.getList(selection, arrayOf(), null, 0, 0)
                for (value in values) {
                    try {
                        result.add(Site.newInstance(value))
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return result
        }

        /**
         * Depends on getFavouritesCount returning 0 on error, so a failed query reads as no
         * favourites.
         */
        fun hasFavorites(dbm: DatabaseHelper): Boolean {
            return getFavouritesCount(dbm) != 0
        }

        /**
         * Returns up to MAX_RECENTS_COUNT site ids, most recently accessed first. Only rows
         * stamped by setSiteActive, updateAccessTime or setSiteRtdStatus with forceAccessTime can
         * appear, because unstamped rows keep the default 0.
         */
        fun getRecentIds(dbm: DatabaseHelper): List<String> {
            val result: MutableList<String> = ArrayList()
            try {
                val dbProvider = SiteDbProvider(dbm)
                val selection = "$COLUMN_LASTACCESS > 0"
                val values = dbProvider.getList(selection, arrayOf(), "$COLUMN_LASTACCESS DESC", 0, MAX_RECENTS_COUNT)
                for (value in values) {
                    // The !! and toLong throw when LASTACCESS is missing or not numeric. The outer
                    // catch then returns only the ids gathered before that row.
                    val lastAccessTime = value[COLUMN_LASTACCESS]!!.toLong()
                    if (lastAccessTime > 0L) {
                        // A record without an _id still adds an empty string, so the list can hold
                        // "" entries.
                        result.add(value[COLUMN_ID] ?: "")
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return result.toList()
        }

        /**
         * Reads the TEXT _id column with getLong, so each id comes back as a number. use closes
         * the cursor even when the loop throws.
         */
        fun getAllSiteIds(dbm: DatabaseHelper): List<Long> {
            val result = mutableListOf<Long>()
            try {
                val db = dbm.readableDatabase
                db.query(
                        TABLE_SITE,
                        arrayOf(COLUMN_ID),
                        null,
                        null,
                        null,
                        null,
                        null
                ).use { cursor ->
                    while (cursor.moveToNext()) {
                        // Column 0 is the only projected column, COLUMN_ID.
                        result.add(cursor.getLong(0))
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return result.toList()
        }

        /**
         * Both arguments are passed straight to SQLiteDatabase.query, so null for both returns
         * every row's UUID. When given, selectionArgs fill the ? placeholders in selection in
         * order.
         */
        fun getSiteUUIDList(dbm: DatabaseHelper, selection: String? = null, selectionArgs: Array<String>? = null ): List<String> {
            val result = mutableListOf<String>()
            try {
                val db = dbm.readableDatabase
                val cursor = db.query(
                        TABLE_SITE,
                        arrayOf(COLUMN_UUID),
                        selection,
                        selectionArgs,
                        null,
                        null,
                        null
                )
                cursor.use {
                    while (it.moveToNext()) {
                        result.add(it.getString(0))
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return result.toList()
        }

        /**
         * Deletes through the content resolver rather than the database directly, so the delete
         * runs through SitesContentProvider's own handling of SITES_CONTENT_URI.
         */
        fun deleteAllSites(context: Context) {
            try{
                val uri = SitesContentProvider.SITES_CONTENT_URI
                val cr = context.contentResolver
                cr.delete(uri, null, null)
            }catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        /**
         * Returns the first record that getRecord finds with the default flag set. setSiteDefault
         * clears the flag on every row before setting it on one, so at most one row should match.
         * It returns null when none does or on error.
         */
        fun getDefaultSite(dbm: DatabaseHelper): Site? {
            try {
                val dbProvider = SiteDbProvider(dbm)
                val selection = "$COLUMN_MARKEDASDEFAULT = 1"
                dbProvider.getRecord(selection, arrayOf())?.apply {
                    return Site.newInstance(this)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return null
        }

        /**
         * Asks SitesContentProvider for the active site and reads _id from the first row. The
         * result is -1 when the cursor is null, closed or empty, or when the query throws. Other
         * methods compare this value with site ids to decide whether to notify the active-site
         * URI.
         */
        fun getActiveSiteId(context: Context): Long {
            var result = -1L
            try {
                val cursor = context.contentResolver.query(SitesContentProvider.SITES_ACTIVE_CONTENT_URI, null, null, null, null)
                cursor?.apply {
                    if (!isClosed && moveToFirst()) {
                        result = getLong(getColumnIndex(COLUMN_ID))
                    }
                    close()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return result
        }

        /**
         * Rebuilds the preference list by removing every copy of siteId and then appending it
         * again if isFavourite is true. For example, a stored "3,7,9" with siteId 7 becomes
         * "3,9,7" when marking and "3,9" when unmarking. The preference is written before the task
         * is handed to ThreadExecutor.runTask. The task then sets the column and notifies both
         * site URIs.
         */
        fun setSiteFavourite(context: Context, siteId: Long, isFavourite: Boolean) {
            if (!Site.isValid(siteId)) return
            var favouritesList: String? = PreferencesUtils.getUserFavouriteSites(context)
            val array: List<CharSequence>?
            var resultFavouritesList = ""
            if(!favouritesList.isNullOrBlank()){
                array = favouritesList.split(",")
                for(i in array){
                    // Compares each list entry with the decimal text of siteId, so an entry with
                    // spaces around it would not match and would be kept.
                    if(!i.equals(siteId.toString())){
                        if(resultFavouritesList.equals(""))
                            resultFavouritesList = i.toString()

                        else
                            resultFavouritesList += "," + i
                    }
                }
            }
            if(isFavourite){
                if(resultFavouritesList.equals(""))
                    resultFavouritesList = siteId.toString()
                else
                    resultFavouritesList += "," + siteId.toString()
            }
            
            AppLogger.d("","favouriteList: " + resultFavouritesList)
            PreferencesUtils.setUserFavouriteSites(context, resultFavouritesList)

            ThreadExecutor.runTask {
                try {

                    val dbm = DatabaseHelper.getInstance(context)
                    val db = dbm.writableDatabase
                    db.beginTransaction()
                    // Repeats the isValid check from the method's start, inside the task.
                    if (Site.isValid(siteId)) {
                        val markedAsFavourite = if (isFavourite) 1 else 0
                        // siteId is a Long, so joining it into the SQL text can only produce
                        // digits and a possible minus sign.
                        val markFavouriteSql =
                            "UPDATE " + TABLE_SITE + " SET " + COLUMN_MARKEDASFAVOURITE + " = " + markedAsFavourite + " WHERE " + COLUMN_ID + " = " + siteId
                        db.execSQL(markFavouriteSql)
                    }
                    db.setTransactionSuccessful()
                    db.endTransaction()
                    val cr = context.contentResolver
                    cr.notifyChange(SitesContentProvider.SITES_ACTIVE_CONTENT_URI, null)
                    cr.notifyChange(SitesContentProvider.SITES_CONTENT_URI, null)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }

        /**
         * Everything happens inside the task, including the preference write. Passing mark = false
         * stores an empty default id and leaves no row marked. Passing mark = true with an id that
         * fails Site.isValid also leaves no row marked, but still stores that id in preferences.
         */
        fun setSiteDefault(context: Context, siteId: Long, mark: Boolean) {
            ThreadExecutor.runTask {
                try {
                    val defaultSiteId = if (!mark) "" else siteId.toString()
                    PreferencesUtils.setUserDefaultSite(context, defaultSiteId)
                    val dbm = DatabaseHelper.getInstance(context)
                    val db = dbm.writableDatabase
                    db.beginTransaction()
                    // Clearing every row first, in the same transaction as the set, keeps at most
                    // one row marked as default.
                    val sql1 = "UPDATE $TABLE_SITE SET $COLUMN_MARKEDASDEFAULT = 0"
                    db.execSQL(sql1)
                    if (mark && Site.isValid(siteId)) {
                        val sql2 = "UPDATE $TABLE_SITE SET $COLUMN_MARKEDASDEFAULT = 1 WHERE $COLUMN_ID = $siteId"
                        db.execSQL(sql2)
                    }
                    db.setTransactionSuccessful()
                    db.endTransaction()
                    val cr = context.contentResolver
                    cr.notifyChange(SitesContentProvider.SITES_ACTIVE_CONTENT_URI, null)
                    cr.notifyChange(SitesContentProvider.SITES_CONTENT_URI, null)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }

        /**
         * Updates only LASTACCESS, through the content resolver on the URI for this site
         * (SITES_CONTENT_URI plus the id as a path segment). Any change notification therefore
         * depends on SitesContentProvider.update.
         */
        fun updateAccessTime(context: Context, siteId: Long) {
            if (!Site.isValid(siteId)) return
            ThreadExecutor.runTask {
                try {
                    val values = ContentValues()
                    values.put(COLUMN_LASTACCESS, System.currentTimeMillis())
                    val cr = context.contentResolver
                    cr.update(SitesContentProvider.SITES_CONTENT_URI.buildUpon().appendEncodedPath(siteId.toString()).build(), values, null, null)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }

        /**
         * Makes siteId the only active row and stamps its LASTACCESS in one transaction, so the
         * site also moves to the front of getRecentIds. Both site URIs are notified after the
         * commit.
         */
        fun setSiteActive(context: Context, siteId: Long) {
            if (!Site.isValid(siteId)) return
            ThreadExecutor.runTask {
                try {
                    val dbm = DatabaseHelper.getInstance(context)
                    val db = dbm.writableDatabase
                    db.beginTransaction()
                    // Resetting every row before setting one keeps ACTIVE = 1 on at most one row.
                    // This reset is what getActiveSiteId relies on.
                    val sql1 = "UPDATE $TABLE_SITE SET $COLUMN_ACTIVE = 0"
                    db.execSQL(sql1)
                    // If siteId matches no row, the reset has already run, so the transaction
                    // commits with no site active.
                    val sql2 = "UPDATE $TABLE_SITE SET $COLUMN_ACTIVE = 1,$COLUMN_LASTACCESS = ${System.currentTimeMillis()} WHERE $COLUMN_ID = $siteId"
                    db.execSQL(sql2)
                    db.setTransactionSuccessful()
                    db.endTransaction()

                    val cr = context.contentResolver
                    cr.notifyChange(SitesContentProvider.SITES_ACTIVE_CONTENT_URI, null)
                    cr.notifyChange(SitesContentProvider.SITES_CONTENT_URI, null)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }

        @JvmStatic
        fun setSiteRtdStatus(context: Context, siteId: Long, status: Int, data: String, forceAccessTime: Boolean) {
            if(!Site.isValid(siteId))
                return
            ThreadExecutor.runTask {
                try {
                    val values = ContentValues().apply {
                        put(COLUMN_RTD_STATUS, status)
                        if (status == RtdService.RtdManager.STATUS_OK || status == RtdService.RtdManager.STATUS_LOADING) {
                            put(COLUMN_RTD_DATA, data)
                        }
                    }
                    // One timestamp is used for both LASTACCESS and the Rtd row's time, so the two
                    // values match exactly.
                    val curTime = System.currentTimeMillis()
                    if (forceAccessTime) {
                        values.put(COLUMN_LASTACCESS, curTime)
                    }
                    val dbm = DatabaseHelper.getInstance(context)
                    val db = dbm.writableDatabase
                    db.beginTransaction()
                    // The site row and the Rtd insert commit together, so an observer never sees a
                    // STATUS_OK site without its Rtd row.
                    db.update(TABLE_SITE, values, COLUMN_ID + "=" + siteId, null)

                    if (status == RtdService.RtdManager.STATUS_OK) {
                        val cv = ContentValues()
                        cv.put(RtdDbProvider.COLUMN_SITE_ID, siteId)
                        cv.put(RtdDbProvider.COLUMN_RTD_STATUS, status)
                        cv.put(RtdDbProvider.COLUMN_RTD_DATA, data)
                        cv.put(RtdDbProvider.COLUMN_TIME, curTime)
                        // CONFLICT_REPLACE deletes any row that conflicts on a unique key of the
                        // Rtd table and inserts this one. Which rows conflict depends on that
                        // table's schema.
                        db.insertWithOnConflict(RtdDbProvider.TABLE_RTD, null, cv, SQLiteDatabase.CONFLICT_REPLACE)
                    }
                    db.setTransactionSuccessful()
                    db.endTransaction()
                    // Checked after endTransaction, so this query sees the committed state.
                    val activeId = getActiveSiteId(context)
                    if (activeId == siteId) {
                        val cr = context.contentResolver
                        cr.notifyChange(SitesContentProvider.SITES_ACTIVE_CONTENT_URI, null)
                        if (status == RtdService.RtdManager.STATUS_OK) {
                            cr.notifyChange(SitesContentProvider.SITES_ACTIVE_RTD_CONTENT_URI, null)
                            cr.notifyChange(RtdContentProvider.RTD_LAST_CONTENT_URI, null)
                        }
                    }
                    // A new access time can reorder getRecentIds, which is why the whole site list
                    // is notified only in this case.
                    if (forceAccessTime) {
                        val cr = context.contentResolver
                        cr.notifyChange(SitesContentProvider.SITES_CONTENT_URI, null)
                    }
                } catch (ex: Exception){
                    ex.printStackTrace()
                }
            }
        }

        /**
         * Resets the site to STATUS_NULL with empty data in a single update, without a
         * transaction. It then calls RtdDbProvider.deleteRtdData with only the context, so no site
         * id is passed to that call. Only the active-site URI is notified, and only when siteId is
         * the active site.
         */
        fun clearSiteRtdStatus(context: Context, siteId: Long) {
            if (!Site.isValid(siteId)) return

            ThreadExecutor.runTask {
                try {
                    val values = ContentValues().apply {
                        put(COLUMN_RTD_STATUS, RtdService.RtdManager.STATUS_NULL)
                        put(COLUMN_RTD_DATA, "")
                    }

                    val dbm = DatabaseHelper.getInstance(context)
                    val db = dbm.writableDatabase
                    db.update(TABLE_SITE, values, COLUMN_ID + "=" + siteId, null)

                    RtdDbProvider.deleteRtdData(context)

                    val activeId = getActiveSiteId(context)
                    if (activeId == siteId) {
                        val cr = context.contentResolver
                        cr.notifyChange(SitesContentProvider.SITES_ACTIVE_CONTENT_URI, null)
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }


        /**
         * Applies a batch of favourite changes, where the map key is a site id string and the
         * value says favourite or not. The preference list keeps entries not named in the map and
         * then appends every id marked true. For example, a stored "3,7,9" with {7: false, 12:
         * true} becomes "3,9,12". Ids appended from the map follow HashMap iteration order. The
         * columns are then updated in the task.
         */
        fun updateSites(context: Context, favoriteSites: HashMap<String, Boolean>){
            val idsToAddToFavourite = ArrayList<String>()
            val idsToRemoveFromFavourite = ArrayList<String>()
            var favouritesList: String? = PreferencesUtils.getUserFavouriteSites(context)
            for((id, checked) in favoriteSites){
                if(checked) idsToAddToFavourite.add(id)
                else idsToRemoveFromFavourite.add(id)
            }

            var resultFavouritesList = ""
            if(!favouritesList.isNullOrBlank()){
                val array = favouritesList.split(",")
                for(i in array){
                    var contains = false
                    for((id, checked) in favoriteSites){
                        // An entry is dropped whenever the map names it, true or false; ids marked
                        // true are added back by the next loop.
                        if(i.equals(id.toString())){
                            contains = true
                        }
                    }
                    if(!contains){
                        if(resultFavouritesList.equals(""))
                            resultFavouritesList = i

                        else
                            resultFavouritesList += "," + i
                    }
                }
            }
            for((id, checked) in favoriteSites){
                if(checked){
                    if(resultFavouritesList.equals(""))
                        resultFavouritesList = id.toString()
                    else
                        resultFavouritesList += "," + id.toString()
                }
            }

            AppLogger.d("","favouriteList: " + resultFavouritesList)
            PreferencesUtils.setUserFavouriteSites(context, resultFavouritesList)
            ThreadExecutor.runTask {
                try {
                    val dbm = DatabaseHelper.getInstance(context)
                    val db = dbm.writableDatabase
                    // Builds one ? per id, so two ids give "_id IN (?,?)" with both bound as
                    // arguments. The list is never empty here, because an empty IN () would be
                    // invalid SQL.
                    if (idsToAddToFavourite.size > 0) {
                        val values = ContentValues().apply {
                            // ContentValues stores true and false as 1 and 0 in SQLite, which
                            // matches the = 1 filters used by the favourite readers.
                            put(COLUMN_MARKEDASFAVOURITE, true)
                        }
                        // ids are bound as arguments, one placeholder each
                        db.update(TABLE_SITE, values, "$COLUMN_ID IN (${TextUtils.join(",", idsToAddToFavourite.map { "?" })})", idsToAddToFavourite.toTypedArray())
                    }

                    if (idsToRemoveFromFavourite.size > 0) {
                        val values = ContentValues().apply {
                            put(COLUMN_MARKEDASFAVOURITE, false)
                        }
                        db.update(TABLE_SITE, values, "$COLUMN_ID IN (${TextUtils.join(",", idsToRemoveFromFavourite.map { "?" })})", idsToRemoveFromFavourite.toTypedArray())
                    }

                    if (idsToRemoveFromFavourite.size > 0 || idsToAddToFavourite.size > 0) {
                        // Compared as a string with the map keys. When no site is active, "-1" is
                        // looked up and normally matches nothing.
                        val activeId = getActiveSiteId(context).toString()
                        if (idsToRemoveFromFavourite.indexOf(activeId) >= 0 || idsToAddToFavourite.indexOf(activeId) >= 0) {
                            val cr = context.contentResolver
                            cr.notifyChange(SitesContentProvider.SITES_ACTIVE_CONTENT_URI, null)
                        }
                        // The full site list is notified after any change, whether or not the
                        // active site was part of the batch.
                        val cr = context.contentResolver
                        cr.notifyChange(SitesContentProvider.SITES_CONTENT_URI, null)
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }

        /**
         * Runs on the calling thread and, unlike most methods here, catches nothing, so database
         * errors reach the caller. The filter value "1" is bound as an argument. also closes the
         * cursor after the count has been read, and a null cursor yields false.
         */
        fun hasSitesHasControl(context: Context): Boolean {
            val dbm = DatabaseHelper.getInstance(context)
            val db = dbm.writableDatabase
            val cursor=  db.query(
                    TABLE_SITE,
                    arrayOf(COLUMN_ID),
                    COLUMN_HAS_CONTROL + "=?",
                    arrayOf("1"),
                    null,
                    null,
                    null
            )
            return (cursor != null && cursor.count > 0).also {
                cursor?.close()
            }
        }
    }
}
