/*
 * Binds a possibly null list of CacheFile records to item_record_history rows through
 * RecordHolder, and counts a null list as zero rows. refreshData replaces the list and redraws
 * every row.
 */
package com.weldalix.arabti.act

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.weldalix.arabti.R
import com.weldalix.arabti.model.CacheFile

class RecordAdapter(private var list: List<CacheFile>?) : RecyclerView.Adapter<RecordHolder>() {

  fun getList(): List<CacheFile>? {
    return list
  }

  /**
   * Swaps the list without notifying, so the rows on screen stay stale until the next refreshData
   * or other notify call.
   */
  fun setList(list: List<CacheFile>?) {
    this.list = list
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordHolder {
    val view = LayoutInflater.from(parent.context)
        .inflate(R.layout.item_record_history, parent, false)
    return RecordHolder(view)
  }

  fun refreshData(newList: List<CacheFile>?) {
    list = newList
    notifyDataSetChanged()
  }

  fun getData(): List<CacheFile>? {
    return list
  }

  override fun onBindViewHolder(holder: RecordHolder, position: Int) {
    holder.setData(list!![position])
  }

  override fun getItemCount(): Int {
    return list?.size ?: 0
  }
}
