/*
 * Hosts a fixed set of eight daily pages in a ViewPager2. Each page pairs a bundled drawable with
 * a link, and the set is handed to DailyFrAdapter once the view exists.
 */
package com.weldalix.arabti.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.weldalix.arabti.R

class DailyFrFragment : Fragment() {

    var adapter: DailyFrAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Uses the same layout as DailyFragment, which holds the daily_vp pager.
        return inflater.inflate(R.layout.fragment_daily, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pages appear in list order, starting with da1. A new list and adapter are built each
        // time the view is created.
        adapter = DailyFrAdapter(mutableListOf(
            Rank(
                R.drawable.da1,
                "https://docs.example/daily/1"
            ),
            Rank(
                R.drawable.da2,
                "https://docs.example/daily/2"
            ),
            Rank(
                R.drawable.da3,
                "https://docs.example/daily/3"
            ),
            Rank(
                R.drawable.da4,
                "https://docs.example/daily/4"
            ),
            Rank(
                R.drawable.da5,
                "https://docs.example/daily/5"
            ),
            Rank(
                R.drawable.da6,
                "https://docs.example/daily/6"
            ),
            Rank(
                R.drawable.da7,
                "https://docs.example/daily/7"
            ),
            Rank(
                R.drawable.da8,
                "https://docs.example/daily/8"
            )
        ))
        // The view is already set at this point, so requireView returns the freshly inflated
        // layout.
        requireView().findViewById<ViewPager2>(R.id.daily_vp).adapter = adapter
    }
}
