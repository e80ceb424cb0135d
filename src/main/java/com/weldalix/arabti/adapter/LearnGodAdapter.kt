/*
 * Shows each Rank as a cover image. Tapping the row opens its link in the web page screen with an
 * empty title.
 */
package com.weldalix.arabti.adapter

import android.content.Intent
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.weldalix.arabti.R
import com.weldalix.arabti.act.WebPage
import com.weldalix.arabti.main.Rank

class LearnGodAdapter(data: MutableList<Rank>) :
    BaseQuickAdapter<Rank, BaseViewHolder>(R.layout.learn_god_view_layout, data) {

    override fun convert(holder: BaseViewHolder, item: Rank) {
        holder.itemView.setOnClickListener {
            val intent = Intent(context, WebPage::class.java)
            intent.putExtra("data:title", "")
            intent.putExtra("data:link", item.link)
            context.startActivity(intent)
        }
        // The id is passed straight to Glide as the image source. In the daily pages, Rank ids are
        // drawable resources.
        Glide.with(context).load(item.id).into(holder.getView<ImageView>(R.id.cover))
    }

}
