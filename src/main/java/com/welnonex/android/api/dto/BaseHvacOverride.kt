/*
 * Abstract base that makes each subclass supply a string hvacId.
 */
package com.welnonex.android.api.dto

abstract class BaseHvacOverride {
    abstract val hvacId: String
}
