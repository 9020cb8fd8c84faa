/*
 * Plays a local video file full screen. The file's path arrives through the "videoPath" intent
 * extra that start() sets. onCreate hides the title bar, sets the layout and calls setupVideo,
 * which plays the file with media controls only when it exists and otherwise shows a toast.
 * Tapping the video reveals an overlay image for three seconds, and tapping that overlay closes
 * the screen. Playback pauses and resumes with the activity lifecycle.
 */
package com.elviro.annetconsultation.activity.player;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.io.File;

/**
 * 视频点击播放
 */
public class PlayerActivity extends MVPBaseActivity<PlayerView, Object> implements PlayerView {
  private VideoView videoView;
  private String videoPath;
  private MediaController mediaController;
  private ImageView blackView;

  /**
   * Only the path string travels in the intent; setupVideo checks that the file exists before
   * playing it.
   */
  public static void start(Context context, String videoPath) {
    Intent intent = new Intent(context, PlayerActivity.class);
    intent.putExtra("videoPath", videoPath);
    context.startActivity(intent);
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must run before setContentView, because a window feature cannot be requested once content
    // has been set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.activity_player);
    Intent intent = getIntent();
    if (intent != null) {
      videoPath = intent.getStringExtra("videoPath");
    }
    setupVideo();
  }

  @Override protected void onPause() {
    super.onPause();
    videoView.pause();
  }

  @Override protected void onResume() {
    super.onResume();
    videoView.resume();
  }

  private void setupVideo() {
    blackView = (ImageView) findViewById(R.id.iv_black);
    blackView.setOnClickListener(v -> finish());
    videoView = (VideoView) findViewById(R.id.video_view);
    mediaController = new MediaController(this);
    File video = new File(videoPath);
    if (video.exists()) {
      videoView.setVideoPath(video.getAbsolutePath());
      mediaController.setMediaPlayer(videoView);
      videoView.setMediaController(mediaController);
      videoView.requestFocus();
      videoView.start();
    } else {
      ToastUtils.showShortToast("视频地址有误");
    }
    videoView.setOnClickListener(v -> {
      // Taps while the overlay is already visible are ignored, so only one hide timer is pending
      // at a time.
      if (blackView.getVisibility() != View.VISIBLE) {
        blackView.setVisibility(View.VISIBLE);
        blackView.postDelayed(() -> blackView.setVisibility(View.INVISIBLE), 3000);
      }
    });
  }
}
