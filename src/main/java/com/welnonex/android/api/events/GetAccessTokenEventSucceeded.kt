package com.welnonex.android.api.events

import com.welnonex.android.api.dto.OAuth2Token

// Fires when an access token is successfully fetched
class GetAccessTokenEventSucceeded(oAuth2Token: OAuth2Token) : GetAccessTokenEvent(oAuth2Token)
