/*
 * Stores, per site, endpoint and table, an ordered list of column names with a show/hide flag in a
 * COLUMNS table. All work runs through companion functions that take the DatabaseHelper. onCreate
 * and onUpgrade build the schema. The two insert functions replace the whole set of rows for one
 * (site, endpoint, table) key inside a transaction, and the count and display reads filter on that
 * same key. Each row's list position is stored in _id.
 */
package com.welnonex.android.db

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.welnonex.android.rtd.Table

class ColumnsDbProvider(dbm: DatabaseHelper) : AbstractDbProvider(dbm, TABLE_COLUMNS) {

    companion object {
        val TABLE_COLUMNS = "COLUMNS"

        val COLUMN_ID = "_id"

        val COLUMN_SITE_ID = "SITE_ID"
        val COLUMN_ENDPOINT_ID = "ENDPOINT_ID"
        val COLUMN_TABLE_ID = "TABLE_ID"

        val COLUMN_DISPLAY = "DISPLAY"
        val COLUMN_NAME = "NAME"


        /**
         * _id is plain INTEGER NOT NULL with no key constraint, so the same _id values repeat
         * across different site/endpoint/table keys. Under INTEGER affinity SQLite stores the
         * quoted '0' defaults as integer 0.
         */
        private val TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_COLUMNS +
                " (" +
                COLUMN_ID + " INTEGER NOT NULL," +
                COLUMN_SITE_ID + " INTEGER NOT NULL DEFAULT '0', " +
                COLUMN_ENDPOINT_ID + " INTEGER NOT NULL DEFAULT '0', " +
                COLUMN_TABLE_ID + " INTEGER NOT NULL DEFAULT '0', " +
                COLUMN_DISPLAY + " INTEGER NOT NULL DEFAULT '0', " +
                COLUMN_NAME + " TEXT NOT NULL DEFAULT ''" +
                ")"

        fun onCreate(database: SQLiteDatabase) {
            database.execSQL(TABLE_CREATE)
        }

        /**
         * Discards every stored column row on any version change, then recreates the empty table;
         * the version numbers are not inspected.
         */
        fun onUpgrade(database: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

            database.execSQL("DROP TABLE IF EXISTS $TABLE_COLUMNS")
            onCreate(database)
        }

        /**
         * Deletes the rows of every key. On failure the error is printed and the transaction ends
         * without being marked successful, so the delete is rolled back.
         */
        fun cleanUp(dbm: DatabaseHelper) {
            val db = dbm.writableDatabase
            db.beginTransaction()
            try {
                db.execSQL("DELETE FROM  " + TABLE_COLUMNS)
                db.setTransactionSuccessful()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                db.endTransaction()
            }
        }

        /**
         * Replaces the stored columns for one key: the old rows are deleted and the new ones
         * inserted in one transaction. names must have at least columns.size entries. With fewer,
         * names[i] throws, the exception is printed and the delete is rolled back too, leaving the
         * previous rows in place.
         */
        fun insertColumns(dbm: DatabaseHelper, siteId: Long, endpointId: Int, tableId: Int,
                          columns: ArrayList<Table.Column>, names: ArrayList<String>) {

            val db = dbm.writableDatabase
            db.beginTransaction()
            try {
                db.execSQL("DELETE FROM  $TABLE_COLUMNS WHERE $COLUMN_SITE_ID = $siteId AND $COLUMN_ENDPOINT_ID = $endpointId AND $COLUMN_TABLE_ID = $tableId")

                // One ContentValues is reused; every key is overwritten on each pass, so no value
                // carries over between rows.
                val value = ContentValues()
                var i = 0
                while (i < columns.size) {
                    // _id records list position: for three columns the rows get _id 0, 1 and 2,
                    // which getColumnsDisplay passes along with its query.
                    value.put(ColumnsDbProvider.COLUMN_ID, i)
                    value.put(ColumnsDbProvider.COLUMN_SITE_ID, siteId)
                    value.put(ColumnsDbProvider.COLUMN_ENDPOINT_ID, endpointId)
                    value.put(ColumnsDbProvider.COLUMN_TABLE_ID, tableId)
                    // The boolean is stored as 1 or 0, the form getColumnsDisplay tests for.
                    value.put(ColumnsDbProvider.COLUMN_DISPLAY, if (columns[i].display) 1 else 0)
                    value.put(ColumnsDbProvider.COLUMN_NAME, names[i])
                    db.insertWithOnConflict(ColumnsDbProvider.TABLE_COLUMNS, null, value, SQLiteDatabase.CONFLICT_IGNORE)
                    i++
                }
                db.setTransactionSuccessful()

            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                db.endTransaction()
            }

        }

        /**
         * Same replace-all behaviour and rollback rules as insertColumns, but the flags come as
         * plain booleans; names must be at least as long as values.
         */
        fun insertColumnsAlt(dbm: DatabaseHelper, siteId: Long, endpointId: Int, tableId: Int,
                             values: ArrayList<Boolean>, names: ArrayList<String>) {

            val db = dbm.writableDatabase
            db.beginTransaction()
            try {
                db.execSQL("DELETE FROM  $TABLE_COLUMNS WHERE $COLUMN_SITE_ID = $siteId AND $COLUMN_ENDPOINT_ID = $endpointId AND $COLUMN_TABLE_ID = $tableId")
                val value = ContentValues()
                var i = 0
                while (i < values.size) {
                    value.put(ColumnsDbProvider.COLUMN_ID, i)
                    value.put(ColumnsDbProvider.COLUMN_SITE_ID, siteId)
                    value.put(ColumnsDbProvider.COLUMN_ENDPOINT_ID, endpointId)
                    value.put(ColumnsDbProvider.COLUMN_TABLE_ID, tableId)
                    value.put(ColumnsDbProvider.COLUMN_DISPLAY, if (values[i]) 1 else 0)
                    value.put(ColumnsDbProvider.COLUMN_NAME, names[i])
                    db.insertWithOnConflict(ColumnsDbProvider.TABLE_COLUMNS, null, value, SQLiteDatabase.CONFLICT_IGNORE)
                    i++
                }
                db.setTransactionSuccessful()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                db.endTransaction()
            }
        }

        /**
         * Returns 0 both when the key has no rows and when the count query throws.
         */
        fun getColumnsCount(dbm: DatabaseHelper, siteId: Long, endpointId: Int, tableId: Int): Int {
            var count = 0
            val dbProvider = ColumnsDbProvider(dbm)
            try {
                count = dbProvider.getCount(COLUMN_SITE_ID + " = ? AND " + COLUMN_ENDPOINT_ID + " = ? AND " + COLUMN_TABLE_ID + " = ?", arrayOf(siteId.toString(), endpointId.toString(), tableId.toString()))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return count
        }

        /**
         * Returns one flag per stored row in the order getList yields them. A DISPLAY of 1 maps to
         * true and anything else to false, so stored 1, 0, 1 gives [true, false, true]. No rows
         * yields an empty list. Any failure, including a missing DISPLAY value hitting !!, returns
         * the flags collected before it.
         */
        fun getColumnsDisplay(dbm: DatabaseHelper, siteId: Long, endpointId: Int, tableId: Int): ArrayList<Boolean> {

            val temp = ArrayList<Boolean>()

            val dbProvider = ColumnsDbProvider(dbm)
            try {
                val tempColumns = dbProvider.getList(COLUMN_SITE_ID + " = ? AND " + COLUMN_ENDPOINT_ID + " = ? AND " + COLUMN_TABLE_ID + " = ?", arrayOf(siteId.toString(), endpointId.toString(), tableId.toString()), COLUMN_ID, 0, 0)

                if (tempColumns.isNotEmpty()) {
                    for (column in tempColumns) {
                        if (column[ColumnsDbProvider.COLUMN_DISPLAY]!!.toInt() == 1)
                            temp.add(true)
                        else
                            temp.add(false)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return temp
        }

    }
}
