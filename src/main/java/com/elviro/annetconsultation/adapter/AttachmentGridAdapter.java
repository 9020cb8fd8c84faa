/*
 * Shows a list of attachments as thumbnails in a RecyclerView, each in a ProgressImageViewNew
 * inflated from the layout id the caller passes. Binding picks one of four looks from the
 * attachment: a fixed "add" tile, a fixed "edit" tile, an image loaded from its URL, or an image
 * loaded from its local path with the progress stored on the attachment. Each bind stores the
 * position as the item view's tag. A click reads that tag back and hands it to the
 * GroupItemClickListener set through setClickListener.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.view.ProgressImageViewNew;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class AttachmentGridAdapter extends RecyclerView.Adapter<AttachmentGridAdapter.AttachmentViewHolder> {
    /**
     * The constructor stores the caller's list itself, and getAttachments returns that same
     * object, so the adapter and its caller share one list.
     */
    private final List<Attachment> attachments;
    private final int itemLayoutId;
    private Context context;
    private GroupItemClickListener clickListener;

    public AttachmentGridAdapter(Context context, List<Attachment> attachments, int itemLayoutId) {
        this.context = context;
        this.attachments = attachments;
        this.itemLayoutId = itemLayoutId;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return attachments == null ? 0 : attachments.size();
    }

    @Override
    public void onBindViewHolder(@NonNull AttachmentViewHolder holder, int position) {
        // A null entry returns before the tag is set, so the holder keeps whatever an earlier bind
        // gave it.
        if (position < attachments.size()) {
            if (attachments.get(position) == null)
                return;
            Attachment attachment = attachments.get(position);
            // The tag must be set on every bind because a recycled view moves to a new position,
            // and the click listener in AttachmentViewHolder casts this tag to Integer.
            holder.itemView.setTag(position);
            ProgressImageViewNew imgView = holder.thumbnail;
            String attr = attachment.getAttachmentAttribute();
            // The "addType" and "editType" entries are marker tiles rather than pictures: they get
            // a fixed drawable, centered without scaling, and progress 100.
            if ("addType".equals(attr)) {
                imgView.setImageResource(R.drawable.annet_chat_add_max);
                imgView.setScaleType(ImageView.ScaleType.CENTER);
                imgView.setProgress(100);
            } else if ("editType".equals(attr)) {
                imgView.setImageResource(R.drawable.annet_pencil_circle_grey);
                imgView.setScaleType(ImageView.ScaleType.CENTER);
                imgView.setProgress(100);
            } else if (StringUtils.isEmpty(attachment.getAttachmentLocal())) {
                UiHelper.loadImageWithPlaceholder(attachment.getAttachmentUrl(), imgView, R.drawable.annet_global_empty_pic);
                imgView.setProgress(100);
            } else {
                UiHelper.loadImageWithPlaceholder(attachment.getAttachmentLocal(), imgView, R.drawable.annet_global_empty_pic);
                imgView.setProgress(attachment.getProgress());
            }
        }
    }

    @NonNull
    @Override
    public AttachmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(itemLayoutId, parent, false);
        return new AttachmentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AttachmentViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Delegating to super makes RecyclerView fall back to the two-argument onBindViewHolder,
        // so a payload update still rebinds the whole item.
        super.onBindViewHolder(holder, position, payloads);
    }

    public List<Attachment> getAttachments() {
        return this.attachments;
    }

    public class AttachmentViewHolder extends RecyclerView.ViewHolder {
        ProgressImageViewNew thumbnail;

        public AttachmentViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.progress_img_view);
            // clickListener is read when the click happens, so a listener set after the holders
            // were created is still used.
            itemView.setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.onPositionSelected((Integer) v.getTag());
                }
            });
        }
    }

    public void setClickListener(GroupItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
