/*
 * Hosts the app's four main screens behind a bottom navigation bar and switches between them by
 * hiding the current fragment and showing the chosen one. onCreate sets up the bar, then initData
 * builds the fragment list and shows index 0. It also starts analytics and a five-second timer
 * that shows an interstitial ad. lastIndex carries the visible tab from one setFragmentPosition
 * call to the next. A back press opens an exit dialog instead of closing the screen.
 */
package com.weldalix.arabti.act

import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import com.weldalix.arabti.R
import com.weldalix.arabti.ad.AdSdk
import com.weldalix.arabti.main.MineFragment
import com.weldalix.arabti.main.VoiceFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarView
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.umeng.commonsdk.UMConfigure
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlin.system.exitProcess

class MainActivity : BaseActivity() {
  /**
   * Tab fragments in menu order, filled by initData, so indexes 0 to 3 must line up with menu1 to
   * menu4 in the listener.
   */
  private val mFragments: MutableList<Fragment> = ArrayList()
  /**
   * Index of the fragment now visible; setFragmentPosition hides it before showing the new one.
   */
  private var lastIndex = 0
  private var interTimer: Disposable? = null
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    QMUIStatusBarHelper.translucent(this)
    setContentView(R.layout.activity_main)
    initBottomNavigation()
    initData()
    val channel = "vivo阿拉伯语翻译官"
    UMConfigure.init(this, "YOUR_UMENG_APP_KEY", channel, UMConfigure.DEVICE_TYPE_PHONE, null)
    // Fires once, five seconds after creation, and delivers on the main thread where the ad is
    // shown; the Disposable is kept so onDestroy can cancel it if it is still pending.
    interTimer = Observable.timer(5, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
      AdSdk.getInstance().showNewInter(this)
    }
  }
  private fun initData() {
    // Fragments the manager already holds, such as ones restored after recreation, are removed so
    // that only the fresh instances below are shown; each removal is committed on its own.
    if (supportFragmentManager.fragments.size > 0) {
      val fragments = supportFragmentManager.fragments
      for (fragment in fragments) {
        supportFragmentManager.beginTransaction().remove(fragment).commit()
      }
    }
    mFragments.clear()
    mFragments.add(VoiceFragment())
    mFragments.add(TranslateFragment())
    mFragments.add(TranslateRecordFragment())
    mFragments.add(MineFragment())
    setFragmentPosition(0)
  }


  override fun onBackPressed() {
    showInterstitialAdWhenExit()
  }

  /**
   * An interstitial is requested first, then a confirm dialog opens: Cancel only dismisses it,
   * while Exit finishes the activity and then ends the process.
   */
  private fun showInterstitialAdWhenExit() {
    AdSdk.getInstance().showInterAd(this)
    val builder = QMUIDialog.MessageDialogBuilder(this)
    builder.setMessage("是否要退出当前应用？").addAction(QMUIDialogAction("取消") { dialog, index -> dialog.dismiss() })
        .addAction(QMUIDialogAction("退出") { dialog, index ->
          dialog.dismiss()
          ActivityCompat.finishAfterTransition(this)
          // Kill the process once the exit transition has had time to run
          Handler().postDelayed({
            exitProcess(0)
          }, 500)
        })
    builder.create().show()
  }

  private fun initBottomNavigation() {
    findViewById<BottomNavigationView>(R.id.nav_bar).labelVisibilityMode = NavigationBarView.LABEL_VISIBILITY_LABELED
    findViewById<BottomNavigationView>(R.id.nav_bar).setOnNavigationItemSelectedListener{ item: MenuItem ->
      when (item.itemId) {
        R.id.menu1 -> setFragmentPosition(0)
        R.id.menu2 -> setFragmentPosition(1)
        R.id.menu3 -> setFragmentPosition(2)
        R.id.menu4 -> setFragmentPosition(3)
        else -> {
        }
      }

      // Returning true marks the tapped item as selected, even for an id the when does not match.
      true
    }
  }

  /**
   * On the first call both position and lastIndex are 0, so fragment 0 is hidden, then added and
   * shown in the same transaction and ends up visible. On later calls, for example going from 0 to
   * 2, fragment 0 is hidden and fragment 2 is added once and then only shown again.
   */
  private fun setFragmentPosition(position: Int) {
    val ft = supportFragmentManager.beginTransaction()
    val fragment = mFragments[position]
    val currentFragment = mFragments[lastIndex]
    lastIndex = position
    ft.hide(currentFragment)
    if (!fragment.isAdded) {
      supportFragmentManager.beginTransaction().remove(fragment).commit()
      ft.add(R.id.fragment_content, fragment)
    }
    ft.show(fragment)
    ft.commitAllowingStateLoss()
  }


  override fun onDestroy() {
    super.onDestroy()
    interTimer?.dispose()
  }
}
