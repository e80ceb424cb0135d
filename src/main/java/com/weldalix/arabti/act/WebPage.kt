package com.weldalix.arabti.act

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.weldalix.arabti.R
import com.qmuiteam.qmui.widget.QMUITopBar

/**
 * Shows the page at extra "data:link" under the title in extra "data:title".
 */
class WebPage : AppCompatActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_web)
    val topBar = findViewById<QMUITopBar>(R.id.top_bar)
    val back = topBar.addLeftBackImageButton()
    back.setImageResource(R.drawable.back)
    back.setOnClickListener { finish() }
    topBar.setTitle(intent.getStringExtra("data:title"))
    val webView = findViewById<WebView>(R.id.web_view)
    webView.settings.javaScriptEnabled = true
    webView.loadUrl(intent.getStringExtra("data:link") ?: "")
  }
}
