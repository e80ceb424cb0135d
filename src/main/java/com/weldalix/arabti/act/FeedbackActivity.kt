/*
 * Reads the feedback box when submit is tapped. Non-empty text goes to a share chooser as a
 * plain-text send intent. Blank input only shows a toast and sends nothing.
 */
package com.weldalix.arabti.act

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import com.blankj.utilcode.util.ToastUtils
import com.weldalix.arabti.R

/**
 * Hands the typed feedback on to an app the user picks, as the profile page shares the app.
 */
class FeedbackActivity : BaseActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_feedback)
    initTopBar("意见反馈")
    findViewById<View>(R.id.btn_submit).setOnClickListener {
      // Trimming first makes input of only spaces or newlines count as empty.
      val text = findViewById<EditText>(R.id.et_feedback).text.toString().trim()
      if (TextUtils.isEmpty(text)) {
        ToastUtils.showShort("请输入反馈内容")
        return@setOnClickListener
      }
      val sendIntent = Intent(Intent.ACTION_SEND)
      sendIntent.setType("text/plain")
      sendIntent.putExtra(Intent.EXTRA_TEXT, text)
      // The chooser asks the user to pick the receiving app each time.
      startActivity(Intent.createChooser(sendIntent, "意见反馈"))
    }
  }
}
