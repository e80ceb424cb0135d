package com.weldalix.arabti.act

import androidx.appcompat.app.AppCompatActivity
import com.weldalix.arabti.R
import com.qmuiteam.qmui.widget.QMUITopBar

open class BaseActivity : AppCompatActivity() {
  /** Titles the screen's top bar and gives it a back button that closes the screen. */
  protected fun initTopBar(title: String?) {
    // Every subclass layout must contain a QMUITopBar with id top_bar before this is called, or
    // the call throws.
    val topBar = findViewById<QMUITopBar>(R.id.top_bar)
    val back = topBar.addLeftBackImageButton()
    back.setImageResource(R.drawable.back)
    back.setOnClickListener { finish() }
    topBar.setTitle(title)
  }
}
