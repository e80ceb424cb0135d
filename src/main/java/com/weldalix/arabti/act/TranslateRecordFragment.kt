/*
 * Shows the stored translation history in a RecyclerView, reading every CacheFile record through
 * CacheFileDao when the view is built and again on each RefreshEvent posted after a translation.
 * The fragment listens on EventBus only between onViewCreated and onDestroyView, and iv_empty is
 * shown whenever the adapter holds no records.
 */
package com.weldalix.arabti.act

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.weldalix.arabti.R
import com.weldalix.arabti.model.CacheFileDao
import com.qmuiteam.qmui.widget.QMUITopBar

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TranslateRecordFragment : Fragment() {
    var adapter: RecordAdapter? = null
    var cacheFileDao: CacheFileDao? = null
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, so it can touch views; it replaces the adapter data with a fresh
     * full query instead of appending the new record.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(msg: RefreshEvent) {
        adapter?.refreshData(cacheFileDao?.queryForAll())
        // A null adapter or null data counts as size 0, which shows the empty image.
        requireView().findViewById<ImageView>(R.id.iv_empty).visibility = if ((adapter?.getData()?.size ?: 0) > 0) View.GONE else View.VISIBLE
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.activity_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<QMUITopBar>(R.id.top_bar).setTitle("翻译记录")
        // reverseLayout is true, so adapter position 0 sits at the bottom and later rows stack
        // upward.
        requireView().findViewById<RecyclerView>(R.id.history_list).layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, true)
        // The dao is created here rather than in onCreate, before the fragment registers for
        // events below.
        cacheFileDao = CacheFileDao(context)
        adapter = RecordAdapter(cacheFileDao?.queryForAll())
        requireView().findViewById<RecyclerView>(R.id.history_list).adapter = adapter
        requireView().findViewById<ImageView>(R.id.iv_empty).visibility = if ((adapter?.getData()?.size ?: 0) > 0) View.GONE else View.VISIBLE
        // Registered while a view exists, as onDestroyView unregisters.
        EventBus.getDefault().register(this);
    }
}
