/*
 * Drives the voice tab (VoiceFragment, menu1) by sending raw touch events to its hold-to-talk
 * button. Without permissions, a press brings the app's own prompt, then a system request for the
 * three permissions, and a refusal brings a 权限提示 (permission notice) dialog. With them granted,
 * TransAsrClient.hear queues what the next recognition returns. A release adds it to the list and
 * the DAO, a cancel drops it, and the language pair follows the pickers and the swap.
 */
package com.weldalix.arabti

import android.Manifest
import android.content.pm.PackageManager
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.baidu.translate.asr.TransAsrClient
import com.weldalix.arabti.main.VoiceFragment
import com.weldalix.arabti.model.CacheFileDao
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class VoiceTest : AppTest() {
    private val permissions = arrayOf(
        Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE
    )

    private fun press(button: View, action: Int) {
        // Only the action matters; time and position are all zero.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0f, 0f, 0))
        idleUntil { true }
    }

    @Test
    fun asksForPermissionsAndExplainsARefusal() {
        val main = launchMain()
        val root = main.tab<VoiceFragment>(R.id.menu1)
        press(root.findViewById(R.id.btn_translate), MotionEvent.ACTION_DOWN)
        // 允许 (allow) on the app's own prompt is what leads to the system permission request.
        clickText(dialogWith("允许")!!, "允许")
        val request = shadowOf(main).lastRequestedPermission
        assertEquals(permissions.toSet(), request.requestedPermissions.toSet())
        // Answers the request as if every permission were refused.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        idleUntil { dialogWith("权限提示") != null }
    }

    @Test
    fun recognizesOnThePickedPairStoresAndCancels() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(*permissions)
        val root = launchMain().tab<VoiceFragment>(R.id.menu1)
        val button = root.findViewById<View>(R.id.btn_translate)
        val list = root.findViewById<RecyclerView>(R.id.voice_list)
        assertFalse("阿拉伯语" in pick(root, R.id.tv_src, "英语"))

        TransAsrClient.hear("Hello", "مرحبا")
        press(button, MotionEvent.ACTION_DOWN)
        // The press starts recognition with the picked pair, English to Arabic, as codes en and
        // ara.
        assertEquals("en" to "ara", TransAsrClient.languages)
        press(button, MotionEvent.ACTION_UP)
        idleUntil { list.childCount == 1 }
        assertEquals(listOf("Hello", "مرحبا"), shownTexts(list))
        assertEquals(listOf("Hello" to "مرحبا"), CacheFileDao(app).queryForAll()!!.map { it.name to it.result })

        TransAsrClient.hear("Goodbye", "مع السلامة")
        press(button, MotionEvent.ACTION_DOWN)
        // The cancel drops the queued Goodbye and shows 翻译取消 ("translation cancelled").
        press(button, MotionEvent.ACTION_CANCEL)
        assertEquals("翻译取消", toastText())
        root.findViewById<View>(R.id.switch_lng).performClick()
        press(button, MotionEvent.ACTION_DOWN)
        // After the swap the pair is reversed. The release that follows finds nothing queued,
        // since the cancel took Goodbye, so the list and the DAO still hold one entry.
        assertEquals("ara" to "en", TransAsrClient.languages)
        press(button, MotionEvent.ACTION_UP)
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals(1, CacheFileDao(app).queryForAll()!!.size)
    }
}
