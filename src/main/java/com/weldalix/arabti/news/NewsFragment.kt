/*
 * Builds a news screen with twelve category tabs over a swipeable pager. After the layout is
 * inflated, onViewCreated calls initPager. initPager adds the tab labels, then creates one
 * NewsCellFragment per category with its arguments set. It passes those fragments to
 * NewsFragmentAdapter as the pager's pages and binds the tab strip to the pager.
 */
package com.weldalix.arabti.news

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.weldalix.arabti.R
import kotlinx.android.synthetic.main.fragment_news.*

class NewsFragment : Fragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself; passing true would attach it twice.
        return inflater.inflate(R.layout.fragment_news, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The synthetic tabs and pager references are looked up in the fragment's inflated view,
        // so initPager must run only after onCreateView has returned that view.
        initPager()
    }

    //初始化viewpager
    private fun initPager() {
        // One builder, with the colours set once below, is reused for all twelve tabs; only the
        // text changes before each build.
        val builder = tabs.tabBuilder()
        builder.setColor(
            R.color.app_color_transparent,
            R.color.colorPrimary
        )
        // Keep the tab order the same as the order fragments are added to mList, because the pager
        // shows pages by list index. A new category needs both a tab and a fragment at the same
        // position.
        tabs.addTab(builder.setText("推荐").build(activity))
        tabs.addTab(builder.setText("国内").build(activity))
        tabs.addTab(builder.setText("国际").build(activity))
        tabs.addTab(builder.setText("娱乐").build(activity))
        tabs.addTab(builder.setText("体育").build(activity))
        tabs.addTab(builder.setText("军事").build(activity))
        tabs.addTab(builder.setText("科技").build(activity))
        tabs.addTab(builder.setText("财经").build(activity))
        tabs.addTab(builder.setText("时尚").build(activity))
        tabs.addTab(builder.setText("游戏").build(activity))
        tabs.addTab(builder.setText("汽车").build(activity))
        tabs.addTab(builder.setText("健康").build(activity))


        // Each page's arguments carry a "type" key and a "title" that matches its tab label.
        val mList = mutableListOf<NewsCellFragment>()
        val news1 = NewsCellFragment()
        // A new Bundle is created for every fragment because arguments keep a reference to the
        // Bundle. With one shared instance, every page would end up holding the last values
        // written.
        var bundle = Bundle()
        bundle.putString("type", "top")
        bundle.putString("title", "推荐")
        news1.arguments = bundle
        mList.add(news1)

        val news2 = NewsCellFragment()
        bundle = Bundle()
        bundle.putString("type", "guonei")
        bundle.putString("title", "国内")
        news2.arguments = bundle
        mList.add(news2)

        val news3 = NewsCellFragment()
        bundle = Bundle()
        bundle.putString("type", "guoji")
        bundle.putString("title", "国际")
        news3.arguments = bundle
        mList.add(news3)

        val news4 = NewsCellFragment()
        bundle = Bundle()
        bundle.putString("type", "yule")
        bundle.putString("title", "娱乐")
        news4.arguments = bundle
        mList.add(news4)

        val news5 = NewsCellFragment()
        bundle = Bundle()
        bundle.putString("type", "tiyu")
        bundle.putString("title", "体育")
        news5.arguments = bundle
        mList.add(news5)

        val news6 = NewsCellFragment()
        bundle = Bundle()
        bundle.putString("type", "junshi")
        bundle.putString("title", "军事")
        news6.arguments = bundle
        mList.add(news6)

        val news7 = NewsCellFragment()
        bundle = Bundle()
        bundle.putString("type", "keji")
        bundle.putString("title", "科技")
        news7.arguments = bundle
        mList.add(news7)

        val news8 = NewsCellFragment()
        bundle = Bundle()
        bundle.putString("type", "caijing")
        bundle.putString("title", "财经")
        news8.arguments = bundle
        mList.add(news8)

        val news9 = NewsCellFragment()
        bundle = Bundle()
        bundle.putString("type", "shishang")
        bundle.putString("title", "时尚")
        news9.arguments = bundle
        mList.add(news9)

        val news10 = NewsCellFragment()
        bundle = Bundle()
        bundle.putString("type", "youxi")
        bundle.putString("title", "游戏")
        news10.arguments = bundle
        mList.add(news10)

        val news11 = NewsCellFragment()
        bundle = Bundle()
        bundle.putString("type", "qiche")
        bundle.putString("title", "汽车")
        news11.arguments = bundle
        mList.add(news11)

        val news12 = NewsCellFragment()
        bundle = Bundle()
        bundle.putString("type", "jiankang")
        bundle.putString("title", "健康")
        news12.arguments = bundle
        mList.add(news12)

        // childFragmentManager is used because the pages are nested inside this fragment, so their
        // lifecycle follows this fragment's.
        pager.adapter = NewsFragmentAdapter(childFragmentManager, mList)
        tabs.setupWithViewPager(pager, false)
        tabs.notifyDataChanged()
    }

}
