/*
 * Picks a row layout for each News item in a multi-type list. addItemType registers five type
 * codes and their layouts, and getItemType chooses a code from the item's ad field, its position
 * and its thumbnails.
 */
package com.weldalix.arabti.news

import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.weldalix.arabti.R

class MyMultiTypeDelegate : BaseMultiTypeDelegate<News>() {
    init {
        addItemType(
            1,
            R.layout.skill_view_layout
        )
        addItemType(
            2,
            R.layout.skill_view_layout2
        )
        addItemType(
            3,
            R.layout.skill_item_layout
        )
        addItemType(
            4,
            R.layout.skill_view_layout3
        )

        addItemType(
            5,
            R.layout.skill_item_layout5
        )
    }

    override fun getItemType(data: List<News>, position: Int): Int {
        return getType(position, data[position])
    }

    /**
     * Examples with no ad: position 5 with all three thumbnails gives 2, position 5 missing one
     * gives 1, position 7 gives 4, and position 0 gives 1.
     */
    private fun getType(pos: Int, news: News): Int {
        var hasThreeThumbnails = false
        if (news.thumbnail_pic_s!=null && news.thumbnail_pic_s!!.isNotEmpty() && news.thumbnail_pic_s02!=null && news.thumbnail_pic_s02!!.isNotEmpty() && news.thumbnail_pic_s03!=null && news.thumbnail_pic_s03!!.isNotEmpty()){
            hasThreeThumbnails = true
        }
        // Ad types 1 and 2 take priority over the position rules; news rows carry no adInfo.
        return if (news.adInfo?.type == 1) {
            3
        } else if (news.adInfo?.type == 2) {
            5
        } else if (pos != 0 && pos % 4 == 1 && hasThreeThumbnails) {
            2
        } else if (pos != 0 && pos % 4 == 3) {
            4
        } else {
            1
        }
    }
}
