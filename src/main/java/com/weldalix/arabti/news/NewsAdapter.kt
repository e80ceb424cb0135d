/*
 * Binds news rows and ad rows into one RecyclerView list, picking a branch by the view type that
 * the delegate installed in init assigns to each item. News types 1, 2 and 4 fill in the title,
 * source and date, and Glide thumbnails, and tapping the row opens WebPage with the item's title
 * and link. Types 3 and 5 carry a ready ad object in adInfo, mount its view into the row's
 * container and render it.
 */
package com.weldalix.arabti.news

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.weldalix.arabti.R
import com.weldalix.arabti.act.WebPage
import com.weldalix.arabti.ad.FeedAdWrap
import com.qq.e.ads.nativ.NativeExpressADView

class NewsAdapter(data: MutableList<News>?) : BaseDelegateMultiAdapter<News, BaseViewHolder>(data) {
    /**
     * Returns the adapter's own backing list, so changes made through it change what the adapter
     * holds.
     */
    val list: MutableList<News>
        get() = data

    /**
     * A type outside 1 to 5 matches no branch and leaves the holder's old content in place.
     */
    override fun convert(holder: BaseViewHolder, item: News) {
        if (holder.itemViewType == 1) {
            // The listener captures this item, so setting it again on every bind keeps a recycled
            // row from opening the previous row's article.
            holder.itemView.setOnClickListener(View.OnClickListener {
                val intent = Intent(context, WebPage::class.java)
                intent.putExtra("data:title", item.title)
                intent.putExtra("data:link", item.url)
                context.startActivity(intent)
            })
            holder.getView<TextView>(R.id.time).text = item.author_name + "  " + item.date
            holder.getView<TextView>(R.id.title).text = item.title
            Glide.with(context).load(item.thumbnail_pic_s).into(holder.getView<ImageView>(R.id.cover))
        } else if (holder.itemViewType == 2) {
            holder.itemView.setOnClickListener(View.OnClickListener {
                val intent = Intent(context, WebPage::class.java)
                intent.putExtra("data:title", item.title)
                intent.putExtra("data:link", item.url)
                context.startActivity(intent)
            })
            holder.getView<TextView>(R.id.time2).text = item.author_name + "  " + item.date
            holder.getView<TextView>(R.id.title2).text = item.title
            // The three image views take the item's three thumbnail fields in order.
            Glide.with(context).load(item.thumbnail_pic_s).into(holder.getView<ImageView>(R.id.iv1))
            Glide.with(context).load(item.thumbnail_pic_s02).into(holder.getView<ImageView>(R.id.iv2))
            Glide.with(context).load(item.thumbnail_pic_s03).into(holder.getView<ImageView>(R.id.iv3))
        } else if (holder.itemViewType == 3) {
            // The cast below expects the FeedAdWrap(1, it) that loadListAd builds, which wraps a
            // TTNativeExpressAd.
            val mTTAd = item.adInfo!!.data
            val adFrame = holder.getView<FrameLayout>(R.id.ad_container)
            // A recycled holder may still contain the previous row's ad view, so the container is
            // emptied before the new one is added; an older holder still showing this ad gives it up.
            adFrame.removeAllViews()
            ((mTTAd as TTNativeExpressAd).expressAdView.parent as? ViewGroup)?.removeView(mTTAd.expressAdView)
            adFrame.addView(mTTAd.expressAdView)
            mTTAd.render()
        } else if (holder.itemViewType == 4) {
            holder.itemView.setOnClickListener(View.OnClickListener {
                val intent = Intent(context, WebPage::class.java)
                intent.putExtra("data:title", item.title)
                intent.putExtra("data:link", item.url)
                context.startActivity(intent)
            })
            holder.getView<TextView>(R.id.title4).text = item.title
            Glide.with(context).load(item.thumbnail_pic_s).into(holder.getView<ImageView>(R.id.cover4))
            holder.getView<TextView>(R.id.tv_source4).text = item.author_name + "  " + item.date
        } else if (holder.itemViewType == 5) {
            val mGDTAd = item.adInfo!!.data
            val adFrame5 = holder.getView<FrameLayout>(R.id.ad_container)
            // These are the same detach-then-attach steps as type 3, except that here the ad
            // object is itself the view that gets added.
            adFrame5.removeAllViews()
            ((mGDTAd as NativeExpressADView).parent as? ViewGroup)?.removeView(mGDTAd)
            adFrame5.addView(mGDTAd)
            mGDTAd.render()
        }
    }

    init {
        // The delegate decides each item's view type, which picks the branch in convert.
        setMultiTypeDelegate(MyMultiTypeDelegate())
    }
}
