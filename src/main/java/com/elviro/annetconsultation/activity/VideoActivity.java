/*
 * Plays a local video given in the "path" extra full screen on a looping MediaPlayer drawn into a
 * SurfaceView. Playback is prepared when the surface is created and again on the first size change
 * that flips the toggle, when the view's margins are also set to letterbox the video. Once
 * prepared, the video is started and paused at once, so it waits on its first frames with the play
 * button showing. In preview mode two buttons return a result (use this video, or record again).
 * Otherwise any touch closes the screen.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.yblxt.R;

import java.io.IOException;

public class VideoActivity extends BaseActivity implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener
        , View.OnClickListener, MediaPlayer.OnCompletionListener {

    private SurfaceView surfaceView;
    private ImageView playButton;
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private boolean previewMode;
    private TextView useVideoButton;
    private TextView remasteredButton;
    private String videoPath = "";
    /**
     * Flipped on every usable surfaceChanged call; layout and restart happen only on a call that
     * sets it true.
     */
    private boolean surfaceToggle = false;
    /**
     * Set once the size-driven restart has run, so later size changes neither resize nor restart.
     */
    private boolean playerStarted = false;

    /**
     * Binds the buttons and hides the use and re-record buttons outside preview mode.
     */
    private void registerReceivers(){
        useVideoButton = (TextView) findViewById(R.id.tv_use_video);
        remasteredButton = (TextView) findViewById(R.id.tv_remastered);
        useVideoButton.setOnClickListener(this);
        remasteredButton.setOnClickListener(this);

        playButton = (ImageView) findViewById(R.id.iv_paly_video);
        playButton.setOnClickListener(this);

        if(!previewMode) {
            useVideoButton.setVisibility(View.GONE);
            remasteredButton.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the player and points it at the surface and the file from the intent, then prepares
     * it synchronously. onPrepared then fires, and an IOException closes the screen. Because of
     * the reset, calling it twice just starts preparation again.
     */
    private void startPlayer() {
        mediaPlayer.setOnPreparedListener(this);

        try {
            mediaPlayer.reset();
            mediaPlayer.setLooping(true);
            // 设置显示视频显示在SurfaceView上
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDisplay(surfaceHolder);
            videoPath = getIntent().getStringExtra("path");
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.prepare();//缓冲
        } catch (IOException e) {
            e.printStackTrace();
            finish();
        }
    }

    private void togglePlayback(){
        if(mediaPlayer!=null){
            if(mediaPlayer.isPlaying()){
                mediaPlayer.pause();
                playButton.setVisibility(View.VISIBLE);
            }else{
                mediaPlayer.start();
                playButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A use-video result carries the path for the caller; a re-record result carries only the
     * flag. Tapping the surface or play icon toggles playback.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tv_use_video:
                intent.putExtra("useVideo", true);
                intent.putExtra("videoPath", videoPath);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.tv_remastered:
                intent.putExtra("remastered", true);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.iv_paly_video:
            case R.id.video:
                togglePlayback();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏状态栏
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_video);
        surfaceView =  findViewById(R.id.video);
        surfaceView.setOnClickListener(this);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setLooping(true); //循环
        mediaPlayer.setOnCompletionListener(this);

        // 获得SurfaceHolder对象
        surfaceHolder = surfaceView.getHolder();
        // 指定用于显示视频的Surface缓冲区
        surfaceHolder.addCallback(this);

        previewMode = getIntent().getBooleanExtra("isPreviewMode",false);
        registerReceivers();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    /**
     * Starts playback, waits 300 ms on the main thread, then toggles. The player is playing by
     * then, so the toggle pauses it and shows the play button.
     */
    @Override
    public void onPrepared(MediaPlayer arg0) {
        // 处理缓冲消息
        mediaPlayer.start();
        try {
            Thread.currentThread().sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        togglePlayback();
    }

    @Override
    protected void onStop() {
        // stop() is only called while playing, and its exception is caught, so stopping an idle or
        // errored player does not crash onStop.
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Outside preview mode any touch the views do not consume finishes the activity.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!previewMode) {
            finish();
        }
        return false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.logClassMessage(MediaPlayer.class, "invalid video width(" + width + ") or height(" + height + ")");
        if (width!=0&&height!= 0){
            int realWidth = mediaPlayer.getVideoWidth();
            int realHeight = mediaPlayer.getVideoHeight();
            Logger.logClassMessage(VideoActivity.class, "onVideoSizeChanged width:"+realWidth+" height:"+realHeight);
            //每次回调翻转开关，只在开关为真时调整布局
            if(!surfaceToggle){
                surfaceToggle = true;
            }else{
                surfaceToggle = false;
            }

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.
                    MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);;
            int h = mediaPlayer.getVideoHeight();
            int w = mediaPlayer.getVideoWidth();
            // The margin centers the scaled video vertically. For a 1080x1920 surface and a
            // 1280x720 video, 720*1080/1280 = 607 and (1920-607)/2 = 656 px top and bottom. A zero
            // video size, which happens before preparation, gives 0 and avoids division by zero.
            int margin = (w == 0 || h == 0) ? 0 : (height -  h * width/w) / 2;
            // A negative margin means the scaled video is too tall. The video is then fitted to
            // the height and centered horizontally: for a 1920x1080 surface and a 720x1280 video,
            // (1920 - 720*1080/1280)/2 = 656 px left and right.
            if(margin<0){
                int margin2 = (width - w * height/h)/2;
                layoutParams.setMargins(margin2, 0, margin2, 0);
            }else if(margin>0){
                layoutParams.setMargins(0, margin, 0, margin);
            }else{
                layoutParams.setMargins(0, 0, 0, 0);
            }
            // Only the first call that sets the toggle applies the layout and restarts
            // preparation, so the player is set up again for the resized surface.
            if(!playerStarted&&surfaceToggle){
                surfaceView.setLayoutParams(layoutParams);
                playerStarted = true;
                startPlayer();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        //准备播放流程
        startPlayer();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }


}
