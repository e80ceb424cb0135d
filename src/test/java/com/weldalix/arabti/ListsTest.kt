/*
 * Tests the list screens against the services: the learning list, the education feed and the news
 * categories. It covers their ad rows, pull-to-refresh, load-more, and row taps that open WebPage
 * or VideoPlayer. Further tests check that lists keep their rows when requests fail and stay empty
 * when their screen closes before pages arrive. Others check that the local daily pages and the
 * film rows open the right targets. Shared helpers tap a row, compare web-page extras, and drive a
 * refresh followed by a load-more.
 */
package com.weldalix.arabti

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.weldalix.arabti.act.DailyAct
import com.weldalix.arabti.act.LearnAct
import com.weldalix.arabti.act.SkillAct
import com.weldalix.arabti.act.TranslateFragment
import com.weldalix.arabti.act.VideoPlayer
import com.weldalix.arabti.act.WebPage
import com.weldalix.arabti.adapter.CommonAdapter
import com.weldalix.arabti.adapter.LearnGodAdapter
import com.weldalix.arabti.main.DailyFragment
import com.weldalix.arabti.main.DailyFrFragment
import com.weldalix.arabti.model.TED
import com.weldalix.arabti.news.EdNewsAdapter
import com.weldalix.arabti.news.EdNewsFragment
import com.weldalix.arabti.news.NewsAdapter
import com.weldalix.arabti.news.NewsCellFragment
import com.weldalix.arabti.news.NewsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.TestScheduler
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class ListsTest : AppTest() {
    /** Taps the row at [position] and gives back the activity it starts. */
    private fun tap(activity: Activity, list: RecyclerView, position: Int): Intent {
        // Scrolling first makes the RecyclerView lay out a holder for an off-screen row, and the
        // wait lets that layout pass run.
        list.scrollToPosition(position)
        idleUntil { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // nextStartedActivity is the intent the tap passed to startActivity on that activity.
        return shadowOf(activity).nextStartedActivity
    }

    private fun assertWebPage(intent: Intent, title: String?, link: String?) {
        assertEquals(WebPage::class.java.name, intent.component!!.className)
        assertEquals(title to link, intent.getStringExtra("data:title") to intent.getStringExtra("data:link"))
    }

    /** Binds the ad row at 0 to new holders, as the list does when it comes back into view. */
    private fun rebindFirstAd(list: RecyclerView) {
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // Type 3 matches the view type the feed tests expect at row 0. Two fresh holders bind that
        // same ad row in turn, so the assertions that follow run on a list whose ad has been bound
        // twice.
        repeat(2) { adapter.bindViewHolder(adapter.createViewHolder(list, 3), 0) }
    }

    private fun pullAndLoadMore(refresh: SmartRefreshLayout, list: RecyclerView, rowsAfter: Int) {
        val first = list.adapter
        refresh.autoRefresh()
        // The wait ends only on a different adapter object that holds rows, so an unchanged
        // adapter keeps waiting.
        idleUntil { idleFor(100); list.adapter !== first && list.adapter!!.itemCount > 0 }
        // This lets the refresh settle before load-more is asked for.
        idleFor(2500)
        val rows = list.adapter!!.itemCount
        refresh.autoLoadMore()
        // Waits for the count to grow past the refreshed size, then checks the exact total.
        idleUntil { idleFor(100); list.adapter!!.itemCount > rows }
        assertEquals(rowsAfter, list.adapter!!.itemCount)
    }

    @Test
    fun learningListShowsFifteenEntriesAndOpensThem() {
        val controller = Robolectric.buildActivity(LearnAct::class.java).setup()
        val learn = controller.get()
        val list = learn.findViewById<RecyclerView>(R.id.record_list)
        // Each entry's id is its cover drawable, expected to be t1 to t15 in order.
        val pictures = (list.adapter as LearnGodAdapter).data.map { it.id }
        assertEquals((1..15).map { learn.resources.getIdentifier("t$it", "drawable", learn.packageName) }, pictures)
        assertTrue(learn.supportFragmentManager.fragments[0].childFragmentManager.fragments[0] is DailyFragment)
        // Position 13 is the fourteenth entry, which opens as a web page with an empty title.
        assertWebPage(tap(learn, list, 13), "", "https://learn.example/docs/rank14")
        // After recreate, fm_container may hold only one fragment, so restored state must not add
        // a second.
        assertEquals(1, controller.recreate().get().supportFragmentManager.fragments.count { it.id == R.id.fm_container })
    }

    @Test
    fun educationFeedMixesAdsRefreshesLoadsMoreAndOpens() {
        val controller = Robolectric.buildActivity(SkillAct::class.java).setup()
        val skill = controller.get()
        val list = skill.findViewById<RecyclerView>(R.id.skill_list)
        idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        // Idling 1.8 s of looper time lets delayed main-thread work run before the rows are
        // checked.
        idleFor(1800)
        val rows = (list.adapter as EdNewsAdapter).data
        rebindFirstAd(list)
        // Ads are expected at every fourth position (0, 4 and 8) among 13 rows, which leaves 10
        // feed items.
        assertEquals(listOf(0, 4, 8), rows.indices.filter { rows[it].adInfo != null })
        // Ad rows show as type 3, rows 3, 7 and 11 as type 4, and the rest as type 1.
        assertEquals(listOf(3, 1, 1, 4, 3, 1, 1, 4, 3, 1, 1, 4, 1), rows.indices.map { list.adapter!!.getItemViewType(it) })
        assertWebPage(tap(skill, list, 1), rows[1].t, rows[1].u)
        // The 26 rows after load-more are twice the 13 rows of one page.
        pullAndLoadMore(skill.findViewById(R.id.refresh_layout), list, 26)
        assertEquals(1, controller.recreate().get().supportFragmentManager.fragments.count { it.id == R.id.fm_container })
    }

    @Test
    fun newsListsEachCategoryWithAdsRefreshesLoadsMoreAndOpens() {
        val news = NewsFragment()
        val host = host(news)
        assertEquals(12, host.findViewById<QMUITabSegment>(R.id.tabs).tabCount)
        val pager = host.findViewById<ViewPager>(R.id.pager)
        fun page(type: String): RecyclerView {
            // Pages get their cell fragments only as the pager creates them, so the wait is for
            // the cell of this category type to exist.
            idleUntil { news.childFragmentManager.fragments.any { (it as NewsCellFragment).type == type } }
            val cell = news.childFragmentManager.fragments.first { (it as NewsCellFragment).type == type }
            val list = cell.requireView().findViewById<RecyclerView>(R.id.skill_list)
            idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
            idleFor(1800)
            return list
        }
        val list = page("top")
        val rows = (list.adapter as NewsAdapter).data
        // Here the ads come every fifth row, at 0, 5 and 10.
        assertEquals(listOf(0, 5, 10), rows.indices.filter { rows[it].adInfo != null })
        rebindFirstAd(list)
        // Only the first ten view types are checked: ads at 0 and 5 as 3, rows 3 and 7 as 4, row 9
        // as 2, and the rest as 1.
        assertEquals(listOf(3, 1, 1, 4, 1, 3, 1, 4, 1, 2), (0..9).map { list.adapter!!.getItemViewType(it) })
        assertWebPage(tap(host, list, 1), rows[1].title, rows[1].url)
        // The news list's refresh layout is its direct parent; one refresh plus one load-more is
        // expected to give 18 rows.
        pullAndLoadMore(list.parent as SmartRefreshLayout, list, 18)

        // Pager index 3 is expected to hold the yule category, whose second row has a known title.
        pager.currentItem = 3
        assertEquals("阿拉伯电影节开幕", (page("yule").adapter as NewsAdapter).data[1].title)
    }

    @Test
    fun screensStayUpWhenTheServicesFail() {
        val skill = Robolectric.buildActivity(SkillAct::class.java).setup().get()
        val feed = skill.findViewById<RecyclerView>(R.id.skill_list)
        val news = NewsFragment()
        host(news)
        idleUntil { news.childFragmentManager.fragments.isNotEmpty() }
        val cell = news.childFragmentManager.fragments[0].requireView().findViewById<RecyclerView>(R.id.skill_list)
        idleUntil { (feed.adapter?.itemCount ?: 0) > 0 && (cell.adapter?.itemCount ?: 0) > 0 }
        idleFor(2500)
        // These counts come from working services, and the offline block must leave them
        // unchanged.
        val shown = feed.adapter!!.itemCount to cell.adapter!!.itemCount
        offline {
            // Each list is refreshed and extended while requests fail, and the daily screen and
            // translate tab are opened too. None of this may clear rows or leave an error for the
            // base class's after-check.
            for (refresh in listOf(feed.parent, cell.parent).map { it as SmartRefreshLayout }) {
                refresh.autoRefresh()
                idleFor(2500)
                refresh.autoLoadMore()
                idleFor(2500)
            }
            Robolectric.buildActivity(DailyAct::class.java).setup()
            launchMain().tab<TranslateFragment>(R.id.menu2)
        }
        assertEquals(shown, feed.adapter!!.itemCount to cell.adapter!!.itemCount)
    }

    @Test
    fun listsClosedBeforeTheirPagesArriveLetThemGo() {
        val io = TestScheduler()
        // Using a TestScheduler as the IO scheduler holds work scheduled on IO until
        // triggerActions, so both screens can close first.
        RxJavaPlugins.setIoSchedulerHandler { io }
        val skill = Robolectric.buildActivity(SkillAct::class.java).setup()
        val feed = skill.get().supportFragmentManager.fragments[0] as EdNewsFragment
        val news = NewsFragment()
        val host = host(news)
        idleUntil { news.childFragmentManager.fragments.isNotEmpty() }
        val cells = news.childFragmentManager.fragments.map { it as NewsCellFragment }
        skill.pause().stop().destroy()
        host.supportFragmentManager.beginTransaction().remove(news).commitNow()
        // Releasing the held work now delivers results to closed screens; their adapters must stay
        // empty, and no error may go unhandled.
        io.triggerActions()
        idleFor(2000)
        assertEquals(listOf(0) + cells.map { 0 }, listOf(feed.adapter!!.itemCount) + cells.map { it.adapter!!.itemCount })
    }

    @Test
    fun localDailyPagesShowEightPicturesAndOpenTheirLinks() {
        val host = host(DailyFrFragment())
        val pager = host.findViewById<ViewPager2>(R.id.daily_vp)
        assertEquals(8, pager.adapter!!.itemCount)
        // ViewPager2 keeps its pages in an inner RecyclerView, its first child, and the first
        // laid-out child there is page 0.
        val page = (pager.getChildAt(0) as RecyclerView).also { idleUntil { it.childCount > 0 } }.getChildAt(0)
        // The picture loads in the background, so the wait is for its drawable to be set.
        idleUntil { page.findViewById<ImageView>(R.id.daily_picture).drawable != null }
        assertNotNull(page.findViewById<ImageView>(R.id.daily_picture_bg).drawable)
        page.findViewById<ImageView>(R.id.daily_picture).performClick()
        // The first page is expected to open the first daily link with an empty title.
        assertWebPage(shadowOf(host).nextStartedActivity, "", "https://docs.example/daily/1")
    }

    @Test
    fun filmRowsOpenWebPagesOrThePlayer() {
        val host = host(Fragment())
        val list = RecyclerView(host).apply { layoutManager = LinearLayoutManager(host) }
        // Four film rows with types 1 to 4, each with a video path that names its type.
        list.adapter = CommonAdapter((1..4).map { TED(R.drawable.t1, it, "/films/$it") }.toMutableList())
        host.setContentView(list)
        // Types 1 and 4 open WebPage with the path as the link and an empty title.
        assertWebPage(tap(host, list, 0), "", "/films/1")
        assertWebPage(tap(host, list, 3), "", "/films/4")
        for (type in 2..3) {
            // Position type - 1 holds that type; types 2 and 3 open VideoPlayer with the path and
            // type as extras.
            val intent = tap(host, list, type - 1)
            assertEquals(VideoPlayer::class.java.name, intent.component!!.className)
            assertEquals("/films/$type" to type,
                intent.getStringExtra(VideoPlayer.VIDEO_PATH) to intent.getIntExtra(VideoPlayer.VIDEO_TYPE, 0))
        }
    }
}
