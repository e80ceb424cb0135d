/*
 * Binds news rows and two kinds of express ad views into a list. The init block installs
 * EdMultiTypeDelegate, so each holder's itemViewType comes from it, and convert branches on that
 * number. News rows set text, image and time, and open WebPage on click. Ad rows move a prebuilt
 * ad view into the row's container and render it.
 */
package com.weldalix.arabti.news

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.weldalix.arabti.R
import com.weldalix.arabti.act.WebPage
import com.weldalix.arabti.model.EdFeedInfo
import com.qq.e.ads.nativ.NativeExpressADView
import java.text.SimpleDateFormat
import java.util.Date

class  EdNewsAdapter(data: MutableList<EdFeedInfo>) : BaseDelegateMultiAdapter<EdFeedInfo, BaseViewHolder>(data) {

    init {
        setMultiTypeDelegate(EdMultiTypeDelegate())
    }

    /**
     * Exposes the adapter's data property under the name list.
     */
    val list: MutableList<EdFeedInfo>?
        get() = data

    override fun convert(holder: BaseViewHolder, item: EdFeedInfo) {

        if (holder.itemViewType == 1) {
            // A click starts WebPage with item.t and item.u under the data:title and data:link
            // extras.
            holder.itemView.setOnClickListener {
                val intent = Intent(context, WebPage::class.java)
                intent.putExtra("data:title", item.t)
                intent.putExtra("data:link", item.u)
                context.startActivity(intent)
            }
            holder.getView<TextView>(R.id.title).text = item.t
            // Glide loads item.i into the cover view asynchronously, tied to this context's
            // lifecycle.
            Glide.with(context).load(item.i).into(holder.getView(R.id.cover))
            try {
                // p is converted to Long as seconds and multiplied by 1000 to get the milliseconds
                // Date needs. It is formatted in the default locale and time zone. A null p or a
                // failed conversion is only logged, and the time text is left unset.
                val df = SimpleDateFormat("yyyy-MM-dd HH:mm")
                holder.getView<TextView>(R.id.time).text = df.format(Date(item.p!!.toLong() * 1000))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (holder.itemViewType == 5) { // GDT Big IMG
            // adInfo must be non-null and hold a NativeExpressADView in data, or the !! or the
            // cast throws.
            val nativeExpADView = item.adInfo!!.data as NativeExpressADView
            val adContainer = holder.getView<FrameLayout>(R.id.ad_container)
            // A recycled holder may still hold another ad view, so the container is cleared before
            // this one is added; an older holder still showing this ad gives it up.
            adContainer.removeAllViews()
            (nativeExpADView.parent as? ViewGroup)?.removeView(nativeExpADView)
            adContainer.addView(nativeExpADView)
            nativeExpADView.render()
        } else if (holder.itemViewType == 3) {
            // Same rule as type 5, but data must hold a TTNativeExpressAd.
            val mTTAd = item.adInfo!!.data as TTNativeExpressAd
            val mTTAdContainer = holder.getView<FrameLayout>(R.id.ad_container)
            mTTAdContainer.removeAllViews()
            // context must be an Activity for this cast. Choosing a dislike reason empties the
            // container, which hides the ad until the row is bound again.
            mTTAd.setDislikeCallback(context as Activity, object : TTAdDislike.DislikeInteractionCallback {
                override fun onSelected(position: Int, value: String?, enforce: Boolean) {
                    mTTAdContainer.removeAllViews()
                }

                override fun onCancel() {}
                override fun onShow() {}
            })
            (mTTAd.expressAdView.parent as? ViewGroup)?.removeView(mTTAd.expressAdView)
            mTTAdContainer.addView(mTTAd.expressAdView)
            mTTAd.render()
        } else if (holder.itemViewType == 4) {
            // Big-image rows use the same WebPage extras as type 1 but fill title4 and cover4.
            // Their time view still uses the id time.
            holder.itemView.setOnClickListener { v: View? ->
                val intent = Intent(context, WebPage::class.java)
                intent.putExtra("data:title", item.t)
                intent.putExtra("data:link", item.u)
                context.startActivity(intent)
            }
            holder.getView<TextView>(R.id.title4).text = item.t
            Glide.with(context).load(item.i).into(holder.getView(R.id.cover4))
            try {
                val df = SimpleDateFormat("yyyy-MM-dd HH:mm")
                holder.getView<TextView>(R.id.time).text = df.format(Date(item.p!!.toLong() * 1000))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
