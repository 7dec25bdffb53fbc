/*
 * Carries self-serve billing data with an optional error, and the data is required even when an
 * error is set.
 */
package com.welnonex.android.api.events

import com.welnonex.android.api.dto.savings.SelfServeBillingData

class UpdateSelfServeModalDataEvent @JvmOverloads constructor(
    val data: SelfServeBillingData,
    val error: Throwable? = null
) {

}
