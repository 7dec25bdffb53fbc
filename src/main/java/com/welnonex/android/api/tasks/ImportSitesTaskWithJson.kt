/*
 * Writes a list of site records into the local site table and marks each one as favourite or
 * default from the user's stored preferences. execute opens the shared writable database and reads
 * the favourite and default ids once. For each site it then builds a full row, checks whether that
 * id already has a row, and either updates or inserts it. All writes run inside one transaction,
 * so the import is kept whole or rolled back, and any failure is logged and rethrown to the
 * caller.
 */
package com.welnonex.android.api.tasks

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.welnonex.android.api.dto.SitePojo
import com.welnonex.android.db.DatabaseHelper
import com.welnonex.android.db.SiteDbProvider
import com.welnonex.android.ui.preferences.PreferencesUtils
import com.welnonex.android.utils.AppLogger
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Holds the context used for database and preference access and the sites to import; one execute
 * call processes the whole list.
 */
class ImportSitesTaskWithJson(private val context: Context, private val siteList: List<SitePojo>) : Task {

  companion object {
    private const val TAG: String = "ImportSitesTask"

    private const val ERROR_LOG_LIMIT = 50
    private const val ROW_VALUE_COUNT = 22
  }


  @Throws(Exception::class)
  override fun execute() {
    try {
      val dbHelper: DatabaseHelper = DatabaseHelper.getInstance(context)
      val db: SQLiteDatabase = dbHelper.writableDatabase
      val column = arrayOf(SiteDbProvider.COLUMN_ID)
      val selectionArgs = arrayOfNulls<String>(1)
      val where =  "${SiteDbProvider.COLUMN_ID}=?"
      AppLogger.d(TAG, "Inserting sites data into database...")
      // A non-exclusive transaction lets other connections keep reading while the import writes.
      // endTransaction in the finally block commits only if setTransactionSuccessful was reached;
      // otherwise every row written so far is rolled back.
      db.beginTransactionNonExclusive()
      var count = 0
        try {
          // This is read once before the loop, so every site is compared against the same snapshot
          // of preferences.
          var favouriteSiteIds =  PreferencesUtils.getUserFavouriteSites(context)
          AppLogger.i(TAG, "previousFavouriteSites=> $favouriteSiteIds")
          val defaultSiteId = PreferencesUtils.getUserDefaultSite(context)

          siteList.forEach {
            val sitevalues = ContentValues()

            val siteId = it.id
            var isFavourite =false
            // Favourites are a comma-separated id string, and each entry is compared as exact text
            // with no trimming: a stored "12,40" marks site 40 but not site 4.
            if (!favouriteSiteIds.isNullOrBlank()){
              val favouriteFiteIdsList = favouriteSiteIds.split(",")
              isFavourite = favouriteFiteIdsList.contains(siteId.toString())
            }
            // The default is a single id compared as a string; when no default is stored, no site
            // is marked.
            val isDefault = if (defaultSiteId == null) false else {
              defaultSiteId == siteId.toString()
            }
            // Every written row gets the import time as its update date, formatted with a dot
            // between date and time and with milliseconds after a colon.
            val currentTimeStamp: String = SimpleDateFormat("yyyy-MM-dd.HH:mm:ss:SSS").format(
              Calendar.getInstance().time)

            sitevalues.put(SiteDbProvider.COLUMN_ID, it.id)
            sitevalues.put(SiteDbProvider.COLUMN_NAME,it.name)
            sitevalues.put(SiteDbProvider.COLUMN_ADDRESS, it.fetchAddress())
            sitevalues.put(SiteDbProvider.COLUMN_ZIPCODE,it.postalCode)
            sitevalues.put(SiteDbProvider.COLUMN_CITY,it.city)
            sitevalues.put(SiteDbProvider.COLUMN_COUNTRY,it.country)
            sitevalues.put(SiteDbProvider.COLUMN_PHONE,it.fetchPhoneNumber())
            sitevalues.put(SiteDbProvider.COLUMN_COMMISSIONDATE,it.commissionDate)
            sitevalues.put(SiteDbProvider.COLUMN_UPDATEDATE,currentTimeStamp)
            sitevalues.put(SiteDbProvider.COLUMN_PROVINCE,it.province)
            sitevalues.put(SiteDbProvider.COLUMN_DESCRIPTION,it.description)
            sitevalues.put(SiteDbProvider.COLUMN_LATITUDE,it.latitude)
            sitevalues.put(SiteDbProvider.COLUMN_SIN_LATITUDE,it.fetchSinLatitude())
            sitevalues.put(SiteDbProvider.COLUMN_COS_LATITUDE,it.fetchCosLatitude())
            sitevalues.put(SiteDbProvider.COLUMN_LONGITUDE,it.longitude)
            sitevalues.put(SiteDbProvider.COLUMN_SIN_LONGITUDE,it.fetchSinLongitude())
            sitevalues.put(SiteDbProvider.COLUMN_COS_LONGITUDE,it.fetchCosLongitude())
            sitevalues.put(SiteDbProvider.COLUMN_SQFOOTAGE,it.squareFootage)
            sitevalues.put(SiteDbProvider.COLUMN_UUID,it.uuid)
            sitevalues.put(SiteDbProvider.COLUMN_TIMEZONE,it.timezone)
            sitevalues.put(SiteDbProvider.COLUMN_HAS_CONTROL,it.hasControl)
            sitevalues.put(SiteDbProvider.COLUMN_SITE_ACTIVE,it.active)
            sitevalues.put(SiteDbProvider.COLUMN_MARKEDASFAVOURITE,if (isFavourite) 1 else 0)
            sitevalues.put(SiteDbProvider.COLUMN_MARKEDASDEFAULT,if (isDefault) 1 else 0)
            // The one-element args array is reused for each site, so the lookup and the update
            // below both target the current id.
            selectionArgs[0] = it.id
            // Update the row if the site already exists, otherwise insert it
            val cursor: Cursor? = db.query(SiteDbProvider.TABLE_SITE, column, where, selectionArgs, null, null, null)
            val exists = cursor?.count != 0
            cursor?.close()
            // Looking up by id first keeps one row per site across repeated imports. An existing
            // row has all the listed columns overwritten, including the recomputed favourite and
            // default flags.
            if (exists) {
              db.update(SiteDbProvider.TABLE_SITE, sitevalues, where, selectionArgs)
            } else {
              db.insert(SiteDbProvider.TABLE_SITE, null, sitevalues)
            }
            ++count
          }
          db.setTransactionSuccessful()
        } finally {
          db.endTransaction()
        }
      // This is reached only after the transaction ends without an exception; count includes both
      // updated and inserted sites.
      AppLogger.d(TAG, "Created/updated $count sites in db")
    } catch (e: Throwable) {
      AppLogger.e(TAG, "Importing sites failed:", e)
      e.printStackTrace()
      throw e
    }
  }
}
