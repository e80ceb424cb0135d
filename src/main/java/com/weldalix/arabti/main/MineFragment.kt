/*
 * Runs the profile tab: it fills in the app name and icon and wires each settings row to an
 * action. About and feedback open their own activities, the agreement and privacy rows open
 * WebPage with a title and a link taken from UrlConst, and share hands a line of text to the
 * system chooser. Clearing the cache empties the cache_file_info table directly, then posts a
 * RefreshEvent so screens listening on the default EventBus can reload. All listeners are set in
 * initView, which needs requireView() and so is only called from onViewCreated.
 */
package com.weldalix.arabti.main

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.blankj.utilcode.util.AppUtils
import com.weldalix.arabti.R
import com.weldalix.arabti.act.AboutActivity
import com.weldalix.arabti.act.FeedbackActivity
import com.weldalix.arabti.act.RefreshEvent
import com.weldalix.arabti.act.WebPage
import com.weldalix.arabti.model.CacheFile
import com.weldalix.arabti.model.DatabaseHelp
import com.weldalix.arabti.utils.UrlConst
import com.j256.ormlite.dao.Dao
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

import org.greenrobot.eventbus.EventBus

class MineFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_mine, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        requireView().findViewById<QMUIRadiusImageView2>(R.id.avatar)
            .setImageDrawable(AppUtils.getAppIcon())
    }

    /**
     * Each row is looked up by id and given one click listener. A row missing from fragment_mine
     * would make the lookup return null, and setting the listener would then fail.
     */
    private fun initView() {
        requireView().findViewById<TextView>(R.id.tv_app_name).setText("阿拉伯语翻译官")
        requireView().findViewById<LinearLayout>(R.id.item_about).setOnClickListener(View.OnClickListener {
            startActivity(
                Intent(
                    activity,
                    AboutActivity::class.java
                )
            )
        })
        requireView().findViewById<LinearLayout>(R.id.item_ag).setOnClickListener(View.OnClickListener {
            val intent = Intent(activity, WebPage::class.java)
            // WebPage reads the title and URL from these two extra keys. The privacy row below
            // uses the same keys.
            intent.putExtra("data:title", "用户协议")
            intent.putExtra("data:link", UrlConst.getAg())
            startActivity(intent)
        })
        requireView().findViewById<LinearLayout>(R.id.item_privacy).setOnClickListener(View.OnClickListener {
            val intent = Intent(activity, WebPage::class.java)
            intent.putExtra("data:title", "隐私与政策")
            intent.putExtra("data:link", UrlConst.getAppPrivacy())
            startActivity(intent)
        })
        requireView().findViewById<LinearLayout>(R.id.item_feedback).setOnClickListener(View.OnClickListener {
            startActivity(
                Intent(
                    activity,
                    FeedbackActivity::class.java
                )
            )
        })
        requireView().findViewById<LinearLayout>(R.id.item_clean).setOnClickListener(View.OnClickListener {
            val tipBuilder = QMUITipDialog.Builder(activity)
            tipBuilder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            tipBuilder.setTipWord("清理中...")
            val tipDialog = tipBuilder.create()
            tipDialog.show()
            val dao: Dao<CacheFile, *> = DatabaseHelp.getHelp(context).getDao(CacheFile::class.java)
            // Deletes every cached record. The next statement then sets the table's
            // sqlite_sequence entry to 0, so AUTOINCREMENT ids start again at 1. Both statements
            // run on the main thread before the delay, and closing each raw result releases its
            // cursor.
            dao.queryRaw("delete from cache_file_info").close()
            // 重置自增序号
            dao.queryRaw("update sqlite_sequence SET seq = 0 where name ='cache_file_info'").close()

            // The 500 ms delay only keeps the loading dialog up briefly. The RefreshEvent
            // afterwards tells subscribers that the table is now empty.
            Handler().postDelayed(Runnable {
                tipDialog.dismiss()
                Toast.makeText(activity, "清理成功", Toast.LENGTH_LONG).show()
                EventBus.getDefault().post(RefreshEvent())
            }, 500)
        })
        requireView().findViewById<LinearLayout>(R.id.item_update).setOnClickListener(View.OnClickListener {
            val tipBuilder = QMUITipDialog.Builder(activity)
            tipBuilder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            tipBuilder.setTipWord("检查中...")
            val tipDialog = tipBuilder.create()
            tipDialog.show()
            // Shows the loading dialog for 500 ms, then a fixed up-to-date message. No version
            // data is read here.
            Handler().postDelayed(Runnable {
                tipDialog.dismiss()
                Toast.makeText(activity, "当前为最新版本", Toast.LENGTH_LONG).show()
            }, 500)
        })
        requireView().findViewById<LinearLayout>(R.id.item_share).setOnClickListener(View.OnClickListener {
            val shareIntent = Intent()
            shareIntent.setAction(Intent.ACTION_SEND)
            shareIntent.setType("text/plain")
            shareIntent.putExtra(Intent.EXTRA_TEXT, "应用市场搜索《阿拉伯语翻译官》下载体验")
            // The chooser makes the system list the apps that accept plain text, instead of
            // sending straight to a default app.
            val chooser = Intent.createChooser(shareIntent, "应用分享")
            startActivity(chooser)
        })
    }
}
