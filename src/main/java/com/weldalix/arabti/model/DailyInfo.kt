package com.weldalix.arabti.model

/**
 * The daily-sentence service's entry: its audio and its shareable picture.
 */
data class DailyInfo(var tts: String?, var fenxiang_img: String?)
