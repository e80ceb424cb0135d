/*
 * Loads the activity_video layout and starts playing at once the path passed in the VIDEO_PATH
 * extra; VIDEO_TYPE is a companion key that callers' intents can carry.
 */
package com.weldalix.arabti.act

import android.os.Bundle
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import com.weldalix.arabti.R

/**
 * Plays the video at extra VIDEO_PATH.
 */
class VideoPlayer : AppCompatActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_video)
    val videoView = findViewById<VideoView>(R.id.video_view)
    videoView.setVideoPath(intent.getStringExtra(VIDEO_PATH))
    videoView.start()
  }

  companion object {
    const val VIDEO_PATH = "video_path"
    const val VIDEO_TYPE = "video_type"
  }
}
