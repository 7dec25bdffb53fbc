package com.welnonex.android.utils

import android.os.Process
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * Helper object to handle running of threads.
 */
object ThreadExecutor {
    private const val CORE_POOL_SIZE = 5
    private const val MAXIMUM_POOL_SIZE = 50
    /**
     * Idle threads above the core five end after this many seconds.
     */
    private const val KEEP_ALIVE = 10

    /**
     * The queue is bounded, so threads beyond the five core ones start only once 50 tasks are
     * waiting. With 50 threads busy and the queue full, execute throws RejectedExecutionException.
     */
    private val sWorkQueue: BlockingQueue<Runnable> = LinkedBlockingQueue(MAXIMUM_POOL_SIZE)

    private val sThreadFactory: ThreadFactory = object : ThreadFactory {
        private val mCount = AtomicInteger(1)

        override fun newThread(r: Runnable): Thread {
            val thread = "ThreadExecutor #" + mCount.getAndIncrement()
            // Lower the priority of the worker itself, not of the thread submitting the task
            val t = Thread({
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
                r.run()
            }, thread)
            return t
        }
    }

    private val sExecutor = ThreadPoolExecutor(
        CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE.toLong(), TimeUnit.SECONDS,
        sWorkQueue, sThreadFactory
    )

    /**
     * Run a Runnable in a background thread.
     * @param task  The task to be performed in the background thread.
     */
    fun runTask(task: Runnable) {
        sExecutor.execute(task)
    }
}
