package com.welnonex.android.api.events

import com.welnonex.android.api.dto.savings.HddCdd

/**
 * Encapsulates HDD / CDD data or an exception if the
 * request to the API failed. Encapsulates the tag sent in the request to the API so the
 * receiver could verify them if they wish
 */
class HddCddDataEvent(val data: List<HddCdd>, val error: Throwable?, val tag: Any) {

    constructor(data: List<HddCdd>, tag: Any) : this(data, null, tag)

    /**
     * On error, data is an empty list rather than null, so receivers can iterate without checks.
     */
    constructor(error: Throwable, tag: Any) : this(emptyList<HddCdd>(), error, tag)
}
