/*
 * Wraps an optional list of billing reports, which may be null.
 */
package com.welnonex.android.api.dto.savings

data class SelfServeBillingData(
        val selfServeBillingData: List<BillingReport>?
)
