// Stand-in for the speech translation SDK (com.baidu.translate.asr), which no registry here serves.
// It replaces the microphone and the recognition service: what it "hears" is queued by a test or a run.
package com.baidu.translate.asr

import android.content.Context

class TransAsrClient(context: Context?, private var config: TransAsrConfig?) {
    private var listener: RecognizeListener? = null
    private var recognizing = false

    fun setRecognizeListener(listener: RecognizeListener) {
        this.listener = listener
    }

    fun setConfig(config: TransAsrConfig?) {
        this.config = config
    }

    fun startRecognize(from: String?, to: String?) {
        languages = from to to
        recognizing = true
    }

    /** Ends listening: the next queued utterance comes back as a final result (type 0). */
    fun stopRecognize() {
        if (!recognizing) return
        recognizing = false
        heard.poll()?.let { listener?.onRecognized(RESULT_TYPE_FINAL, it) }
    }

    /** Drops what was being heard. */
    fun cancelRecognize() {
        if (!recognizing) return
        recognizing = false
        heard.poll()
    }

    fun interface RecognizeListener {
        fun onRecognized(resultType: Int, result: TransAsrResult?)
    }

    companion object {
        const val RESULT_TYPE_FINAL = 0
        private val heard = java.util.concurrent.ConcurrentLinkedQueue<TransAsrResult>()

        /** The language pair of the latest recognition. */
        var languages: Pair<String?, String?>? = null
            private set

        /** Queues an utterance and its translation for the next recognition. */
        @JvmStatic
        fun hear(asrResult: String, transResult: String) {
            heard.add(TransAsrResult(asrResult, transResult))
        }
    }
}

class TransAsrResult(val asrResult: String?, val transResult: String?)

class TransAsrConfig(val appId: String, val secretKey: String) {
    var partialCallbackEnabled = true
    var isAutoPlayTts = false
    var ttsEnglishType = 0
    var recognizeStartAudioRes = 0
}
