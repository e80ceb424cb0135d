package com.weldalix.arabti.act

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.weldalix.arabti.R
import com.weldalix.arabti.main.LearnGod

class LearnAct :AppCompatActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.act_skill)
    // The fragment is added on every onCreate, including after recreation, so a restored instance
    // and a new one can both end up in fm_container.
    supportFragmentManager.beginTransaction().add(R.id.fm_container, LearnGod()).commit()
  }
}
