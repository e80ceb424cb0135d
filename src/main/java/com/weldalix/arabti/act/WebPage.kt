package com.weldalix.arabti.act

import android.os.Bundle
import android.webkit.WebView
import com.weldalix.arabti.R

/**
 * Shows the page at extra "data:link" under the title in extra "data:title".
 */
class WebPage : BaseActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_web)
    initTopBar(intent.getStringExtra("data:title"))
    // A missing link extra becomes an empty string, so loadUrl never gets null.
    findViewById<WebView>(R.id.web_view).loadUrl(intent.getStringExtra("data:link") ?: "")
  }
}
