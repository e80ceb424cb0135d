/*
 * Shows a local image file, records it in the cache table and lets the user copy it into the
 * device gallery. The file path arrives in the intent under IMG_PATH. onCreate loads it with
 * Glide, calls cacheData, and wires the save button, which also triggers an interstitial ad
 * through AdSdk. The class also acts as a native express ad listener: from a loaded ad list, the
 * first ad is rendered, and it is shown only once rendering succeeds.
 */
package com.weldalix.arabti.main

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.weldalix.arabti.R
import com.weldalix.arabti.act.BaseActivity
import com.weldalix.arabti.act.RefreshEvent
import com.weldalix.arabti.ad.AdSdk
import com.weldalix.arabti.model.CacheFile
import com.weldalix.arabti.model.CacheFileDao
import com.luck.picture.lib.tools.ToastUtils
import com.qmuiteam.qmui.widget.QMUITopBar

import java.io.File
import java.io.FileNotFoundException
import java.text.SimpleDateFormat
import java.util.Date

import org.greenrobot.eventbus.EventBus

class PictureResultActivity : BaseActivity(), TTAdNative.NativeExpressAdListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pic_result)
        val back = findViewById<QMUITopBar>(R.id.top_bar).addLeftBackImageButton()
        back.setImageResource(R.drawable.back)
        back.setOnClickListener { finish() }
        findViewById<QMUITopBar>(R.id.top_bar).setTitle("图片预览")

        // The cast fails if the extra is missing, so callers must supply the file path under
        // IMG_PATH.
        val url = intent.getStringExtra(IMG_PATH) as String
        Glide.with(this).load(File(url)).into(findViewById<ImageView>(R.id.result_cover))
        cacheData(url)
        findViewById<TextView>(R.id.btn_save).setOnClickListener {
            AdSdk.getInstance().showInterAd(this)
            ToastUtils.s(this, "保存成功请在相册查看")
            try {
                // insertImage copies the file into the MediaStore images collection, titled with
                // the file name. A missing file is caught and only logged.
                MediaStore.Images.Media.insertImage(
                    contentResolver,
                    url,
                    File(url).name,
                    null
                )
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }
            // Asks the media scanner to index the file at its original path.
            sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(File(url))
                )
            )
        }
    }

    private fun cacheData(url: String){
        // A row is written, and the RefreshEvent posted, only when the from extra is absent
        // (default -1) or negative. Any value of 0 or more skips both.
        if (intent.getIntExtra("from", -1) < 0) {
            val cacheFile = CacheFile()
            cacheFile.setFilePath(url)
            cacheFile.setTime(SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date()))
            cacheFile.setType(0)
            val cacheFileDao = CacheFileDao(this)
            cacheFileDao.add(cacheFile)
            EventBus.getDefault().post(RefreshEvent())
        }
    }

    companion object {
        const val IMG_PATH = "data:image_path"
    }

    override fun onError(code: Int, message: String?) {
    }

    override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
        // A null or empty list does nothing, and only the first ad is used.
        if (ads != null && ads.size > 0) {
            val ad = ads.get(0)
            ad.setExpressInteractionListener(object : TTNativeExpressAd.AdInteractionListener {
                override fun onAdDismiss() {
                }

                override fun onAdClicked(view: View, type: Int) {
                }

                override fun onAdShow(view: View, type: Int) {
                }

                override fun onRenderFail(view: View, msg: String, code: Int) {
                }

                override fun onRenderSuccess(view: View, width: Float, height: Float) {
                    // The ad is shown only after render() reports success. A render failure leaves
                    // it unshown.
                    ad.showInteractionExpressAd(this@PictureResultActivity)
                }
            });
            ad.render()
        }
    }
}
