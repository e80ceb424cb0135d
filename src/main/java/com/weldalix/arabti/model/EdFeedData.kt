package com.weldalix.arabti.model

import com.weldalix.arabti.ad.FeedAdWrap

/**
 * The education feed's answer: data.res holds the items.
 */
data class EdFeedData(var data: EdFeedList)

/**
 * res is nullable, so readers get null rather than an empty list when it is missing.
 */
data class EdFeedList(var res: MutableList<EdFeedInfo>?)

/**
 * A feed item: t title, u link, i image, p publish time in seconds, s source; adInfo marks an ad row.
 */
data class EdFeedInfo(
    var t: String?,
    var u: String?,
    var i: String?,
    var p: String?,
    var s: String?,
    var adInfo: FeedAdWrap?
)
