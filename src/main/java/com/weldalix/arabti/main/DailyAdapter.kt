/*
 * Pages through daily entries. Each page shows a picture, a blurred copy of it as the background,
 * and an audio button when the entry has a tts source. Audio taps share one counter across all
 * pages, which decides when an interstitial or a reward ad is shown. Glide fetches the picture
 * twice: once to display it and once as a file to blur.
 */
package com.weldalix.arabti.main

import android.app.Activity
import android.graphics.BitmapFactory
import android.media.MediaPlayer
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.weldalix.arabti.R
import com.weldalix.arabti.ad.AdSdk
import com.weldalix.arabti.model.DailyInfo

import java.io.File

import jp.wasabeef.blurry.Blurry

class DailyAdapter(data: MutableList<DailyInfo>) : BaseQuickAdapter<DailyInfo, BaseViewHolder>(R.layout.daily_page_layout, data) {
    /**
     * One count for the whole adapter, not one per page. It rises by one on every handled tap,
     * whether or not an ad is shown.
     */
    var clickCnt = 0

    override fun convert(holder: BaseViewHolder, item: DailyInfo) {
        val view = holder.getView<ImageView>(R.id.daily_tts)
        view.visibility = if ((item.tts?.length ?: 0) > 0) View.VISIBLE else View.GONE
        holder.getView<ImageView>(R.id.daily_tts).setOnClickListener {
            // Ads are interleaved with audio playback based on the tap count
            if (clickCnt % 5 == 4 && AdSdk.getInstance().isAdOpen()) {
                // Taps with the count at 4, 9, 14, and so on show the reward ad and skip playback.
                // If ads are not open, the tap falls through and plays. The context must be an
                // Activity.
                AdSdk.getInstance().showReward((context as Activity))
                clickCnt += 1
                return@setOnClickListener
            }
            // Counts 3, 8, 13, and so on show an interstitial and still go on to play the audio.
            if (clickCnt % 5 == 3) {
                AdSdk.getInstance().showInterAd((context as Activity))
            }
            // A new player is created on every tap and released when playback ends.
            val player = MediaPlayer()
            player.setDataSource(item.tts)
            // Prepared off the main thread; playback starts once the source is buffered.
            player.setOnPreparedListener { it.start() }
            player.setOnCompletionListener { it.release() }
            player.prepareAsync()
            clickCnt += 1
        }
        Glide.with(context).load(item.fenxiang_img).into(holder.getView<ImageView>(R.id.daily_picture))
        // Downloads the same image to a file so it can be decoded and blurred into the background
        // view.
        Glide.with(context)
            .downloadOnly()
            .load(item.fenxiang_img)
            .addListener(object : RequestListener<File> {
                override fun onResourceReady(
                    resource: File?,
                    model: Any?,
                    target: Target<File>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Sampling 10 shrinks the bitmap before blurring.
                    Blurry.with(context)
                        .sampling(10)
                        .from(BitmapFactory.decodeFile(resource?.absolutePath))
                        .into(holder.getView(R.id.daily_picture_bg))
                    // Returning false lets Glide carry on with its normal handling.
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<File>?,
                    isFirstResource: Boolean
                ): Boolean {
                    return false
                }

            }).preload()
    }
}
