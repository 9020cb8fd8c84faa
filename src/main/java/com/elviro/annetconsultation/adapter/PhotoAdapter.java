/*
 * Lays out a photo grid for a RecyclerView. The photos come first, then, when showAddButtons is
 * set, two fixed cells: a camera button and a "more" button. Each row's position is stored as the
 * view tag and handed to the OnItemClickListener on click, so the caller tells photos from the
 * buttons by index. setPhotos and setSelectMode do not redraw, so the caller must notify the
 * adapter afterwards. Delete markers show only in select mode and only for selected photos.
 */
package com.elviro.annetconsultation.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elviro.annetconsultation.bean.PhotoModeAttachment;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

    /**
     * 照片集合
     */
    private ArrayList<PhotoModeAttachment> photos;
    private boolean selectMode;
    private boolean showAddButtons;
    private OnItemClickListener listener;

    public PhotoAdapter(boolean showAddButtons) {
        selectMode = false;
        this.showAddButtons = showAddButtons;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable across changes to the list.
        return position;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void setPhotos(ArrayList<PhotoModeAttachment> photos) {
        this.photos = photos;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Example: 3 photos with showAddButtons gives 5 cells, where positions 3 and 4 are the
        // camera and "more" buttons. A null list with buttons gives 2.
        int count = 0;
        count += photos != null ? photos.size() : 0;
        if (this.showAddButtons) {
            count += 2;
        }
        return count;
    }

    @NonNull
    @Override
    public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_mode, parent, false);
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoViewHolder holder, int position) {
        // The tag is read back in the click listener in PhotoViewHolder, so it must be refreshed
        // on every bind as holders are reused at new positions.
        holder.itemView.setTag(position);
        int photosLength = photos != null ? photos.size() : 0;
        if (position < photosLength) {
            PhotoModeAttachment photo = photos.get(position);
            UiHelper.loadImage(photo.getAttachmentUrl(), holder.imageView);
            if (selectMode && photo.isSelect()) {
                holder.deleteView.setVisibility(View.VISIBLE);
            } else {
                holder.deleteView.setVisibility(View.GONE);
            }
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            // With 3 photos, position 3 shows the camera icon and position 4 the "more" icon.
            // These positions exist only when showAddButtons makes getItemCount include them.
            if (position == photosLength) {
                holder.imageView.setImageResource(R.drawable.btn_carmera_circle_grey);
            } else if (position == (photosLength + 1)) {
                holder.imageView.setImageResource(R.drawable.btn_more_circle_grey);
            }
            // Button icons are centred instead of cropped, and the delete marker is hidden because
            // a recycled holder may have shown it for a photo.
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER);
            holder.deleteView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewRecycled(@NonNull PhotoViewHolder holder) {
        // Clears the image before reuse so a recycled cell does not briefly show the previous
        // photo.
        UiHelper.clearImage(holder.imageView);
        super.onViewRecycled(holder);
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        ImageView deleteView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            // A click reports the position stored by onBindViewHolder; a position equal to the
            // photo count means the camera button.
            itemView.setOnClickListener(v -> {
                if (PhotoAdapter.this.listener != null) {
                    PhotoAdapter.this.listener.onItemClick((Integer) v.getTag());
                }
            });
            imageView = itemView.findViewById(R.id.iv_item_record_add_photo);
            deleteView = itemView.findViewById(R.id.iv_item_record_add_photo_delete);
        }
    }

}
