/*
 * Starts the app the way the launcher would and walks its four bottom tabs. For each tab it clicks
 * the menu item and checks that only that tab's fragment is visible. It then draws the window into
 * a PNG under target/screens and prints the texts shown. Native graphics mode makes the drawing
 * produce real pixels.
 */
package com.weldalix.arabti

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.weldalix.arabti.act.MainActivity
import com.weldalix.arabti.act.TranslateFragment
import com.weldalix.arabti.act.TranslateRecordFragment
import com.weldalix.arabti.main.MineFragment
import com.weldalix.arabti.main.VoiceFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The app's start: launched from the manifest's launcher intent, each tab shown, pictured and printed. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchTest : AppTest() {
    @Test
    fun launchShowsEachTab() {
        val app = RuntimeEnvironment.getApplication()
        // Taking the activity class from the launch intent checks the manifest's launcher entry
        // instead of naming MainActivity directly.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, launch).setup().get() as MainActivity
        val tabs = listOf(R.id.menu1 to VoiceFragment::class.java, R.id.menu2 to TranslateFragment::class.java,
            R.id.menu3 to TranslateRecordFragment::class.java, R.id.menu4 to MineFragment::class.java)
        File("target/screens").mkdirs()
        for ((i, tab) in tabs.withIndex()) {
            activity.findViewById<View>(tab.first).performClick()
            idleUntil { true }
            // Filtering on isVisible leaves out any tab fragment that is kept in the manager but
            // hidden.
            val shown = activity.supportFragmentManager.fragments.filter { it.isVisible }.map { it.javaClass }
            assertEquals(listOf(tab.second), shown)
            val root = activity.window.decorView
            val picture = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(picture))
            // PNG is lossless, so the quality of 100 has no effect; the files are named tab1 to
            // tab4 in tab order.
            File("target/screens/tab${i + 1}.png").outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("tab ${i + 1} (${tab.second.simpleName}): " + shownTexts(root))
        }
    }
}
