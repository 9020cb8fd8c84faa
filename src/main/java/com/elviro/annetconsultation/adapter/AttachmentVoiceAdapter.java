/*
 * Lists voice attachments with their length in seconds and plays one on item click through a
 * single MediaPlayer. Clicking the playing item stops it; clicking another stops the current one
 * and starts the new one. release ends playback on stop, completion or failure and resets the
 * state.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.AdapterView;

import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.io.File;
import java.util.List;

/**
 * 病历语音附件列表：点击播放，再次点击停止
 */
public class AttachmentVoiceAdapter extends BaseListAdapter2<Attachment> implements AdapterView.OnItemClickListener {
    private MediaPlayer mediaPlayer;
    /**
     * Attachment now playing, compared by reference; null when nothing plays.
     */
    private Attachment playingAttachment;

    public AttachmentVoiceAdapter(Context context, List<Attachment> attachments, int layoutId) {
        super(context, attachments, layoutId);
    }

    @Override
    public void bindView(CommonHolder holder, Attachment attachment) {
        holder.setText(R.id.tv_voice_length, attachment.getVoiceTime() + "s");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Attachment attachment = items.get(position);
        // Computed before release because release clears playingAttachment.
        boolean same = attachment == playingAttachment;
        release();
        if (same) {
            return;
        }
        // 本地文件存在时播放本地文件，否则播放网络地址
        String local = attachment.getAttachmentLocal();
        String source = !StringUtils.isEmpty(local) && new File(local).exists() ? local : attachment.getAttachmentUrl();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(source);
            mediaPlayer.prepare();
            mediaPlayer.start();
            // Set only after start succeeds, so a failed source never counts as playing.
            playingAttachment = attachment;
            // On natural completion the state resets, so the next click on the same item plays it
            // again instead of acting as a stop.
            mediaPlayer.setOnCompletionListener(mp -> release());
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in setting the source, preparing or starting frees the player at once.
            release();
        }
    }

    /**
     * Public so the adapter's owner can stop playback; calling it when idle is harmless.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playingAttachment = null;
    }
}
