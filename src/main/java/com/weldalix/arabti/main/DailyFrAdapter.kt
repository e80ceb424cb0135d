/*
 * Shows each Rank as a full page, with its drawable as the picture and a blurred copy behind it.
 * Tapping the picture opens the Rank's link in the web page screen with an empty title.
 */
package com.weldalix.arabti.main

import android.content.Intent
import android.graphics.BitmapFactory
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.weldalix.arabti.R
import com.weldalix.arabti.act.WebPage

import jp.wasabeef.blurry.Blurry

class DailyFrAdapter(data: MutableList<Rank>) : BaseQuickAdapter<Rank, BaseViewHolder>(R.layout.daily_fr_page_layout, data) {

    override fun convert(holder: BaseViewHolder, item: Rank) {
        holder.getView<ImageView>(R.id.daily_picture).setOnClickListener {
            val intent = Intent(context, WebPage::class.java)
            intent.putExtra("data:title", "")
            intent.putExtra("data:link", item.link)
            context.startActivity(intent)
        }
        Glide.with(context).load(item.id).into(holder.getView<ImageView>(R.id.daily_picture))
        // The id must be a drawable resource here. It is decoded with BitmapFactory on every bind,
        // while the picture itself is loaded by Glide.
        Blurry.with(context)
            .sampling(10)
            .from(BitmapFactory.decodeResource(context.resources, item.id))
            .into(holder.getView(R.id.daily_picture_bg))
    }

}
