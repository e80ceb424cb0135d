/*
 * Drives a translation screen: the user picks a source and a target language from twelve named
 * entries, types text, and a tap sends it through TransApi with the codes looked up in lngDataMap.
 * The callback writes both texts into the result views, stores the pair through CacheFileDao and
 * posts a RefreshEvent so the history list reloads. The speech URLs from that result are kept in
 * srcTts and distTts, which the two voice buttons play with MediaPlayer. On view creation it also
 * loads a daily picture, shows a banner ad and wires copy-on-long-press for both results.
 */
package com.weldalix.arabti.act

import android.media.MediaPlayer
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.weldalix.arabti.R
import com.weldalix.arabti.ad.AdSdk
import com.weldalix.arabti.model.CacheFile
import com.weldalix.arabti.model.CacheFileDao
import com.weldalix.arabti.model.DailyInfo
import com.weldalix.arabti.model.LnInfo
import com.weldalix.arabti.model.TransResultItem
import com.weldalix.arabti.translate.TransApi
import com.qmuiteam.qmui.alpha.QMUIAlphaButton
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import java.text.SimpleDateFormat
import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.internals.AnkoInternals

import rxhttp.wrapper.param.RxHttp

class TranslateFragment : Fragment() {
    /**
     * Created in onCreate; doTranslate adds each finished translation through it.
     */
    private var cacheFileDao: CacheFileDao? = null
    var APP_ID = "YOUR_APP_ID"
    var SECURITY_KEY = "YOUR_SECURITY_KEY"
    /**
     * Display names and codes for the two pickers; every name here maps to the same code in
     * lngDataMap, so any name a picker yields resolves to a code.
     */
    val lngData: List<LnInfo> = mutableListOf(
        LnInfo("中文", "zh"),
        LnInfo("阿拉伯语", "ara"),
        LnInfo("英语", "en"),
        LnInfo("日语", "jp"),
        LnInfo("韩语", "kor"),
        LnInfo("法语", "fra"),
        LnInfo("德语", "de"),
        LnInfo("西班牙语", "spa"),
        LnInfo("葡萄牙语", "pt"),
        LnInfo("俄语", "ru"),
        LnInfo("越南语", "vie"),
        LnInfo("泰语", "th")
    )
    /**
     * Turns the display name held in src or dist into the language code TransApi receives; all
     * twelve names the pickers offer are keys here.
     */
    private val lngDataMap = mutableMapOf(
        "中文" to "zh",
        "俄语" to "ru",
        "英语" to "en",
        "日语" to "jp",
        "韩语" to "kor",
        "法语" to "fra",
        "德语" to "de",
        "西班牙语" to "spa",
        "葡萄牙语" to "pt",
        "越南语" to "vie",
        "泰语" to "th",
        "阿拉伯语" to "ara"
    )
    /**
     * doTranslate sets each field to null and hides its voice icon when the result has no URL for
     * that side.
     */
    var srcTts: String? = null
    var distTts: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cacheFileDao = CacheFileDao(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fm_translate_layout, container, false)
    }

    /**
     * Display names of the current source and target; they start as the first two lngData entries
     * and stay different, since each picker leaves out the name the other side holds.
     */
    var src = "中文"
    var dist = "阿拉伯语"
    /**
     * Sends today's date formatted as yyyy-MM-dd, switches to the main thread and lets Glide load
     * fenxiang_img into iv_daily; a failed request only prints its stack trace.
     */
    private fun getDayPic() {
        val date = Date(System.currentTimeMillis())
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val time = sdf.format(date)
        val url = "http://open.iciba.com/dsapi/?date=$time"
        RxHttp.get(url)
            .asClass(DailyInfo::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ t ->
                Glide.with(this)
                    .load(t.fenxiang_img).into(
                        view?.findViewById<ImageView>(
                            R.id.iv_daily
                        )!!
                    )
            }, { it.printStackTrace() })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getDayPic()
        view.findViewById<TextView>(R.id.tv_src).text = src
        view.findViewById<TextView>(R.id.tv_dist).text = dist
        requireView().findViewById<ConstraintLayout>(R.id.iv_more).setOnClickListener {
            AnkoInternals.internalStartActivity(requireActivity(), DailyAct::class.java, arrayOf())
        }
        requireView().findViewById<QMUIAlphaButton>(R.id.btn_translate).setOnClickListener {
            doTranslate()
            // Show a reward ad on every fifth translation after the first one
            if (cnt > 0 && cnt % 5 == 0) {
                AdSdk.getInstance().showReward(activity)
            }
            // The count rises after the check, so with cnt starting at 0 the ad shows on the 6th,
            // 11th and 16th taps, when cnt is 5, 10 and 15.
            cnt += 1
        }
        requireView().findViewById<TextView>(R.id.tv_src).setOnClickListener {
            val builder = QMUIBottomSheet.BottomListSheetBuilder(activity)
            lngData.forEach {
                // Leaves out the current target so both sides never hold the same language; the
                // picked item's tag becomes both the label text and src.
                if (!TextUtils.equals(it.name, dist)) {
                    builder.addItem(it.name)
                }
            }
            builder.setOnSheetItemClickListener { dialog, itemView, position, tag ->
                dialog.dismiss()
                view.findViewById<TextView>(R.id.tv_src)?.text = tag
                src = tag
            }
            builder.build().show()
        }
        requireView().findViewById<TextView>(R.id.tv_dist).setOnClickListener {
            val builder = QMUIBottomSheet.BottomListSheetBuilder(activity)
            lngData.forEach {
                // Mirror of the source picker: the current source is left out and the pick becomes
                // dist.
                if (!TextUtils.equals(it.name, src)) {
                    builder.addItem(it.name)
                }
            }
            builder.setOnSheetItemClickListener { dialog, itemView, position, tag ->
                dialog.dismiss()
                view.findViewById<TextView>(R.id.tv_dist)?.text = tag
                dist = tag
            }
            builder.build().show()
        }
        view.findViewById<TextView>(R.id.tv_src).text = src
        view.findViewById<TextView>(R.id.tv_dist).text = dist
        AdSdk.getInstance().showBanner(getActivity(), view.findViewById<FrameLayout>(R.id.ad_contianer))
        // Swapping keeps the two names distinct, since the pickers kept them distinct before.
        requireView().findViewById<ImageView>(R.id.switch_lng).setOnClickListener {
            val tmp = src
            src = dist
            dist = tmp
            view.findViewById<TextView>(R.id.tv_src).text = src
            view.findViewById<TextView>(R.id.tv_dist).text = dist
        }
        // Returning true consumes the long press, so no normal click follows it.
        requireView().findViewById<TextView>(R.id.tv_from_result).setOnLongClickListener {
            ClipboardUtils.copyText(requireView().findViewById<TextView>(R.id.tv_from_result).text.toString())
            ToastUtils.showShort("复制成功！")
            true
        }
        requireView().findViewById<TextView>(R.id.tv_to_result).setOnLongClickListener {
            ClipboardUtils.copyText(requireView().findViewById<TextView>(R.id.tv_to_result).text.toString())
            ToastUtils.showShort("复制成功！")
            true
        }
        requireView().findViewById<ImageView>(R.id.iv_from_voice).setOnClickListener {
            // A new MediaPlayer is made on every tap and released when playback ends; playback
            // starts only once async preparation finishes.
            var player = MediaPlayer()
            player.setDataSource(srcTts)
            player.setOnPreparedListener {
                it?.start()
            }
            player.setOnCompletionListener { it?.release() }
            player.prepareAsync()
        }
        requireView().findViewById<ImageView>(R.id.iv_to_voice).setOnClickListener {
            // Same one-shot playback as the source button, fed from distTts.
            var player = MediaPlayer()
            player.setDataSource(distTts)
            player.setOnPreparedListener {
                it?.start()
            }
            player.setOnCompletionListener { it?.release() }
            player.prepareAsync()
        }
        requireView().findViewById<EditText>(R.id.et_input).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // The button is enabled whenever the raw text is non-empty; doTranslate trims the
                // text before sending it.
                requireView().findViewById<QMUIAlphaButton>(R.id.btn_translate).setEnabled(!TextUtils.isEmpty(s.toString()))
            }
        })
    }

    private fun doTranslate() {
        // A TransApi is built from the two key fields on every call.
        val api = TransApi(APP_ID, SECURITY_KEY)
        val srcString = requireView().findViewById<EditText>(R.id.et_input).text.toString().trim()
        // Only the first trans_result entry is used; its src and dst fill the two result views.
        api.getTransResult(srcString, lngDataMap.get(src), lngDataMap.get(dist)) {
            val transResultItem: TransResultItem = it.trans_result[0]
            requireView().findViewById<TextView>(R.id.tv_from_result).text = transResultItem.src
            requireView().findViewById<TextView>(R.id.tv_to_result).text = transResultItem.dst
            // Each translation becomes a new record: source text as name, target text as result,
            // target speech URL as filePath and the current time as a formatted string.
            val cacheFile = CacheFile()
            cacheFile.name = transResultItem.src
            cacheFile.result = transResultItem.dst
            cacheFile.filePath = transResultItem.dst_tts
            cacheFile.time = TimeUtils.millis2String(System.currentTimeMillis())
            cacheFileDao?.add(cacheFile)
            // TranslateRecordFragment subscribes to this event and reloads its list from the same
            // store.
            EventBus.getDefault().post(RefreshEvent())
            // An empty or null URL clears the field and hides the matching icon, so a later tap
            // cannot replay audio from an older result.
            if (TextUtils.isEmpty(transResultItem.dst_tts)) {
                distTts = null
                requireView().findViewById<ImageView>(R.id.iv_to_voice).visibility = View.GONE
            } else {
                requireView().findViewById<ImageView>(R.id.iv_to_voice).visibility = View.VISIBLE
                distTts = transResultItem.dst_tts
            }
            if (TextUtils.isEmpty(transResultItem.src_tts)) {
                srcTts = null
                requireView().findViewById<ImageView>(R.id.iv_from_voice).visibility = View.GONE
            } else {
                srcTts = transResultItem.src_tts
                requireView().findViewById<ImageView>(R.id.iv_from_voice).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Counts translate taps; it is not saved in the Bundle, so it restarts at 0 with a new
     * fragment instance.
     */
    var cnt = 0

}
