package com.weldalix.arabti.act

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.AppUtils
import com.weldalix.arabti.R
import com.qmuiteam.qmui.widget.QMUITopBar

class AboutActivity : AppCompatActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_about)
    val topBar = findViewById<QMUITopBar>(R.id.top_bar)
    val back = topBar.addLeftBackImageButton()
    back.setImageResource(R.drawable.back)
    back.setOnClickListener { finish() }
    topBar.setTitle("关于我们")
    findViewById<TextView>(R.id.tv_version).text = "版本 " + AppUtils.getAppVersionName()
  }
}
