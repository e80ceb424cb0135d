package com.weldalix.arabti.act

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.weldalix.arabti.R
import com.weldalix.arabti.main.LearnGod

class LearnAct :AppCompatActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.act_skill)
    // The fragment is added on the first onCreate only; after recreation the restored one stays.
    if (savedInstanceState == null) {
      supportFragmentManager.beginTransaction().add(R.id.fm_container, LearnGod()).commit()
    }
  }
}
