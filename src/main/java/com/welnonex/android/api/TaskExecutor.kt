/*
 * Runs a batch of tasks in order on a pooled background thread at background priority, then
 * reports once on the main thread: done after all succeed, or failed with the first exception,
 * which skips the remaining tasks.
 */
package com.welnonex.android.api

import android.os.Handler
import android.os.Looper
import android.os.Process
import com.welnonex.android.api.tasks.Task
import java.util.concurrent.Executors

/**
 * Simple task executor class.
 */
internal object TaskExecutor {
    private val executor = Executors.newCachedThreadPool()

    fun execute(callback: TaskResult, vararg tasks: Task) {
        executor.execute {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
            val handler = Handler(Looper.getMainLooper())
            try {
                for (task in tasks) {
                    task.execute()
                }
                handler.post { callback.done() }
            } catch (e: Exception) {
                handler.post { callback.failed(e) }
            }
        }
    }

    internal interface TaskResult {
        fun done()
        fun failed(e: Exception)
    }
}
