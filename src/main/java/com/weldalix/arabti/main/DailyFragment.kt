/*
 * Fetches daily entries one day per request, starting with today, and feeds them into a pager
 * through DailyAdapter. Each response is appended and then triggers the request for the previous
 * day.
 */
package com.weldalix.arabti.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.weldalix.arabti.R
import com.weldalix.arabti.model.DailyInfo

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import java.text.SimpleDateFormat
import java.util.Date

import rxhttp.wrapper.param.RxHttp

class DailyFragment : Fragment() {

    var adapter: DailyAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_daily, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The response is handled on the main thread after this method has returned, so the
        // adapter below is already assigned.
        loadData(0)
        adapter = DailyAdapter(mutableListOf())
        requireView().findViewById<ViewPager2>(R.id.daily_vp).adapter = adapter
    }

    private fun getDateOffset(offset: Int): String {
        // The offset counts whole days back from now. For example, offset 2 gives the date 48
        // hours earlier, in the default time zone.
        val date = Date(System.currentTimeMillis() - offset * 86400000)
        return SimpleDateFormat("yyyy-MM-dd").format(date)
    }

    // Loads one day at a time, going back until seven days are shown
    private fun loadData(offset: Int) {
        RxHttp.get(
            "https://open.iciba.com/dsapi/?date=" + getDateOffset(offset)
        )
            .asClass(DailyInfo::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                adapter?.addData(it)
                if (adapter?.data!!.size < 7) {
                    // The list size becomes the next offset. After today's entry is added, size 1
                    // fetches yesterday, and this continues up to offset 6. A failed request is
                    // only printed, which ends the chain.
                    loadData(adapter?.data!!.size)
                }
            }, { it.printStackTrace() })
    }
}
