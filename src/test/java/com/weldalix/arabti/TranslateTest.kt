/*
 * Drives the translate tab (TranslateFragment, menu2). The button is enabled only while there is
 * input. Input is trimmed. Each result is stored through CacheFileDao and appears in the history
 * tab's list. Each language picker leaves out the other side's choice, and the two sides swap. A
 * long press copies the result. The result's audio plays from the fragment's distTts link. A
 * request signed with the wrong key leaves the result empty and stores nothing. The expected
 * translations and the tts link shape match what StubServer's translate handler returns.
 */
package com.weldalix.arabti

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.weldalix.arabti.act.TranslateFragment
import com.weldalix.arabti.act.TranslateRecordFragment
import com.weldalix.arabti.model.CacheFileDao
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

class TranslateTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Sets the text, taps translate, then idles until the result view shows the expected text,
     * since the answer arrives after a network round trip.
     */
    private fun translate(root: View, text: String, expected: String) {
        root.findViewById<EditText>(R.id.et_input).setText(text)
        root.findViewById<View>(R.id.btn_translate).performClick()
        idleUntil { root.findViewById<TextView>(R.id.tv_to_result).text.toString() == expected }
    }

    @Test
    fun translatesStoresAndRefreshesHistory() {
        val main = launchMain()
        // The history tab is opened before translating and its adapter is read afterwards, so the
        // count of 1 shows the list refreshed on its own.
        val history = main.tab<TranslateRecordFragment>(R.id.menu3)
        val root = main.tab<TranslateFragment>(R.id.menu2)
        val button = root.findViewById<View>(R.id.btn_translate)
        assertFalse(button.isEnabled)
        root.findViewById<EditText>(R.id.et_input).setText("谢谢")
        assertTrue(button.isEnabled)
        root.findViewById<EditText>(R.id.et_input).setText("")
        assertFalse(button.isEnabled)

        // Spaces around the input are dropped: the echoed source and the stored name are both just
        // 谢谢 (thanks).
        translate(root, " 谢谢 ", "شكرا")
        assertEquals("谢谢", root.findViewById<TextView>(R.id.tv_from_result).text.toString())
        val rows = CacheFileDao(app).queryForAll()!!
        assertEquals(listOf("谢谢" to "شكرا"), rows.map { it.name to it.result })
        assertEquals(1, history.findViewById<RecyclerView>(R.id.history_list).adapter!!.itemCount)
    }

    @Test
    fun picksAndSwapsLanguages() {
        val root = launchMain().tab<TranslateFragment>(R.id.menu2)
        // Picks 英语 (English) as the source. The offered sources leave out 阿拉伯语 (Arabic), and the
        // target's list then leaves out English, so neither side can offer the other's current
        // choice.
        val sources = pick(root, R.id.tv_src, "英语")
        assertFalse("阿拉伯语" in sources)
        assertTrue("中文" in sources)
        assertEquals("英语", root.findViewById<TextView>(R.id.tv_src).text.toString())
        assertFalse("英语" in pick(root, R.id.tv_dist, "法语"))
        translate(root, "Thank you", "Merci")

        // The swap exchanges both labels and the direction, so 法语 (French) becomes the source and
        // Bonjour goes fr to en.
        root.findViewById<View>(R.id.switch_lng).performClick()
        assertEquals("法语", root.findViewById<TextView>(R.id.tv_src).text.toString())
        assertEquals("英语", root.findViewById<TextView>(R.id.tv_dist).text.toString())
        translate(root, "Bonjour", "Hello")
    }

    @Test
    fun copiesAResultOnLongPress() {
        val root = launchMain().tab<TranslateFragment>(R.id.menu2)
        translate(root, "你好", "مرحبا")
        root.findViewById<View>(R.id.tv_to_result).performLongClick()
        idleUntil { true }
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copied text is the result as shown, followed by the 复制成功 ("copied") toast.
        assertEquals("مرحبا", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("复制成功！", toastText())
    }

    @Test
    fun playsTheResultsAudio() {
        val players = mediaPlayers()
        val main = launchMain()
        val root = main.tab<TranslateFragment>(R.id.menu2)
        // The voice button stays hidden until a result with audio arrives.
        assertEquals(View.GONE, root.findViewById<View>(R.id.iv_to_voice).visibility)
        translate(root, "水", "ماء")
        val voice = root.findViewById<View>(R.id.iv_to_voice)
        assertEquals(View.VISIBLE, voice.visibility)
        voice.performClick()
        idleUntil { players.isNotEmpty() && players[0].state == ShadowMediaPlayer.State.STARTED }
        val link = main.supportFragmentManager.fragments.filterIsInstance<TranslateFragment>()[0].distTts!!
        // The server names the result audio tts-<target>.wav, so ara here is the Arabic target's
        // code.
        assertTrue(link.endsWith("/audio/tts-ara.wav"))
        assertEquals(DataSource.toDataSource(link), players[0].dataSource)
        idleFor(600)
        assertEquals(ShadowMediaPlayer.State.END, players[0].state)
    }

    @Test
    fun aWrongSignIsRefused() {
        val main = launchMain()
        val root = main.tab<TranslateFragment>(R.id.menu2)
        // With a wrong key the request's sign no longer matches the one the server computes. The
        // server answers with an Invalid Sign error instead of a translation.
        main.supportFragmentManager.fragments.filterIsInstance<TranslateFragment>()[0].SECURITY_KEY = "wrong"
        root.findViewById<EditText>(R.id.et_input).setText("你好")
        root.findViewById<View>(R.id.btn_translate).performClick()
        // Nothing is expected to change, so there is no condition to wait on. The sleep gives the
        // request time to return before idling.
        Thread.sleep(500)
        idleUntil { true }
        assertEquals("", root.findViewById<TextView>(R.id.tv_to_result).text.toString())
        assertTrue(CacheFileDao(app).queryForAll()!!.isEmpty())
    }
}
