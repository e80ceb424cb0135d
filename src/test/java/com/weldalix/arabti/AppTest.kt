package com.weldalix.arabti

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.weldalix.arabti.act.MainActivity
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import java.net.ServerSocket
import org.greenrobot.eventbus.EventBus
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import stubs.StubServer

/**
 * Base of the app's tests: the stand-in server runs, each test gets a fresh event bus, and no
 * error may reach RxJava's global handler (on a device that crashes the app).
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /**
     * Errors RxJava would route to its global handler; any one fails the test in nothingUnhandled.
     */
    private val unhandled = mutableListOf<Throwable>()

    @Before
    fun freshApp() {
        // Reading the lazy server starts it once for the whole JVM; later tests reuse it.
        server
        // Reset first, so scheduler handlers a test installed, such as an io TestScheduler, don't
        // carry into the next test.
        RxJavaPlugins.reset()
        RxJavaPlugins.setErrorHandler { unhandled.add(it) }
        // drop timers left by earlier tests' screens (the launch interstitial)
        Schedulers.shutdown()
        Schedulers.start()
        // EventBus.getDefault() caches its instance in this static field; clearing it drops
        // subscribers that earlier tests' screens registered.
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    }

    @After
    fun nothingUnhandled() = assertEquals(emptyList<Throwable>(), unhandled)

    /** Runs [block] with the services down: requests go to a closed port. */
    fun offline(block: () -> Unit) {
        // The old address is kept so the finally block can restore it.
        val up = System.getProperty("stubs.server")
        // Port 0 picks a free port, and closing the socket at once leaves nothing listening there.
        System.setProperty("stubs.server", "http://127.0.0.1:" + ServerSocket(0).use { it.localPort })
        try {
            block()
            // The sleep lets background requests fail, and the idle delivers those failures before
            // the address is restored.
            Thread.sleep(500)
            idleFor(100)
        } finally {
            System.setProperty("stubs.server", up)
        }
    }

    /** Runs the main looper until [done] holds, while background work (HTTP, Glide) goes on. */
    fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // Only the main looper is idled here; background threads run on their own, which is
            // why polls are spaced by a sleep.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            // Checked after done, so done always gets at least one try, even with a zero timeout.
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    fun launchMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** A plain themed activity holding [fragment], for the screens that are fragments only. */
    fun host(fragment: Fragment): AppCompatActivity {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set before setup because AppCompat views need an AppCompat theme when they
        // are created.
        controller.get().setTheme(R.style.AppTheme)
        val activity = controller.setup().get()
        // commitNow, so the fragment's view exists by the time host returns.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return activity
    }

    /** Shows the tab and gives back its fragment's view. */
    inline fun <reified F : Fragment> MainActivity.tab(menuId: Int): View {
        findViewById<View>(menuId).performClick()
        // With true as the condition, this idles the main looper exactly once.
        idleUntil { true }
        return supportFragmentManager.fragments.first { it is F }.requireView()
    }

    /** Clicks the view that shows [text], or its nearest clickable parent, as a tap would. */
    fun clickText(root: View, text: String) {
        var view = findText(root, text) ?: throw AssertionError("no \"$text\" in ${shownTexts(root)}")
        // Rows often put the listener on a parent of the text, so this climbs until it finds one.
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
        idleUntil { true }
    }

    /**
     * Depth-first; only a whole-text match counts, so "删除" does not match a longer text that
     * contains it.
     */
    fun findText(view: View, text: String): View? = when (view) {
        is TextView -> view.takeIf { it.text.toString() == text }
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }

    /** The newest open dialog that shows [text] (ads may open dialogs of their own meanwhile). */
    fun dialogWith(text: String): View? = ShadowDialog.getShownDialogs().reversed()
        .filter { it.isShowing }.map { it.window!!.decorView }.firstOrNull { findText(it, text) != null }

    /** The text of the latest toast, whether set on it or on its own view. */
    fun toastText(): String? = ShadowToast.getTextOfLatestToast()?.toString()
        ?: ShadowToast.getLatestToast()?.view?.let { shownTexts(it, false).joinToString() }

    /**
     * Counts every shown dialog of [owner] with [text], so a sheet opened twice counts twice.
     */
    fun dialogsWith(text: String, owner: Activity) =
        ShadowDialog.getShownDialogs().count { it.ownerActivity === owner && findText(it.window!!.decorView, text) != null }

    /** Lets media players take any source and gives back those the app makes from now on. */
    fun mediaPlayers(): List<ShadowMediaPlayer> {
        val players = mutableListOf<ShadowMediaPlayer>()
        // Every source reports a 500 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(500, 0) }
        // The listener is global to ShadowMediaPlayer; players made before this call are not in
        // the list.
        ShadowMediaPlayer.setCreateListener { _, shadow -> players.add(shadow) }
        return players
    }

    /** Opens a language sheet from [label], picks [language] and gives back what the sheet offered. */
    fun pick(root: View, label: Int, language: String): List<String> {
        root.findViewById<View>(label).performClick()
        // The sheet appears after the click, so wait until a dialog shows the language.
        idleUntil { dialogWith(language) != null }
        val sheet = dialogWith(language)!!
        // Read before the pick, while the sheet is still open.
        val offered = shownTexts(sheet)
        clickText(sheet, language)
        return offered
    }

    fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** The texts below [view]: those shown on screen, or all. */
    fun shownTexts(view: View, onlyShown: Boolean = true): List<String> = when {
        // A hidden parent hides all its children, so the whole subtree is skipped.
        onlyShown && !view.isShown -> emptyList()
        // Blank texts are dropped, so empty labels don't pad the list.
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it), onlyShown) }
        else -> emptyList()
    }

    companion object {
        /**
         * One server per JVM, started on first use by freshApp.
         */
        val server: StubServer by lazy {
            // A shutdown hook stops it, because it outlives every test class.
            StubServer().start().also { s -> Runtime.getRuntime().addShutdownHook(Thread { s.stop() }) }
        }
    }
}
