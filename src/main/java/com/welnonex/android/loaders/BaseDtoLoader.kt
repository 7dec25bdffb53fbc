/*
 * Loads a value on a background thread through the subclass's call(), caching the last result and
 * any exception. onStartLoading hands back the cached result at once and reloads only when nothing
 * is cached or the last load failed.
 */
package com.welnonex.android.loaders

import android.content.Context
import androidx.loader.content.AsyncTaskLoader

abstract class BaseDtoLoader<T>(
    context: Context,
    val siteId: Long,
    val endPointIds: ArrayList<Long> = ArrayList()
) : AsyncTaskLoader<T>(context) {

    @Volatile
    var error: Exception? = null
        private set

    @Volatile
    private var result: T? = null

    /**
     * True whenever there is no cached result or an error was recorded, so a failed or empty load
     * is retried on the next start.
     */
    override fun takeContentChanged(): Boolean {
        return result == null || error != null
    }

    override fun onStartLoading() {
        val result = this.result
        if (result != null) {
            deliverResult(result)
        }
        if (takeContentChanged()) {
            forceLoad()
        }
    }

    override fun onForceLoad() {
        super.onForceLoad()
        error = null
    }

    /**
     * On failure, returns null and stores the exception in error; an InterruptedException is
     * printed but not recorded.
     */
    override fun loadInBackground(): T? {
        try {
            return call()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        } catch (e: RuntimeException) {
            e.printStackTrace()
            error = e
        } catch (e: Exception) {
            e.printStackTrace()
            error = e
        }

        return null
    }

    /**
     * After a reset the data is dropped and both cached fields are cleared; when stopped, the data
     * is cached but not passed on.
     */
    override fun deliverResult(data: T?) {
        if (isReset) {
            result = null
            error = null
            return
        }

        result = data
        if (isStarted) {
            super.deliverResult(data)
        }
    }

    override fun onStopLoading() {
        super.onStopLoading()
        cancelLoad()
    }

    @Throws(Exception::class)
    protected abstract fun call(): T?

    override fun onReset() {
        result = null
    }
}
