/*
 * Tests the history tab. It checks the empty picture when there are no rows and newest-first
 * listing. It checks that a tap copies a row's result and that a long press deletes the row
 * through a confirm dialog. It also checks reloading on RefreshEvent after the fragment's view was
 * torn down and rebuilt. Rows are written straight through CacheFileDao, so the tab shows exactly
 * what the test put in the database.
 */
package com.weldalix.arabti

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.weldalix.arabti.act.RefreshEvent
import com.weldalix.arabti.act.TranslateRecordFragment
import com.weldalix.arabti.model.CacheFile
import com.weldalix.arabti.model.CacheFileDao
import org.junit.Assert.assertEquals
import org.greenrobot.eventbus.EventBus
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class HistoryTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun showsTheEmptyPictureWithoutRows() {
        val root = launchMain().tab<TranslateRecordFragment>(R.id.menu3)
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.iv_empty).visibility)
    }

    @Test
    fun listsNewestFirstCopiesAndDeletes() {
        val dao = CacheFileDao(app)
        // The rows are inserted in the order 一, 二, 三, so newest-first listing expects 三, 二, 一.
        for ((name, result) in listOf("一" to "1", "二" to "2", "三" to "3")) {
            dao.add(CacheFile().apply { this.name = name; this.result = result; time = "2026-12-13" })
        }
        val root = launchMain().tab<TranslateRecordFragment>(R.id.menu3)
        assertEquals(View.GONE, root.findViewById<View>(R.id.iv_empty).visibility)
        val list = root.findViewById<RecyclerView>(R.id.history_list)
        idleUntil { list.childCount == 3 }
        // Sorting by top puts the rows in screen order, whatever order the RecyclerView keeps its
        // children in.
        val rows = (0 until 3).map { list.getChildAt(it) }.sortedBy { it.top }
        assertEquals(listOf("三", "二", "一"), rows.map { it.findViewById<TextView>(R.id.tv_file_name).text.toString() })

        // The top row is 三, so its result "3" should land on the clipboard.
        rows[0].performClick()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("3", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("复制成功！", toastText())

        // rows[1] is 二. Deleting it leaves 一 and 三 in the table in insertion order, and two rows
        // in the list.
        rows[1].performLongClick()
        idleUntil { dialogWith("是否删除这条记录？") != null }
        clickText(dialogWith("删除")!!, "删除")
        assertEquals(listOf("一", "三"), dao.queryForAll()!!.map { it.name })
        idleUntil { list.adapter!!.itemCount == 2 }
    }

    @Test
    fun refreshesAfterItsViewComesBack() {
        val history = TranslateRecordFragment()
        val host = host(history)
        // The replace with a back-stack entry destroys the history fragment's view, and popping
        // rebuilds it. The event posted below must therefore reach the fragment in its rebuilt
        // state.
        host.supportFragmentManager.beginTransaction().replace(android.R.id.content, Fragment()).addToBackStack(null).commit()
        host.supportFragmentManager.executePendingTransactions()
        host.supportFragmentManager.popBackStackImmediate()
        CacheFileDao(app).add(CacheFile().apply { name = "一"; result = "1"; time = "2026-12-13" })
        EventBus.getDefault().post(RefreshEvent())
        idleUntil { true }
        assertEquals(1, history.adapter!!.itemCount)
        assertEquals(View.GONE, history.requireView().findViewById<View>(R.id.iv_empty).visibility)
    }
}
