/*
 * Shows the about screen: a top bar with a back button, and the app's version name from AppUtils
 * after the version label.
 */
package com.weldalix.arabti.act

import android.os.Bundle
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.weldalix.arabti.R

class AboutActivity : BaseActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_about)
    initTopBar("关于我们")
    findViewById<TextView>(R.id.tv_version).text = "版本 " + AppUtils.getAppVersionName()
  }
}
