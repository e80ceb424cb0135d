package com.weldalix.arabti.model

/**
 * The text translation service's answer; src_tts and dst_tts are audio links.
 */
data class TransResult(var trans_result: List<TransResultItem>)

/**
 * Every field is nullable, so an answer lacking any of them still parses.
 */
data class TransResultItem(var src: String?, var dst: String?, var src_tts: String?, var dst_tts: String?)
