/*
 * Clicks each item of the tab holding MineFragment (menu4) and reads back the effect. About and
 * feedback open their activities. The agreement and privacy items open WebPage with a title and a
 * UrlConst link in the data:title and data:link extras. Share opens a chooser whose wrapped text
 * names the app. Clean empties the cache_file_info history and restarts its ids. Update reports
 * the newest version in a toast.
 */
package com.weldalix.arabti

import android.content.Intent
import android.view.View
import com.weldalix.arabti.act.AboutActivity
import com.weldalix.arabti.act.FeedbackActivity
import com.weldalix.arabti.act.WebPage
import com.weldalix.arabti.main.MineFragment
import com.weldalix.arabti.model.CacheFile
import com.weldalix.arabti.model.CacheFileDao
import com.weldalix.arabti.model.DatabaseHelp
import com.weldalix.arabti.utils.UrlConst
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class MineTest : AppTest() {
    @Test
    fun opensItsScreensAndShares() {
        val main = launchMain()
        val root = main.tab<MineFragment>(R.id.menu4)
        // Clicks an item and returns the intent it started; nextStartedActivity also takes that
        // intent off the shadow's queue, so each call sees only its own click.
        fun open(item: Int): Intent {
            root.findViewById<View>(item).performClick()
            return shadowOf(main).nextStartedActivity
        }
        assertEquals(AboutActivity::class.java.name, open(R.id.item_about).component!!.className)
        assertEquals(FeedbackActivity::class.java.name, open(R.id.item_feedback).component!!.className)
        for ((item, title, link) in listOf(Triple(R.id.item_ag, "用户协议", UrlConst.getAg()),
                Triple(R.id.item_privacy, "隐私与政策", UrlConst.getAppPrivacy()))) {
            val page = open(item)
            assertEquals(WebPage::class.java.name, page.component!!.className)
            assertEquals(title to link, page.getStringExtra("data:title") to page.getStringExtra("data:link"))
        }
        val share = open(R.id.item_share)
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        @Suppress("DEPRECATION")
        val text = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // 阿拉伯语翻译官 is the app's name, the same text the about screen shows.
        assertTrue(text.contains("阿拉伯语翻译官"))
    }

    @Test
    fun clearsTheHistoryAndRestartsIds() {
        val app = RuntimeEnvironment.getApplication()
        val dao = CacheFileDao(app)
        // Two rows first, so they take ids 1 and 2 before the history is cleared.
        repeat(2) { dao.add(CacheFile().apply { name = "n$it"; result = "r$it" }) }
        val root = launchMain().tab<MineFragment>(R.id.menu4)
        root.findViewById<View>(R.id.item_clean).performClick()
        // The rows are gone right after the click; the toast is checked only after idling.
        assertEquals(0, dao.queryForAll()!!.size)
        idleFor(500)
        assertEquals("清理成功", toastText())
        dao.add(CacheFile().apply { name = "new" })
        val ids = DatabaseHelp.getHelp(app).getDao(CacheFile::class.java).queryRaw("select id from cache_file_info")
        // Raw SQL reads the stored id column directly: one row with id 1, after ids 1 and 2 were
        // used, shows that clearing also restarted the ids.
        assertEquals(listOf("1"), ids.results.map { it[0] })
    }

    @Test
    fun checksForUpdates() {
        val root = launchMain().tab<MineFragment>(R.id.menu4)
        root.findViewById<View>(R.id.item_update).performClick()
        idleFor(500)
        assertEquals("当前为最新版本", toastText())
    }
}
