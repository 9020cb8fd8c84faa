/*
 * Lists voice attachments, showing each one's length as text and as a run of spaces that sizes its
 * bar, and plays an attachment when its row is clicked. All rows share one MediaPlayer and one
 * current animation. Clicking the row that is playing stops it; clicking another row stops the
 * current one and starts the new file from its local path. release frees the player and sets it to
 * null.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.AdapterView;

import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.yblxt.R;

import java.io.IOException;
import java.util.List;

public class VoiceAttachmentAdapter extends BaseListAdapter2<Attachment> implements AdapterView.OnItemClickListener{
	/**
	 * 用于存储当前播放的语音图标
	 */
	private View playingView;
	// 是否开始播放
	private boolean isPlaying=false;
	/**
	 * Animation running on the playing icon's background; it is stopped when a click interrupts
	 * playback.
	 */
	private AnimationDrawable currentAnimation;

	private MediaPlayer mediaPlayer=new MediaPlayer();

	public VoiceAttachmentAdapter(Context context, List<Attachment
			> data,
								  int itemLayoutId) {
		super(context, data, itemLayoutId);

	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final View voiceView = view.findViewById(R.id.iv_voice);
		final View currentView = voiceView;
		if(isPlaying){
			playingView.setBackgroundResource(R.drawable.annet_volume_right_zero);
			mediaPlayer.stop();
			currentAnimation.stop();
			isPlaying=false;
			if(playingView==currentView){
				playingView=currentView;
				return;
			}
		}
		playingView=currentView;
		
		Attachment voiceAttachment=items.get(position);
		String voiceLocalPath=voiceAttachment.getAttachmentLocal();
		
		// reset returns the shared player to its idle state, which setDataSource requires after
		// earlier playback.
		mediaPlayer.reset();
		try {
			mediaPlayer.setDataSource(voiceLocalPath );
			//准备播放
			mediaPlayer.prepare();
			mediaPlayer.start();

		} catch (IOException e) {
			e.printStackTrace();
			// On a read or prepare failure, the method returns with isPlaying false and no
			// animation started.
			return;
		}
		isPlaying=true;
		//修改播放页面
		voiceView.setBackgroundResource(R.drawable.translate_voice_play_right);
		currentAnimation=(AnimationDrawable) voiceView.getBackground();
		currentAnimation.setOneShot(false);
		currentAnimation.start();

		// When playback ends by itself, the flag is cleared and the still icon replaces the
		// animated background.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer arg0) {
				isPlaying=false;
				voiceView.setBackgroundResource(R.drawable.annet_volume_right_zero);
			}
		});
		
	}



	@Override
	public void bindView(CommonHolder holder, Attachment item) {
		
		String voiceTimeStr=item.getVoiceTime();
		// A value longer than 4 characters is cut to its first 4. For example, "12.5" is kept and
		// "12.345" becomes "12.3".
		voiceTimeStr=voiceTimeStr.length()>4?voiceTimeStr.substring(0,4):voiceTimeStr;
		holder.setText(R.id.tv_time, voiceTimeStr+"s");
		holder.setText(R.id.tv_voice_length,spacesForDuration(item.getVoiceTime()));
	}
	
	// 根据语音时长生成对应数量的空格，用来撑开语音条的长度
	private String spacesForDuration(String durationStr){

		
		float duration=0;
		try {
			duration = Float.valueOf(durationStr);
		} catch (Exception e) {
		}
		
		// Rises with the duration up to 60 s, where it peaks at 34 spaces, then falls. For
		// example, 10 s gives 10.39 and so 10 spaces, and from 120 s on the result is zero or
		// negative and no space is added. An unparsable duration stays 0 and gives an empty
		// string.
		float spaceCount=1.1333333f*duration-duration*duration*0.009444444f;
		
		StringBuffer sb=new StringBuffer();
		for (int i = 0; i < (int)spaceCount; i++) {
			sb.append(" ");
		}
		return sb.toString();
	}
	
	public void release(){
		if (mediaPlayer!=null) {
			mediaPlayer.release();
			mediaPlayer=null;
		}
		
	}



}
