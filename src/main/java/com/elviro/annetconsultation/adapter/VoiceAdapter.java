/*
 * Lists voice attachments as chat-style bubbles and plays them on tap. Each row uses a right or
 * left layout chosen by the attachment's own-voice flag, shows the duration in seconds, and pads a
 * text view with spaces so longer clips draw wider bubbles. Playback uses one MediaPlayer held in
 * a static field, shared by every adapter instance; the playing flag and localPath record what
 * that player is doing. A tap while idle starts the tapped clip, a tap on the playing clip stops
 * it, and a tap on another clip switches to it.
 */
package com.elviro.annetconsultation.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.yblxt.R;

import java.io.IOException;
import java.util.List;

/**
 * 语音适配器
 */
public class VoiceAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    /**
     * Backing list as passed in; counts, items and positions index into it directly.
     */
    private List<Attachment> attachments;
    /**
     * Set true after a start passes without an IOException, and false on completion, on stopping
     * the same clip, or on a failed switch.
     */
    private boolean playing = false;
    /**
     * Static, so every VoiceAdapter instance and every caller of getMediaPlayer see the same
     * player.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * Holds the flag of the row most recently inflated in getView, or of the row most recently
     * clicked in onItemClick, which uses it to choose left or right icons.
     */
    private String isSelfVoice;
    /**
     * Path of the clip last loaded into the player; a tap while playing compares it with the
     * tapped clip to tell a stop from a switch.
     */
    private String localPath;
    /**
     * Animation on the icon most recently started; the next tap while playing stops it.
     */
    private AnimationDrawable animationDrawable;

    public VoiceAdapter(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    @Override
    public int getCount() {
        return attachments.size();
    }

    @Override
    public Object getItem(int i) {
        return attachments.get(i);
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    private class ViewHolder {
        private TextView timeText;
        private TextView lengthText;
        private ImageView voiceIcon;
        private LinearLayout voiceContent;
    }


    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final Attachment attachment = attachments.get(position);

        ViewHolder holder;
        // A fresh row is inflated when convertView is null or has no tag under this position; "1"
        // as the own-voice flag selects the right-hand layout.
        if (convertView != null && convertView.getTag(position) != null) {
            holder = (ViewHolder) convertView.getTag(position);
        } else {
            isSelfVoice = attachment.getIsMyVoice();
            if ("1".equals(isSelfVoice)) {
                convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.attachment_voice_r_item, viewGroup, false);
            } else {
                convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.attachment_voice_l_item, viewGroup, false);
            }
            holder = new ViewHolder();
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            holder.voiceIcon = (ImageView) convertView.findViewById(R.id.iv_voice);
            holder.voiceContent = (LinearLayout) convertView.findViewById(R.id.ll_voice_content);
            holder.lengthText = (TextView) convertView.findViewById(R.id.tv_voice_length);

            convertView.setTag(position);
        }

        String voiceTime = attachment.getVoiceTime();

        // A duration string longer than 4 characters is cut to its first 4, e.g. "12.345" shows
        // "12.3s" while "2.5" shows "2.5s".
        if (voiceTime.length() > 4){
            voiceTime = voiceTime.substring(0, 4);
        }

        UiHelper.setTextViewText(holder.timeText, voiceTime + "s");
        // The padding uses the full duration string, not the shortened text shown in the time
        // label.
        holder.lengthText.setText(spacesForLength(attachment.getVoiceTime()));

        return convertView;
    }

    /**
     * Calculate the controls of length y
     *
     * @param s Sound length, unit is seconds. <p>
     * @return The spaces that shall occupy the
     * corresponding length
     */
    private String spacesForLength(String s) {
        // The length stays 0 when parsing fails, so a missing or non-numeric duration gives an
        // empty string.
        float length = 0;
        try {
            length = Float.valueOf(s);
        } catch (Exception e) {
        }
        // y=1.1333333x-0.009444x*x
        float a = length * 1.1333333f;
        float b = length * length * 0.009444444f;
        // Example: 10 s gives 11.333 minus 0.944, about 10.39, truncated to 10 spaces; 30 s gives
        // 34.0 minus 8.5, or 25.5, truncated to 25, so width grows more slowly for longer clips.
        float lengthOfSpaces = a - b;
        int spaceNum = (int) lengthOfSpaces;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < spaceNum; i++) {
            sb.append(" ");
        }
        return sb.toString();
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, int i, final long l) {
        // The icon comes from the tapped row, so the animation and every icon reset below act on
        // that row's view.
        final View voiceIcon = view.findViewById(R.id.iv_voice);

        final Attachment attachment = attachments.get(i);
        // The tapped clip's flag decides right-hand or left-hand drawables in all branches below.
        isSelfVoice = attachment.getIsMyVoice();

        if (!playing) {
            // Any earlier player is released before a new one is made; because the field is
            // static, this includes one left by another adapter.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            if ("1".equals(isSelfVoice)) {
                try {
                    localPath = attachment.getAttachmentLocal();
                    // Plays from the attachment's local path; prepare blocks until the source is
                    // ready, and a missing or unreadable file raises IOException.
                    mediaPlayer.setDataSource(localPath);
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Only an IOException ends the method here; the other caught exceptions fall
                    // through and the clip is still marked playing.
                    return;
                }
                playing = true;
                voiceIcon.setBackgroundResource(R.drawable.translate_voice_play_right);
                // The cast relies on the drawable set just above being an AnimationDrawable;
                // setOneShot(false) loops it until stop is called.
                animationDrawable = (AnimationDrawable) voiceIcon.getBackground();
                animationDrawable.setOneShot(false);
                animationDrawable.start();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        playing = false;
                        voiceIcon.setBackgroundResource(R.drawable.annet_volume_right_zero);
                    }
                });
            } else {
                // Same sequence as the right-hand branch, with left-hand drawables.
                try {
                    localPath = attachment.getAttachmentLocal();
                    mediaPlayer.setDataSource(localPath);
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                playing = true;
                voiceIcon.setBackgroundResource(R.drawable.translate_voice_play_left);
                animationDrawable = (AnimationDrawable) voiceIcon.getBackground();
                animationDrawable.setOneShot(false);
                animationDrawable.start();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        playing = false;
                        voiceIcon.setBackgroundResource(R.drawable.annet_volume_left_grey_zero);
                    }
                });
            }
        } else {
            // Stops the animation stored from the last start, then resets the tapped row's icon
            // according to its own flag.
            animationDrawable.stop();
            if ("1".equals(isSelfVoice)) {
                voiceIcon.setBackgroundResource(R.drawable.annet_volume_right_zero);
            } else {
                voiceIcon.setBackgroundResource(R.drawable.annet_volume_left_grey_zero);
            }
            // Same path means the tap is on the loaded clip, so playback stops and playing clears;
            // the player stays unreleased until the next idle tap releases it.
            if (localPath.equals(attachment.getAttachmentLocal())) {
                playing = false;
                mediaPlayer.stop();
            } else {
                // The current player is stopped and released before the reference is replaced by a
                // new one for the tapped file.
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = new MediaPlayer();
                try {
                    localPath = attachment.getAttachmentLocal();
                    mediaPlayer.setDataSource(localPath);
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Here a failed load also clears playing, since the old clip has already been
                    // stopped.
                    playing = false;
                    return;
                }
                playing = true;
                if ("1".equals(isSelfVoice)) {
                    voiceIcon.setBackgroundResource(R.drawable.translate_voice_play_right);
                } else {
                    voiceIcon.setBackgroundResource(R.drawable.translate_voice_play_left);
                }
                animationDrawable = (AnimationDrawable) voiceIcon.getBackground();
                animationDrawable.setOneShot(false);
                animationDrawable.start();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                playing = false;
                                // The callback reads the flag from the captured attachment rather
                                // than the shared field, which later taps may change.
                                if ("1".equals(attachment.getIsMyVoice())) {
                                    voiceIcon.setBackgroundResource(R.drawable.annet_volume_right_zero);
                                } else {
                                    voiceIcon.setBackgroundResource(R.drawable.annet_volume_left_grey_zero);
                                }
                            }
                        }
                );
            }
        }
    }
}
