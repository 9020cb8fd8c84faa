/*
 * Shows a RecyclerView of images. Each position is marked as loaded the first time it binds while
 * loading is not deferred. Normal binding loads with a progress bar and records the position in
 * selectedPositions. Once setDeferredLoading(true) is called, only recorded positions load their
 * image again; the rest show a placeholder. Each row view stores its position as a tag, and the
 * click handler passes that position to the listener.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.elviro.annetconsultation.bean.ImageBean;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.yblxt.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.ImageViewHolder> {

    /**
     * Positions already loaded with progress; in deferred mode these alone are reloaded instead of
     * showing the placeholder.
     */
    private Set<Integer> selectedPositions = new HashSet<>();

    private List<ImageBean> images;
    private boolean deferredLoading = false;
    private OnItemClickListener clickListener;

    public ImageListAdapter(Context context, List<ImageBean> images) {
        this.images = images;
    }

    @Override
    public int getItemCount() {
        return images != null ? images.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        // A position past the end of the list, or a null list, leaves the holder untouched.
        if (images == null || images.size() <= position) {
            return;
        }

        // The tag is read back by the row's click handler, so it must be set before anything else
        // can return early.
        holder.itemView.setTag(position);

        ProgressBar progressBar = holder.progressBar;
        ImageView imageView = holder.imageView;

        ImageBean image = images.get(position);
        if (image == null) {
            return;
        }

        String imageUrl = image.getUrl();
        // With loading not deferred, the bean is flagged as loading and the image is fetched with
        // its progress bar.
        if (!deferredLoading) {
            image.setLoading(true);
            UiHelper.loadImageWithProgress(progressBar, imageView, imageUrl);
            if (!selectedPositions.contains(position)) {
                selectedPositions.add(position);
            }
        } else {
            // Deferred mode loads only positions loaded before, e.g. positions 0 and 1 reload
            // while position 5 shows the placeholder.
            if (selectedPositions.contains(position)) {
                UiHelper.loadImage(imageUrl, imageView);
            } else {
                imageView.setImageResource(R.drawable.annet_homepage_image);
            }
        }
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_list, parent, false);
        return new ImageViewHolder(view);
    }

    public void setDeferredLoading(boolean deferredLoading) {
        this.deferredLoading = deferredLoading;
    }

    public void setClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setImages(List<ImageBean> images) {
        // Only the reference is replaced; rows change once the caller notifies the adapter.
        this.images = images;
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ProgressBar progressBar;

        ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.pv_image);
            progressBar = itemView.findViewById(R.id.progress);
            itemView.setOnClickListener(view -> {
                if (clickListener != null) {
                    // The position comes from the tag set in onBindViewHolder, so a click reports
                    // the position of the last bind.
                    clickListener.onItemClick((Integer)view.getTag());
                }
            });
        }
    }
}
