/*
 * Pairs two nullable strings, src and dist, for one voice entry.
 */
package com.weldalix.arabti.model

data class VoiceItem(var src: String?, var dist: String?)
