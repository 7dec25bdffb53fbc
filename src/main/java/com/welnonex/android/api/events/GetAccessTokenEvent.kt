package com.welnonex.android.api.events

import com.welnonex.android.api.dto.OAuth2Token

// Base class for all GetAccessTokenEvents
sealed class GetAccessTokenEvent(val oAuth2Token: OAuth2Token? = null)
