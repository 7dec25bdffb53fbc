package com.welnonex.android.api.events

import com.welnonex.android.api.dto.Channel

/*
* Encapsulates either a list of channels or an error depending on the success of the API request
*/
class ChannelsEvent : BaseDataRequestEvent<List<Channel>> {
    /**
     * On failure data() returns null; on success it returns channelList.
     */
    constructor(siteId : Long, ex: Exception) : super(siteId, ex)

    constructor(siteId : Long, channelList : List<Channel>) : super(siteId, channelList)
}
