/*
 * Holds one row of the multi-type news list; itemType comes from the constructor, and
 * MyMultiTypeDelegate treats adInfo as the ad marker.
 */
package com.weldalix.arabti.news

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.weldalix.arabti.ad.FeedAdWrap

data class News(
    var title: String?,
    var date: String?,
    var category: String?,
    var url: String?,
    var author_name: String?,
    var thumbnail_pic_s: String?,
    var thumbnail_pic_s02: String?,
    var thumbnail_pic_s03: String?,
    var is_content: String?,
    override val itemType: Int,
    var adInfo: FeedAdWrap?
) : MultiItemEntity
