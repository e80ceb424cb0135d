/*
 * Builds a screen with a banner ad, a child DailyFragment and a vertical list of fifteen
 * image-and-link rows. onCreateView only inflates the layout. All wiring happens in onViewCreated,
 * because it reaches into the inflated view through requireView(), which throws before a view
 * exists. The rows are built in place as Rank values and handed to LearnGodAdapter, which decides
 * how each row is drawn and what its link is used for.
 */
package com.weldalix.arabti.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.weldalix.arabti.R
import com.weldalix.arabti.ad.AdSdk
import com.weldalix.arabti.adapter.LearnGodAdapter

class LearnGod : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_learn_god, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 广告sdk
        AdSdk.getInstance().showBanner(activity, requireView().findViewById(R.id.ad_container));
        // The child fragment manager ties DailyFragment's lifecycle to this fragment rather than
        // to the host activity.
        getChildFragmentManager().beginTransaction().add(R.id.banner, DailyFragment()).commit();
        requireView().findViewById<RecyclerView>(R.id.record_list).layoutManager = LinearLayoutManager(context)
        // With nested scrolling off, a scrolling parent in the layout moves the list instead of
        // the list scrolling on its own.
        requireView().findViewById<RecyclerView>(R.id.record_list).isNestedScrollingEnabled = false
        // Each drawable tN is paired with the link ending in rankN, for N from 1 to 15. List order
        // is display order, so inserting an entry here shifts every later row.
        val list = mutableListOf(
            Rank(
                R.drawable.t1,
                "https://learn.example/docs/rank1"
            ),
            Rank(
                R.drawable.t2,
                "https://learn.example/docs/rank2"
            ),
            Rank(
                R.drawable.t3,
                "https://learn.example/docs/rank3"
            ),
            Rank(
                R.drawable.t4,
                "https://learn.example/docs/rank4"
            ),
            Rank(
                R.drawable.t5,
                "https://learn.example/docs/rank5"
            ),
            Rank(
                R.drawable.t6,
                "https://learn.example/docs/rank6"
            ),
            Rank(
                R.drawable.t7,
                "https://learn.example/docs/rank7"
            ),
            Rank(
                R.drawable.t8,
                "https://learn.example/docs/rank8"
            ),
            Rank(
                R.drawable.t9,
                "https://learn.example/docs/rank9"
            ),
            Rank(
                R.drawable.t10,
                "https://learn.example/docs/rank10"
            ),
            Rank(
                R.drawable.t11,
                "https://learn.example/docs/rank11"
            ),
            Rank(
                R.drawable.t12,
                "https://learn.example/docs/rank12"
            ),
            Rank(
                R.drawable.t13,
                "https://learn.example/docs/rank13"
            ),
            Rank(
                R.drawable.t14,
                "https://learn.example/docs/rank14"
            ),
            Rank(
                R.drawable.t15,
                "https://learn.example/docs/rank15"
            )
        )
        val recordAdapter = LearnGodAdapter(list)
        requireView().findViewById<RecyclerView>(R.id.record_list).adapter = recordAdapter
    }
}
