/*
 * Hosts one DailyFragment, which onCreate adds to the act_skill layout's fm_container through a
 * committed fragment transaction.
 */
package com.weldalix.arabti.act

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.weldalix.arabti.R
import com.weldalix.arabti.main.DailyFragment

class DailyAct :AppCompatActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.act_skill)
    supportFragmentManager.beginTransaction().add(R.id.fm_container, DailyFragment()).commit()
  }
}
