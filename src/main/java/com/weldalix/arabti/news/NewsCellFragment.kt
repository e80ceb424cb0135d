/*
 * Shows one news category as a pull-to-refresh list, fetching pages of 12 items for the type
 * passed in arguments. Refresh and load-more each start an ad request through loadListAd and a
 * page request together. When ads are on, a task posted 1.8 s later merges the ads that have
 * reached adList into the page via insertAd, then clears them. onDestroyView drops pending
 * requests and tasks.
 */
package com.weldalix.arabti.news

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.weldalix.arabti.R
import com.weldalix.arabti.ad.AdFeed
import com.weldalix.arabti.ad.AdSdk
import com.weldalix.arabti.ad.FeedAdWrap
import com.qmuiteam.qmui.widget.QMUITopBar
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable

import rxhttp.wrapper.param.RxHttp

class NewsCellFragment : Fragment() {
    var adapter: NewsAdapter? = null
    /**
     * loadData resets this to 0 and loadMore raises it before requesting, so the first load-more
     * after a refresh asks for page 1.
     */
    var page: Int = 1
    var type: String? = ""
    var title: String? = ""
    /**
     * Each ad callback replaces this whole list, and a delayed task empties it after use, so it
     * holds only ads not yet placed.
     */
    private var adList: MutableList<FeedAdWrap>? = ArrayList()
    // Requests and delayed tasks that feed the view; dropped when the view goes.
    private val disposables = CompositeDisposable()
    /**
     * The no-argument Handler posts to the looper of the thread that creates the fragment.
     */
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        type = arguments?.getString("type")
        title = arguments?.getString("title")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(context)
        return inflater.inflate(R.layout.fragment_news_cell, container, false)
    }

    private fun loadListAd() {
        // Asks for 3 ads, one for each slot that insertAd opens in a 12-item page, at items 0, 4
        // and 8.
        AdSdk.getInstance().loadFeed(activity, 3, object : AdFeed.OnAdListInterface {
            override fun onTTAd(ads: MutableList<TTNativeExpressAd>?) {
                adList = ads?.map {
                    FeedAdWrap(1, it)
                }?.toMutableList()
            }
        })
    }

    // puts the next loaded ad in front of every fourth news item
    private fun insertAd(list: MutableList<News>): MutableList<News> {
        // index counts groups of four, not ads placed, and advances even when no ad is left, so ad
        // k only ever goes in front of group k.
        var index = 0

        val resultList = mutableListOf<News>()

        for ((i, p) in list.withIndex()) {
            if (i % 4 == 0) {
                if (adList!!.size > index) {
                    // The ad row is a News with blank text fields, type 3 and the wrap as its ad
                    // info. With 12 items and 3 ads the result has 15 rows: an ad, items 0 to 3,
                    // an ad, items 4 to 7, an ad, items 8 to 11. With only 2 ads the last group
                    // gets none, which gives 14 rows.
                    resultList.add(News("", "", "", "", "", "", "", "", "", 3,adList!![index]))
                }
                index++
            }
            resultList.add(p)
        }

        return resultList
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<QMUITopBar>(R.id.top_bar).visibility = View.GONE
        requireView().findViewById<QMUITopBar>(R.id.top_bar).setTitle(title)

        requireView().findViewById<RecyclerView>(R.id.skill_list).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.skill_list).adapter = adapter
        adapter = NewsAdapter(ArrayList())
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener { refreshlayout: RefreshLayout ->
            loadData()
            // The refresh indicator closes after 2000 ms, whatever the request does.
            refreshlayout.finishRefresh(2000)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnLoadMoreListener { refreshlayout: RefreshLayout ->
            loadMore()
            refreshlayout.finishLoadMore(2000)
        }
        loadData()
    }

    private fun loadData() {
        page = 0
        loadListAd()

        disposables.add(RxHttp.get("https://v.juhe.cn/toutiao/index?type=$type&page=$page&page_size=12&is_filter=&key=YOUR_API_KEY")
            .asClass(NewsData::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ p: NewsData ->
                adapter = NewsAdapter(p.result.data)
                requireView().findViewById<RecyclerView>(R.id.skill_list).adapter = adapter

                if (AdSdk.getInstance().isAdOpen) {
                    // The 1.8 s delay gives the ad request, started just before, time to fill
                    // adList. If it is still empty, the list is reset without ads. Used ads are
                    // cleared so they are not inserted again.
                    handler.postDelayed({
                        adapter?.setList(insertAd(p.result.data))
                        adList?.clear()
                    }, 1800)
                }
            }, { it.printStackTrace() }))
    }

    /**
     * Appends the next page to the current adapter. When ads are on, it merges ads with the same
     * delay as loadData.
     */
    private fun loadMore() {
        page += 1
        loadListAd()
        disposables.add(RxHttp.get("https://v.juhe.cn/toutiao/index?type=$type&page=$page&page_size=12&is_filter=&key=YOUR_API_KEY")
            .asClass(NewsData::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ p: NewsData ->
                if (AdSdk.getInstance().isAdOpen) {
                    handler.postDelayed({
                        // If the ads have not loaded by now, this page is added without ads.
                        if (adList != null && adList!!.size > 0) {
                            adapter?.addData(insertAd(p.result.data))
                            adList?.clear()
                        } else {
                            adapter?.addData(p.result.data)
                        }
                    }, 1800)
                } else {
                    adapter?.addData(p.result.data)
                }
            }, { it.printStackTrace() }))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear disposes pending requests but keeps the container usable if the view is created
        // again.
        disposables.clear()
        // A null token removes every pending delayed insert, so none runs against a destroyed
        // view.
        handler.removeCallbacksAndMessages(null)
    }
}
