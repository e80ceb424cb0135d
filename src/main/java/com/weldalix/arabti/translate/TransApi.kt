package com.weldalix.arabti.translate

import com.weldalix.arabti.model.TransResult
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import rxhttp.wrapper.param.RxHttp
import java.math.BigInteger
import java.net.URLEncoder
import java.security.MessageDigest

/**
 * The text translation request: signed with MD5(appid + q + salt + key), audio links asked for
 * with tts=1, the answer handed to the callback on the main thread.
 */
class TransApi(private val appId: String, private val securityKey: String) {

    fun getTransResult(query: String, from: String?, to: String?, callback: (TransResult) -> Unit) {
        // The salt is the current time in milliseconds and goes into both the sign and the URL.
        val salt = System.currentTimeMillis().toString()
        // The sign is made over the raw query; only the copy in the URL is encoded.
        val sign = md5(appId + query + salt + securityKey)
        val url = TRANS_API_HOST + "?q=" + encode(query) + "&from=" + from + "&to=" + to +
                "&appid=" + appId + "&salt=" + salt + "&sign=" + sign + "&tts=1"
        RxHttp.get(url)
            .asClass(TransResult::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // An error answer carries error_code instead of trans_result.
                val items: List<*>? = it.trans_result
                // An answer without trans_result never reaches the callback, and the caller gets
                // no error.
                if (items != null) {
                    callback(it)
                }
            }, { it.printStackTrace() })
    }

    private fun encode(s: String) = URLEncoder.encode(s, "UTF-8")

    private fun md5(s: String): String {
        // Kotlin's toByteArray encodes as UTF-8, the same charset encode() uses.
        val digest = MessageDigest.getInstance("MD5").digest(s.toByteArray())
        // %032x keeps leading zeros that BigInteger drops: a digest starting with byte 0x0f would
        // otherwise give 31 hex digits.
        return String.format("%032x", BigInteger(1, digest))
    }

    companion object {
        private const val TRANS_API_HOST = "https://fanyi-api.baidu.com/api/trans/vip/translate"
    }
}
