/*
 * Shared base for table access. Each method appends optional WHERE, ORDER BY and LIMIT clauses to
 * a fixed SELECT or DELETE on tableName. It then hands the SQL to DatabaseHelper (getAllRows,
 * getVector, getScalar) or to execSQL. The whereArg text is pasted into the statement, while args
 * supply the values for its placeholders. Every method catches exceptions, prints the stack trace
 * and returns a fallback (false, an empty list, null or 0), so callers cannot tell a failure from
 * an empty result.
 */
package com.welnonex.android.db

import android.database.sqlite.SQLiteDatabase

/**
 * 各種DBのアクセスの共通機能.
 * SQLのベース文を変えずにメソッド経由で条件を指定すること.
 */
abstract class AbstractDbProvider(protected val dbm : DatabaseHelper, private val tableName : String) {

    /**
     * テーブル全削除.
     * @return 結果
     */
    fun cleanTable() : Boolean {
        // true only when the delete and the transaction commit both complete without throwing.
        var result: Boolean
        try {
            val writableDatabase = dbm.writableDatabase
            writableDatabase.beginTransaction()
            writableDatabase.execSQL("DELETE FROM $tableName")
            writableDatabase.setTransactionSuccessful()
            writableDatabase.endTransaction()
            result = true
        } catch (e: Exception) {
            e.printStackTrace()
            result = false
        }

        return result
    }


    /**
     * List取得
     *
     * @param whereArg 条件
     * @param args  where句に対するパラメータ
     * @param orderArg order指定
     * @param start  startのindex
     * @param items 取得するアイテム数
     * @return 配列
     */
    internal fun getList(whereArg: String?, args: Array<String>, orderArg: String?, start: Int, items: Int): List<Map<String, String>> {
        var vector: List<Map<String, String>>?
        try {
            //SQL文の作成
            val db = dbm.writableDatabase
            // Clauses are added only when given: a null or empty whereArg or orderArg adds
            // nothing.
            var queryWhere = if (whereArg != null && whereArg.isNotEmpty()) " WHERE $whereArg" else ""
            // ORDER BYの設定
            queryWhere += if (orderArg == null || orderArg.isEmpty()) "" else " ORDER BY $orderArg"
            // 取得範囲を指定する
            queryWhere += if (start < 0 || items <= 0) "" else " LIMIT $start,$items"
            vector = dbm.getAllRows(db, "SELECT * FROM $tableName $queryWhere", args)
        } catch (e: Exception) {
            e.printStackTrace()
            vector = null
        }

        // A failed query and a query with no rows both come back as an empty list.
        return vector ?: emptyList()
    }


    /**
     * 特定の(1件)のレコードを返す.
     * @param whereArg 条件
     * @param args  where句に対するパラメータ
     * @param orderArg order指定
     * @param ind 取得するレコードのindex
     * @return 結果
     */
    internal fun getRecord(whereArg: String?, args: Array<String>, orderArg: String?, ind: Int): Map<String, String>? {
        var vector: Map<String, String>?
        try {
            //SQL文の作成
            val db = dbm.writableDatabase
            var queryWhere = if (whereArg != null && whereArg.isNotEmpty()) " WHERE $whereArg" else ""
            queryWhere += if (orderArg == null || orderArg.isEmpty()) "" else " ORDER BY $orderArg"
            // Always limited to one row at offset ind, so ind 0 picks the first row of the ordered
            // result.
            queryWhere += " LIMIT $ind, 1"
            vector = dbm.getVector(db, "SELECT * FROM $tableName $queryWhere", args)
        } catch (e: Exception) {
            e.printStackTrace()
            vector = null
        }

        // An empty map is also turned into null, so null means either no row or an error.
        if (vector == null || vector.isEmpty())
            return null
        else
            return vector
    }


    /**
     * 特定の(1件)のレコードを返す.
     *
     * @param whereArg 条件
     * @param args  where句に対するパラメータ
     * @return 結果
     */
    internal fun getRecord(whereArg: String?, args: Array<String>): Map<String, String>? {
        var vector: Map<String, String>?
        try {
            //SQL文の作成
            val db = dbm.writableDatabase
            val queryWhere = if (whereArg != null && whereArg.isNotEmpty()) " WHERE $whereArg" else ""
            // No ORDER BY or LIMIT here; which row comes back when several match is left to
            // getVector.
            vector = dbm.getVector(db, "SELECT * FROM $tableName $queryWhere", args)
        } catch (e: Exception) {
            e.printStackTrace()
            vector = null
        }

        if (vector == null || vector.isEmpty())
            return null
        else
            return vector
    }


    /**
     * 特定のレコードのカウント数.
     * @param whereArg 条件
     * @param args  where句に対するパラメータ
     * @return 件数
     */
    fun getCount(whereArg: String?, args: Array<String>): Int {
        var count: Int
        try {
            //SQL文の作成
            val db = dbm.writableDatabase
            val queryWhere = if (whereArg != null && whereArg.length > 0) " WHERE $whereArg" else ""
            // The scalar comes back as a string and is parsed; a null or non-numeric result throws
            // and ends up as 0.
            count = Integer.valueOf(dbm.getScalar(db, "SELECT COUNT(*) FROM $tableName $queryWhere", args))!!
        } catch (e: Exception) {
            e.printStackTrace()
            count = 0
        }

        return count
    }


    /**
     * 特定のレコードの削除
     * @param where 条件
     * @param args  where句に対するパラメータ
     */
    fun deleteRecords(where: String?, args: Array<String>) {
        try {
            //SQL文の作成
            val db = dbm.writableDatabase
            val queryWhere = if (where != null && where.length > 0) " WHERE $where" else ""
            // args are bound to the ? placeholders in where; a null or empty where deletes every
            // row of the table.
            db.execSQL("DELETE FROM " + tableName + " " + queryWhere, args)

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    companion object {
        private val TAG = AbstractDbProvider::class.java.canonicalName
    }

}
