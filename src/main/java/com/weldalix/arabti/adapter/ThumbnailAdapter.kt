/*
 * Shows one still frame per row from that row's video File, taking the frame time from the row's
 * position. Row n shows the frame at n seconds.
 */
package com.weldalix.arabti.adapter

import android.media.MediaMetadataRetriever
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.VideoDecoder
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.weldalix.arabti.R

import java.io.File
import java.util.concurrent.TimeUnit

class ThumbnailAdapter(data: MutableList<File>) :
    BaseQuickAdapter<File, BaseViewHolder>(R.layout.adapter_thumbnail, data) {

    private val FRAME_INTERVAL_TIME_S = 1

    override fun convert(holder: BaseViewHolder, item: File) {
        val options = RequestOptions
            .frameOf(TimeUnit.SECONDS.toMicros((holder.layoutPosition * FRAME_INTERVAL_TIME_S).toLong()))
        // Asks for the frame closest to that time, which need not be a key frame.
        options.set(VideoDecoder.FRAME_OPTION, MediaMetadataRetriever.OPTION_CLOSEST)
        options.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        options.dontTransform()
        Glide.with(context)
            .load(item)
            .apply(options)
            .into(holder.getView<ImageView>(R.id.video_thumb))
    }

}
