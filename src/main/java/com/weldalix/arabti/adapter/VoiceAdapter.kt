/*
 * Renders each voice record as one row with two texts, its src and its dist. Rows have no click
 * handling.
 */
package com.weldalix.arabti.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.weldalix.arabti.R
import com.weldalix.arabti.model.VoiceItem

class VoiceAdapter(data: MutableList<VoiceItem>) :
    BaseQuickAdapter<VoiceItem, BaseViewHolder>(R.layout.item_voice_record, data) {

    override fun convert(holder: BaseViewHolder, item: VoiceItem) {
        holder.itemView.apply {
            findViewById<TextView>(R.id.tv_from).text = item.src
            findViewById<TextView>(R.id.tv_to).text = item.dist
        }
    }
}
