package com.weldalix.arabti.act

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.weldalix.arabti.R
import com.weldalix.arabti.news.EdNewsFragment

class SkillAct :AppCompatActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.act_skill)
    // As in LearnAct, the fragment is added on the first onCreate only.
    if (savedInstanceState == null) {
      supportFragmentManager.beginTransaction().add(R.id.fm_container, EdNewsFragment()).commit()
    }
  }
}
