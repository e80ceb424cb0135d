/*
 * Shows a scrolling list of education news fetched over HTTP, with feed ads mixed in.
 * onViewCreated wires pull-to-refresh to loadData and load-more to loadMore. Each of those starts
 * an ad request through loadListAd, fetches a news page, and after a fixed delay merges in
 * whatever ads have arrived, using insertAd. adList is the state shared between the ad callback
 * and the delayed merges.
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
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.weldalix.arabti.R
import com.weldalix.arabti.ad.AdFeed
import com.weldalix.arabti.ad.AdSdk
import com.weldalix.arabti.ad.FeedAdWrap
import com.weldalix.arabti.model.EdFeedData
import com.weldalix.arabti.model.EdFeedInfo
import com.qmuiteam.qmui.widget.QMUITopBar
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Consumer
import rxhttp.wrapper.param.RxHttp

/**
 * Top-level, so every instance shares it; onCreateView replaces it with a new native ad loader
 * each time a view is created.
 */
var mTTAdNative: TTAdNative? = null

class EdNewsFragment : Fragment() {
    var type: String? = ""
    var title: String? = ""
    var isSub = false
    /**
     * Filled by the ad callback in loadListAd and emptied after each merge, so one batch of ads is
     * mixed into one page only; null when the ad response had no list.
     */
    private var adList: MutableList<FeedAdWrap>? = ArrayList()
    var adapter: EdNewsAdapter? = null
    var page = 1
    // Requests and delayed tasks that feed the view; dropped when the view goes.
    private val disposables = CompositeDisposable()
    /**
     * The no-argument constructor binds it to the looper of the creating thread, the main thread,
     * so the delayed merges run there.
     */
    private val handler = Handler()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        type = arguments?.getString("type")
        title = arguments?.getString("title")
        if (arguments != null) {
            isSub = requireArguments().getBoolean(IS_SUB, false)
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(context)
        return inflater.inflate(R.layout.fragment_news_cell, container, false)
    }

    private fun loadListAd() {
        AdSdk.getInstance()
            .loadFeed(activity,3 ,object : AdFeed.OnAdListInterface {
                override fun onTTAd(ads: List<TTNativeExpressAd>?) {
                    adList = ads
                        ?.map { t -> FeedAdWrap(1, t) }?.toMutableList()
                }
            })
    }

    /**
     * 将feed流中的广告穿插到列表中
     */
    private fun insertAd(list: List<EdFeedInfo>?): List<EdFeedInfo>? {
        // With no ad list the news comes back unchanged. Otherwise, while ads last, an ad row goes
        // before news items 0, 3, 6 and so on: 7 news items with 2 ads give ad, n0, n1, n2, ad,
        // n3, n4, n5, n6. A null news list gives an empty list.
        if (adList == null) {
            return list
        }
        val lastNewsList: MutableList<EdFeedInfo> = ArrayList()
        var index = 0
        if (list != null) {
            for (i in list.indices) {
                if (i % 3 == 0) {
                    if (adList!!.size > index) {
                        val adInfo = adList!![index]
                        // Ad rows have empty text fields and carry the ad in the last argument.
                        val news = EdFeedInfo("", "", "", "", "", adInfo)
                        lastNewsList.add(news)
                    }
                    index++
                }
                val news = list[i]
                lastNewsList.add(news)
            }
        }
        return lastNewsList
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val topBar = requireView().findViewById<QMUITopBar>(R.id.top_bar)
        val backButton = topBar.addLeftBackImageButton()
        backButton.setImageResource(R.drawable.back)
        backButton.setOnClickListener {
                activity?.finish()
            }
        requireView().findViewById<QMUITopBar>(R.id.top_bar).setTitle("教育焦点")
        requireView().findViewById<RecyclerView>(R.id.skill_list).setNestedScrollingEnabled(false)
        requireView().findViewById<RecyclerView>(R.id.skill_list).setLayoutManager(LinearLayoutManager(context))
        requireView().findViewById<RecyclerView>(R.id.skill_list).setAdapter(adapter)
        adapter = EdNewsAdapter(ArrayList())
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                .setOnRefreshListener { refreshlayout ->
                    loadData()
                    // Closes the refresh indicator after 2000 ms, whether or not the request has
                    // finished.
                    refreshlayout.finishRefresh(2000)
                }
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnLoadMoreListener { refreshlayout ->
            loadMore()

            refreshlayout.finishLoadMore(2000)
        }
        loadData()
    }

    private fun loadData(){
        page = 0

        loadListAd()
        disposables.add(RxHttp.get("https://sdk.look.360.cn/sdkv2/list?uid=YOUR_UID&sign=YOUR_SIGN&version=1.0.0.1001&sdkv=3&c=education&n=20")
                .asClass(EdFeedData::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<EdFeedData> {
                    override fun accept(t: EdFeedData) {

                        // Shows the plain page at once in a new adapter, so a refresh drops pages
                        // appended earlier; t.data.res must be non-null here.
                        adapter = EdNewsAdapter(t.data.res!!)
                        requireView().findViewById<RecyclerView>(R.id.skill_list).setAdapter(adapter)



                        // give the ad feed time to arrive before mixing it into the list
                        handler.postDelayed(Runnable {
                            // The list is rebuilt with ads only if they arrived within the 1800
                            // ms. Clearing adList afterwards keeps the same ads out of a later
                            // page.
                            if (adList != null && adList!!.size > 0) {
                                adapter?.setList(insertAd(t.data.res))
                                adList?.clear()
                            }
                        }, 1800)
                    }
                }, Consumer { it.printStackTrace() }))
    }

    private fun loadMore(){
        page += 1
        loadListAd()
        disposables.add(RxHttp.get("https://sdk.look.360.cn/sdkv2/list?uid=YOUR_UID&sign=YOUR_SIGN&version=1.0.0.1001&sdkv=3&c=education&n=20")
                .asClass(EdFeedData::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe(object: Consumer<EdFeedData>{
                    override fun accept(t: EdFeedData) {
                            // Unlike loadData, nothing shows until the delay ends. The page is
                            // then appended, with ads mixed in if any arrived and without them
                            // otherwise.
                            handler.postDelayed(Runnable {
                                if (adList != null && adList!!.size > 0) {
                                    var data = insertAd(t.data.res)
                                    if (data!=null) {
                                        adapter?.addData(data)
                                    }
                                    adList?.clear()
                                } else {
                                    if (t.data.res!=null){
                                        adapter?.addData(t.data.res!!)
                                    }
                                }
                            }, 1800)

                    }
                }, Consumer { it.printStackTrace() }))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposes outstanding requests and drops pending delayed tasks, so no callback reaches
        // requireView after the view is gone.
        disposables.clear()
        handler.removeCallbacksAndMessages(null)
    }

    companion object {
        const val IS_SUB = "is_sub"
    }
}
