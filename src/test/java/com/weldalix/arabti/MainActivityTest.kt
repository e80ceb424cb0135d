/*
 * Drives the main activity: a back press must open an exit confirmation, 是否要退出当前应用 ("exit the
 * app?"), holding an ad, and the activity finishes only when 退出 (exit) is chosen, not on 取消
 * (cancel). The translate tab shows one ad in its container at once and one more ad dialog on the
 * sixth tap of translate.
 */
package com.weldalix.arabti

import android.view.View
import android.widget.EditText
import com.weldalix.arabti.act.TranslateFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

class MainActivityTest : AppTest() {
    @Test
    fun backAsksBeforeLeaving() {
        val main = launchMain()
        main.onBackPressed()
        idleUntil { dialogWith("是否要退出当前应用？") != null }
        assertNotNull("the exit interstitial", dialogWith("广告"))
        clickText(dialogWith("取消")!!, "取消")
        assertFalse(main.isFinishing)

        main.onBackPressed()
        idleUntil { dialogWith("退出") != null }
        clickText(dialogWith("退出")!!, "退出")
        assertTrue(main.isFinishing)
    }

    @Test
    fun showsABannerAndARewardOnTheSixthTranslation() {
        val main = launchMain()
        val root = main.tab<TranslateFragment>(R.id.menu2)
        assertEquals(listOf("广告"), shownTexts(root.findViewById(R.id.ad_contianer)))
        root.findViewById<EditText>(R.id.et_input).setText("你好")
        val button = root.findViewById<View>(R.id.btn_translate)
        repeat(5) { button.performClick() }
        // Counted after five taps, so the assertion pins exactly one extra ad dialog to the sixth
        // tap, whatever the first five showed.
        val before = dialogsWith("广告", main)
        button.performClick()
        assertEquals(before + 1, dialogsWith("广告", main))
    }
}
