/*
 * Covers the secondary screens: the daily-sentence pager opened from the translate tab, picture
 * preview and saving, the web page, the video player, about and feedback. Most build their
 * activity straight from an intent with Robolectric, then check views, framework shadows (web
 * view, video view, content resolver, broadcasts) and the cache DAO. The daily-sentence case also
 * counts media players and ad dialogs tap by tap. Its sleeps and idles set which player states it
 * can observe.
 */
package com.weldalix.arabti

import android.content.Intent
import android.provider.MediaStore
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.qmuiteam.qmui.widget.QMUITopBar
import com.weldalix.arabti.act.AboutActivity
import com.weldalix.arabti.act.DailyAct
import com.weldalix.arabti.act.FeedbackActivity
import com.weldalix.arabti.act.TranslateFragment
import com.weldalix.arabti.act.VideoPlayer
import com.weldalix.arabti.act.WebPage
import com.weldalix.arabti.main.DailyAdapter
import com.weldalix.arabti.main.PictureResultActivity
import com.weldalix.arabti.model.CacheFileDao
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.File
import java.time.LocalDate

class ScreensTest : AppTest() {
    /**
     * A getter, so each use reads the application Robolectric set up for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun dailySentencePagesBackSevenDaysWithItsAudioAndAds() {
        val players = mediaPlayers()
        val main = launchMain()
        val root = main.tab<TranslateFragment>(R.id.menu2)
        idleUntil { root.findViewById<ImageView>(R.id.iv_daily).drawable != null }
        root.findViewById<View>(R.id.iv_more).performClick()
        // Robolectric only records the intent from the iv_more click, so DailyAct is built from
        // that intent by hand.
        val daily = Robolectric.buildActivity(DailyAct::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val pager = daily.findViewById<ViewPager2>(R.id.daily_vp)
        idleUntil { pager.adapter?.itemCount == 7 }
        // The sleep gives background loads time to finish, and the short idle then runs the
        // results they posted to the main looper.
        Thread.sleep(300)
        idleFor(100)
        val days = (pager.adapter as DailyAdapter).data.map { it.fenxiang_img!! }
        assertEquals(7, days.size)
        // Pages run newest first. Page 0's picture ends in daily-<today>.png and page 6's in the
        // date six days back, the file names StubServer.daily builds from each requested date.
        assertTrue(days[0].endsWith("daily-${LocalDate.now()}.png") && days[6].endsWith("daily-${LocalDate.now().minusDays(6)}.png"))

        // ViewPager2's only child is its inner RecyclerView, whose first child is the page on
        // screen; the test waits until that page is laid out.
        val page = (pager.getChildAt(0) as RecyclerView).also { idleUntil { it.childCount > 0 } }.getChildAt(0)
        idleUntil { listOf(R.id.daily_picture, R.id.daily_picture_bg).all { page.findViewById<ImageView>(it).drawable != null } }
        val tts = page.findViewById<View>(R.id.daily_tts)
        val ads = dialogsWith("广告", daily)
        // Each pair holds the number of players created so far and the ad dialogs added since the
        // first tap.
        val plays = (1..6).map { tts.performClick(); players.size to dialogsWith("广告", daily) - ads }
        // taps 1-4 play (the fourth with an interstitial), the fifth shows a reward instead, the sixth plays again
        assertEquals(listOf(1 to 0, 2 to 0, 3 to 0, 4 to 1, 4 to 2, 5 to 2), plays)
        // a tap doesn't wait for the audio, which starts once ready; a player is let go when it ends
        assertTrue(players.all { it.state == ShadowMediaPlayer.State.PREPARING })
        // After 100 ms every player has started. After 600 ms more, well past the quarter-second
        // tone (2000 samples at 8 kHz) the server returns, every player has ended.
        idleFor(100)
        assertTrue(players.all { it.state == ShadowMediaPlayer.State.STARTED })
        idleFor(600)
        assertTrue(players.all { it.state == ShadowMediaPlayer.State.END })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun picturePreviewStoresAndSavesToTheGallery() {
        val file = File(app.cacheDir, "photo.png")
        // The preview takes a file path, so the drawable t3 is copied to a real file in the cache
        // dir.
        app.resources.openRawResource(R.drawable.t3).use { input -> file.outputStream().use { input.copyTo(it) } }
        val intent = Intent(app, PictureResultActivity::class.java).putExtra(PictureResultActivity.IMG_PATH, file.path)
        val preview = Robolectric.buildActivity(PictureResultActivity::class.java, intent).setup().get()
        idleUntil { preview.findViewById<ImageView>(R.id.result_cover).drawable != null }
        val rows = CacheFileDao(app).queryForAll()!!
        // Opening the preview alone stores one history row for the file, with type 0.
        assertEquals(listOf(file.path to 0), rows.map { it.filePath to it.type })

        preview.findViewById<View>(R.id.btn_save).performClick()
        idleUntil { true }
        assertEquals("保存成功请在相册查看", toastText())
        // Saving also brings up one ad dialog, the placeholder whose text is 广告.
        assertEquals(1, dialogsWith("广告", preview))
        // The shadow content resolver records inserts. One into the external images collection,
        // and a later media-scanner broadcast, show the picture went to the gallery.
        assertTrue(shadowOf(app.contentResolver).insertStatements.any {
            it.uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()) })
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(app).broadcastIntents.last().action)
    }

    @Test
    fun webPageShowsItsTitleAndLoadsItsLink() {
        // The same extra keys, data:title and data:link, that MineTest reads from the intents it
        // starts.
        val intent = Intent(app, WebPage::class.java).putExtra("data:title", "用户协议").putExtra("data:link", "https://docs.example/a")
        val page = Robolectric.buildActivity(WebPage::class.java, intent).setup().get()
        assertEquals("用户协议", page.findViewById<QMUITopBar>(R.id.top_bar).title.toString())
        assertEquals("https://docs.example/a", shadowOf(page.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }

    @Test
    fun videoPlayerPlaysItsPath() {
        val intent = Intent(app, VideoPlayer::class.java).putExtra(VideoPlayer.VIDEO_PATH, "/films/2.mp4")
        val video = shadowOf(Robolectric.buildActivity(VideoPlayer::class.java, intent).setup().get()
            .findViewById<VideoView>(R.id.video_view))
        // Robolectric's ShadowVideoView records state 1 once the view is started, so the player
        // both got the path and began playing.
        assertEquals("/films/2.mp4" to 1, video.videoPath to video.currentVideoState)
    }

    @Test
    fun aboutShowsTheNameAndVersion() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        // 版本 1.0 is "version 1.0"; texts are gathered from the whole window.
        assertTrue(shownTexts(about.window.decorView).containsAll(listOf("阿拉伯语翻译官", "版本 1.0")))
    }

    @Test
    fun feedbackAsksForTextThenHandsItOn() {
        val feedback = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        feedback.findViewById<View>(R.id.btn_submit).performClick()
        assertEquals("请输入反馈内容", toastText())
        // With empty text the submit only shows the 请输入反馈内容 ("enter feedback") toast and starts
        // nothing.
        assertNull(shadowOf(feedback).nextStartedActivity)
        feedback.findViewById<EditText>(R.id.et_feedback).setText("很好用")
        feedback.findViewById<View>(R.id.btn_submit).performClick()
        @Suppress("DEPRECATION")
        val sent = shadowOf(feedback).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND to "很好用", sent.action to sent.getStringExtra(Intent.EXTRA_TEXT))
    }
}
