/*
 * Hands a prebuilt, fixed list of page fragments to a ViewPager by index, with the page count
 * equal to the list size.
 */
package com.weldalix.arabti.news

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class NewsFragmentAdapter(var fm: FragmentManager, var fmList: List<NewsCellFragment>)
    : FragmentPagerAdapter(fm) {
    override fun getCount(): Int {
        return fmList.size
    }

    override fun getItem(position: Int): Fragment {
        return fmList.get(position)
    }
}
