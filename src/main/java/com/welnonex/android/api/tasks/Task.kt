/*
 * A contract for a unit of work that runs through execute, which may throw.
 */
package com.welnonex.android.api.tasks

interface Task {
  @Throws(Exception::class)
  fun execute()
}
