@file:JvmName("EdNewsFragmentKt")

package com.weldalix.arabti.news

import com.bytedance.sdk.openadsdk.TTAdNative

/**
 * Shared across fragment instances and set in onCreateView.
 */
var mTTAdNative: TTAdNative? = null
