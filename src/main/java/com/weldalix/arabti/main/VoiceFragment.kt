/*
 * Runs a press-and-hold voice translation screen. Pressing the button checks runtime permissions,
 * raises media volume and starts recognition with source and target codes looked up from the
 * displayed language names; releasing stops it and a cancelled gesture aborts it. Results arrive
 * through the listener registered in initClient, which stores each pair that has both recognized
 * and translated text through CacheFileDao and appends it to the list adapter. src and dist hold
 * display names shared by the two pickers, the swap button and startRecognize. The client and
 * config are built in onCreate, before any view exists or any touch arrives.
 */
package com.weldalix.arabti.main

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.media.AudioManager.FLAG_PLAY_SOUND
import android.media.AudioManager.STREAM_MUSIC
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baidu.translate.asr.TransAsrClient
import com.baidu.translate.asr.TransAsrConfig
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.VolumeUtils
import com.weldalix.arabti.R
import com.weldalix.arabti.adapter.VoiceAdapter
import com.weldalix.arabti.model.CacheFile
import com.weldalix.arabti.model.CacheFileDao
import com.weldalix.arabti.model.LnInfo
import com.weldalix.arabti.model.VoiceItem
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.tbruyelle.rxpermissions3.RxPermissions
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class VoiceFragment : Fragment() {

    /**
     * Stays null until onViewCreated, so results that arrive earlier are still stored but are not
     * added to the list.
     */
    var adapter: VoiceAdapter? = null
    private var cacheFileDao: CacheFileDao? = null
    var cnt = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created before initClient so the recognition listener already has a DAO to store results
        // in.
        cacheFileDao = CacheFileDao(context)
        initClient()
    }


    /**
     * Raises the music stream to half of its maximum only when it is below that, using integer
     * division: with a maximum of 15 the target is 7, so a volume of 5 becomes 7 and a volume of 9
     * is left alone.
     */
    private fun changeVolume() {
        if (VolumeUtils.getVolume(STREAM_MUSIC) < VolumeUtils.getMaxVolume(STREAM_MUSIC)/2){
            VolumeUtils.setVolume(STREAM_MUSIC,VolumeUtils.getMaxVolume(STREAM_MUSIC)/2, FLAG_PLAY_SOUND)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fm_translate_voice_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.voice_list).layoutManager= LinearLayoutManager(context)
        // Each new view starts with an empty list; earlier stored results are not loaded back into
        // it.
        adapter= VoiceAdapter(ArrayList())
        requireView().findViewById<RecyclerView>(R.id.voice_list).adapter=adapter
        requireView().findViewById<TextView>(R.id.tv_src).text=src
        requireView().findViewById<TextView>(R.id.tv_dist).text=dist
        // Returns false, so the event is not consumed here and the view's own touch handling still
        // runs.
        requireView().findViewById<QMUIAlphaImageButton>(R.id.btn_translate).setOnTouchListener { v, event ->
            if (!PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE ) && event.action==MotionEvent.ACTION_DOWN) {
                   QMUIDialog.MessageDialogBuilder(activity)
                       .setMessage("语音翻译功能需要获取存储权限，电话状态权限，录音权限或者功能无法正常使用 是否获允许取相关权限？")
                       .addAction(
                           QMUIDialogAction("不允许"){ dialog, index->
                               dialog.dismiss()
                           }
                       )
                       .addAction(
                           QMUIDialogAction("允许"){dialog,index->
                              dialog.dismiss()
                              // The system request is made only after the user accepts the
                              // explanation dialog.
                              applyPermission()
                           }
                       )
                       .create()
                       .show()

            }else{
                when(event.action){
                    MotionEvent.ACTION_DOWN->{
                        changeVolume()
                        // startRecognize checks the permissions again and returns without
                        // recording if any are missing.
                        startRecognize()
                    }
                    MotionEvent.ACTION_UP->{
                        stopRecognize()
                    }
                    MotionEvent.ACTION_CANCEL->{
                         ToastUtils.showShort("翻译取消")
                         // Called on a cancelled gesture, as opposed to a normal release, which
                         // goes through stopRecognize.
                         client?.cancelRecognize()
                    }

                }
            }
            false
        }
        requireView().findViewById<TextView>(R.id.tv_src).setOnClickListener {
            val builder = QMUIBottomSheet.BottomListSheetBuilder(activity);
            // Leaves out the current target language, so this picker cannot make src equal to
            // dist.
            for (lnInfo in lngData) {
                if (!TextUtils.equals(lnInfo.name, dist)){
                    builder.addItem(lnInfo.name)
                }
            }
            builder.setOnSheetItemClickListener(object :QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener{
                override fun onClick(dialog: QMUIBottomSheet?, itemView: View?, position: Int, tag: String?) {
                    dialog!!.dismiss()
                    requireView().findViewById<TextView>(R.id.tv_src).text=tag
                    // startRecognize looks this name up in lngDataMap, so the stored tag must
                    // match one of its keys.
                    src=tag!!
                }
            }).build().show()
        }
        requireView().findViewById<TextView>(R.id.tv_dist).setOnClickListener {
            val builder = QMUIBottomSheet.BottomListSheetBuilder(activity);
            for (lnInfo in lngData) {
                // Leaves out the current source language, for the same reason as the source
                // picker.
                if (!TextUtils.equals(lnInfo.name, src)){
                    builder.addItem(lnInfo.name)
                }
            }
            builder.setOnSheetItemClickListener(object :QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener{
                override fun onClick(dialog: QMUIBottomSheet?, itemView: View?, position: Int, tag: String?) {
                    dialog!!.dismiss()
                    requireView().findViewById<TextView>(R.id.tv_dist).text=tag
                    dist=tag!!
                }
            }).build().show()
        }
        requireView().findViewById<ImageView>(R.id.switch_lng).setOnClickListener {
            // Swaps the two names through a temporary value, then refreshes both labels so the
            // screen matches the stored values.
            val temp=src
            src=dist
            dist=temp
            requireView().findViewById<TextView>(R.id.tv_src).text=src
            requireView().findViewById<TextView>(R.id.tv_dist).text=dist
        }

    }

    private fun applyPermission() {
       // RxPermissions emits a single boolean that is true only when every listed permission is
       // granted.
       RxPermissions(this).request( Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE).observeOn(
           AndroidSchedulers.mainThread())
            .subscribe {
               // On denial, offers a shortcut to the app's settings page, where the permissions
               // can be granted by hand.
               if (!it){
                   val builder = AlertDialog.Builder(requireContext())
                   builder.setTitle("权限提示")
                   builder.setMessage("请允许获取麦克风权限 ，存储权限 ，电话状态权限 否则翻译能无法正常使用")
                   builder.setPositiveButton("确定", object : DialogInterface.OnClickListener {
                       override fun onClick(dialog: DialogInterface?, which: Int) {
                           AppUtils.launchAppDetailsSettings()
                       }
                   })
                   builder.setNegativeButton("取消",
                        object :DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                dialog?.dismiss()
                            }

                        })
                   builder.create().show()
               }
            }
    }

    /**
     * Display names offered in the pickers. lngDataMap holds the same name-to-code pairs in a
     * different order; any name added here also needs a map entry, otherwise its code is null.
     */
    val lngData= mutableListOf<LnInfo>(LnInfo("中文","zh"),LnInfo("英语","en"),LnInfo("日语","jp"),LnInfo("韩语","kor"),LnInfo("俄语","ru"),LnInfo("法语","fra"),LnInfo("德语","de"),LnInfo("西班牙语","spa"),LnInfo("葡萄牙语","pt"),LnInfo("阿拉伯语","ara"),LnInfo("泰语","th"))
    private val lngDataMap= mutableMapOf<String,String>(
        Pair("中文","zh"),Pair("俄语","ru"),Pair("英语","en"),Pair("日语","jp"),Pair("韩语","kor"),Pair("法语","fra"),
        Pair("德语","de"),Pair("西班牙语","spa"),Pair("葡萄牙语","pt"),Pair("阿拉伯语","ara"),Pair("泰语","th")
    )
    /**
     * Defaults for the two labels; both are keys of lngDataMap.
     */
    var src="中文"
    var dist="阿拉伯语"
    private var config: TransAsrConfig? = null
    private var client: TransAsrClient? =null
    private val BD_APP_ID = "YOUR_BAIDU_APP_ID"
    private val BD_SECRET_KEY = "YOUR_BAIDU_SECRET_KEY"
    var isInitClient = false
    /**
     * Builds the config from the app id and key, binds the client to the hosting activity and
     * registers the result listener. It runs from onCreate, so later calls reuse the same config
     * object.
     */
    private fun initClient() {
        config = TransAsrConfig(BD_APP_ID, BD_SECRET_KEY)
        client = TransAsrClient(activity, config)
        client?.setRecognizeListener(TransAsrClient.RecognizeListener { offset, result ->
            if (offset == 0 && offset == 0) {
                // A pair is stored only when both the recognized and the translated text are
                // non-empty.
                if (!TextUtils.isEmpty(result?.asrResult) && !TextUtils.isEmpty(result?.transResult)) {
                    cacheFileDao?.add(CacheFile().apply {
                        name = result?.asrResult
                        this.result = result?.transResult
                        // No audio file is kept, so the path is empty; the time is the current
                        // moment formatted by TimeUtils.
                        filePath = ""
                        time = TimeUtils.millis2String(System.currentTimeMillis())
                    })
                     // Displayed only after the pair has been passed to the DAO.
                     adapter?.addData(VoiceItem(result?.asrResult, result?.transResult))
                }
            }
        })
        isInitClient = true
    }

    /**
     * With any permission missing, this only requests them and returns, so the user has to press
     * again once they are granted.
     */
    private fun startRecognize() {
        if (!PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE )) {
           RxPermissions(this).request( Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE).observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (!it){
                        val builder = AlertDialog.Builder(requireContext())
                        builder.setTitle("权限提示")
                        builder.setMessage("请允许获取麦克风权限 ，存储权限 ，电话状态权限 否则该功能无法正常使用")
                        builder.setPositiveButton("确定", object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                AppUtils.launchAppDetailsSettings()
                            }
                        })
                        builder.setNegativeButton("取消",
                            object :DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface?, which: Int) {
                                    dialog?.dismiss()
                                }

                            })
                        builder.create().show()
                    }
                }
            return
        }
        if (!isInitClient) {
            initSdk()
        }
        // These settings are written before every start: no partial callbacks, automatic speech
        // playback of the translation, and a start sound taken from a raw resource.
        config!!.partialCallbackEnabled = false
        config!!.isAutoPlayTts = true
        config!!.ttsEnglishType = 0
        config!!.recognizeStartAudioRes = R.raw.bdspeech_recognition_start
        client!!.setConfig(config)
        // Map lookups return null for a name that is not a key, and that null is what the client
        // receives.
        client!!.startRecognize(lngDataMap.get(src), lngDataMap.get(dist))

    }

    private fun stopRecognize() {
        // The non-null assertion relies on initClient having run in onCreate.
        client!!.stopRecognize()
    }

    /**
     * On Android M and above this only requests the permissions, with request code 16, and creates
     * no client in that branch; below M it creates the client directly.
     */
    private fun initSdk() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(
                arrayOf(
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                16
            )
        } else {
            // Before Android M, permissions are granted at install time, so the client can be
            // built right away.
            initClient()
        }
    }
}
