/*
 * Fills one history row from a CacheFile and wires its gestures. A tap copies the result text to
 * the clipboard and shows a toast. A long press asks for confirmation before it deletes the
 * record.
 */
package com.weldalix.arabti.act

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.weldalix.arabti.R
import com.weldalix.arabti.model.CacheFile
import com.weldalix.arabti.model.CacheFileDao
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import org.greenrobot.eventbus.EventBus

class RecordHolder(view: View) : RecyclerView.ViewHolder(view) {

  var view: View = view

  fun setData(file: CacheFile?) {
    view.findViewById<TextView>(R.id.tv_file_name).text = file?.name
    view.findViewById<TextView>(R.id.tv_file_result).text = file?.result
    view.findViewById<TextView>(R.id.tv_time).text = file?.time
    view.setOnLongClickListener {
      val builder = QMUIDialog.MessageDialogBuilder(view.context)
      builder.setMessage("是否删除这条记录？")
      builder.addAction(QMUIDialogAction("取消") { dialog, index ->
        dialog.dismiss()
      })
      // The record is deleted through CacheFileDao, then a RefreshEvent is posted on the default
      // EventBus so that whichever subscriber owns the list can reload it; the adapter is not
      // touched here.
      builder.addAction(QMUIDialogAction("删除") { dialog, index ->
        //删除数据库记录
        CacheFileDao(view.context).delete(file)
        //刷新界面
        EventBus.getDefault().post(RefreshEvent())
        dialog.dismiss()
      })
      builder.create().show()
      // Returning true consumes the long press, so the tap listener below does not also fire.
      true
    }
    view.setOnClickListener {
      ClipboardUtils.copyText(file?.result)
      ToastUtils.showShort("复制成功！")
    }
  }
}
