/*
 * Binds TED items into cover tiles and routes each tap by item type. Types 1 and 4 open the web
 * page screen, types 2 and 3 open the video player, and any other type does nothing when tapped.
 */
package com.weldalix.arabti.adapter

import android.content.Intent
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.weldalix.arabti.R
import com.weldalix.arabti.act.VideoPlayer
import com.weldalix.arabti.act.WebPage
import com.weldalix.arabti.model.TED

class CommonAdapter(data: MutableList<TED>) :
    BaseQuickAdapter<TED, BaseViewHolder>(R.layout.film_view_layout, data) {

    override fun convert(holder: BaseViewHolder, item: TED) {
        holder.itemView.setOnClickListener {
            // For web types the video field is used as the page link, and the title extra is left
            // empty.
            if (item.type == 1 || item.type == 4) {
                val intent = Intent(context, WebPage::class.java)
                intent.putExtra("data:title", "")
                intent.putExtra("data:link", item.video)
                context.startActivity(intent)
            }
            if (item.type == 2 || item.type == 3) {
                val intent = Intent(context, VideoPlayer::class.java)
                intent.putExtra(VideoPlayer.VIDEO_PATH, item.video)
                // The player is also given the type, which is 2 or 3 here.
                intent.putExtra(VideoPlayer.VIDEO_TYPE, item.type)
                context.startActivity(intent)
            }
        }
        Glide.with(context).load(item.id).into(holder.getView<ImageView>(R.id.cover))
    }

}
