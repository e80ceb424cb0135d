/*
 * Picks the row layout for each EdFeedInfo in the news list. getItemType passes the position and
 * item to getType. getType checks the ad type first and the row position second. The init block
 * maps each returned number to a layout for the adapter to inflate.
 */
package com.weldalix.arabti.news

import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.weldalix.arabti.R
import com.weldalix.arabti.model.EdFeedInfo

class EdMultiTypeDelegate : BaseMultiTypeDelegate<EdFeedInfo>() {
    override fun getItemType(data: List<EdFeedInfo>, position: Int): Int {
        return getType(position, data[position])
    }



    /**
     * Ad rows win over position: adInfo type 1 gives 3 and type 2 gives 5. Otherwise positions 3,
     * 7, 11 and so on get 4 when i is non-blank. For example, position 7 with a blank i falls
     * through to 1.
     */
    private fun getType(pos: Int, news: EdFeedInfo): Int {
        // ad type
        news.adInfo?.let {
            if (it.type == 1) {
                return 3
            }
        }

        news.adInfo?.let {
            if (it.type == 2) {
                return 5
            }
        }

        // Big img
        if (pos != 0 && pos % 4 == 3 && news.i?.isNotBlank() == true) {
            return 4
        }

        // General
        return 1
    }

    init {
        addItemType(1, R.layout.skill_view_layout)
        addItemType(2, R.layout.skill_view_layout2)
        addItemType(3, R.layout.skill_item_layout)
        addItemType(4, R.layout.skill_view_layout3)
        addItemType(5, R.layout.skill_item_layout5)
    }
}
