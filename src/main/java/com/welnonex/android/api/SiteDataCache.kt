/*
 * Keeps per-site request results in an LRU cache of 100 entries, keyed by the request name
 * followed by the parameters' string forms in square brackets. store and lookUp build the same key
 * through createKey, so a value is found again only with an equal request name and equal parameter
 * strings, and storing null removes the entry. clearExpiredData drops every key of one request
 * name and stamps lastCleanTime. createKey reuses one shared buffer and is only called from the
 * synchronized methods.
 */
package com.welnonex.android.api

import android.util.LruCache
import com.welnonex.android.utils.AppLogger

class SiteDataCache internal constructor(internal val siteId: Long) {

    companion object {
        var TAG = SiteDataCache::class.java.simpleName
    }

    private val values: LruCache<String, CacheEntry> = LruCache(100)
    private val keySb = StringBuffer()
    var lastCleanTime = System.currentTimeMillis()

    @Synchronized
    internal fun <T> lookUp(request: String, vararg params: Any): T? {
        // Parameters are joined with no separator, so lookUp("x", 5, "a") reads key "x[5a]", and
        // params (1, 23) and (12, 3) give the same key.
        val key = createKey(request, *params)
        val entry = values.get(key)
        return if (entry != null) {
            @Suppress("UNCHECKED_CAST")
            entry.data as T?
        } else {
            null
        }
    }

    @Synchronized
    internal fun store(data: Any?, request: String, vararg params: Any) {
        val key = createKey(request, *params)
        if (data != null) {
            values.put(key, CacheEntry(data))
        } else {
            values.remove(key)
        }
    }

    @Synchronized
    fun clearExpiredData(requestName: String) {
        val prefix = "$requestName["
        val keysToRemove = ArrayList<String>()
        // Keys are gathered from a snapshot first and removed afterwards, so the cache is not
        // changed while its keys are walked.
        for (key in values.snapshot().keys) {
            if (key.startsWith(prefix)) {
                keysToRemove.add(key)
            }
        }
        for (key in keysToRemove) {
            values.remove(key)
        }
        lastCleanTime = System.currentTimeMillis()
    }

    internal fun log() {
        AppLogger.d(TAG, String.format("size: %d, hit: %d, miss: %d", values.size(), values.hitCount(), values.missCount()))
    }

    internal fun trim() {
        AppLogger.d(TAG, "trim the cache")
        // Halves the entry count, evicting least recently used entries first; 80 entries shrink to
        // 40.
        values.trimToSize(values.size() / 2)
    }

    private fun createKey(request: String, vararg params: Any): String {
        keySb.setLength(0)
        keySb.append(request)
        keySb.append("[")
        for (o in params) {
            keySb.append(o.toString())
        }
        keySb.append("]")
        return keySb.toString()
    }

    private class CacheEntry internal constructor(internal val data: Any) {
        val time: Long = System.currentTimeMillis()

        constructor(data: Any, additional: String) : this(data)
    }

}
