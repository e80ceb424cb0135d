package com.weldalix.arabti.ad

/**
 * An ad placed in a list: type 1 holds a TTNativeExpressAd, type 2 a NativeExpressADView.
 */
data class FeedAdWrap(var type: Int, var data: Any?)
