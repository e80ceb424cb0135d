/*
 * Fills each skill row with its time, title and cover image. Tapping the row opens its link in the
 * web page screen, with the same title that the row shows.
 */
package com.weldalix.arabti.adapter

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.weldalix.arabti.R
import com.weldalix.arabti.act.WebPage
import com.weldalix.arabti.model.Skill

class SkillAdapter(data: MutableList<Skill>) :
    BaseQuickAdapter<Skill, BaseViewHolder>(R.layout.skill_view_layout, data) {

    override fun convert(holder: BaseViewHolder, item: Skill) {
        holder.itemView.setOnClickListener {
            val intent = Intent(context, WebPage::class.java)
            intent.putExtra("data:title", item.title)
            intent.putExtra("data:link", item.link)
            context.startActivity(intent)
        }
        // The time string is shown exactly as stored on the item; no formatting happens here.
        holder.getView<TextView>(R.id.time).text = item.time
        holder.getView<TextView>(R.id.title).text = item.title
        Glide.with(context).load(item.cover).into(holder.getView<ImageView>(R.id.cover))
    }


}
