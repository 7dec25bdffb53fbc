package com.welnonex.android.api.events

import com.welnonex.android.api.dto.OAuth2Token

// Fires when a request to get an access token fails for any reason
class GetAccessTokenEventFailed(oAuth2Token : OAuth2Token? = null, val error : Throwable): GetAccessTokenEvent(oAuth2Token)
