/*
 * Feeds a GridView of photo attachments on the camera screen, with CameraModeActivity as the
 * context. When the list is non-empty, the constructor appends two placeholder entries marked
 * "add" and "edit" in localPath. bindView shows real photos, which have an empty localPath, with
 * preview or select-on-click. The placeholders instead open the tip popup or toggle select mode.
 * Select mode lives in this adapter and is mirrored to the activity's bottom bar.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewParent;
import android.widget.GridView;
import android.widget.ImageView;

import com.elviro.annetconsultation.activity.cameramode.CameraModeActivity;
import com.elviro.annetconsultation.activity.cameramodepreview.CameraModePreviewActivity;
import com.elviro.annetconsultation.bean.PhotoModeAttachment;
import com.elviro.annetconsultation.ui.LayoutUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;

/**
 * 拍摄完上传图片的适配器
 */
public class PhotoModeGridAdapter extends BaseListAdapter2<PhotoModeAttachment> {

    /**
     * Same list object as the superclass's items, so placeholders appended here appear as grid
     * cells and also change the caller's list.
     */
    private ArrayList<PhotoModeAttachment> attachments;

    private CameraModeActivity cameraActivity;

    private boolean selectMode = false;

    public PhotoModeGridAdapter(Context context, ArrayList<PhotoModeAttachment> photoModeAttachments, int resId, boolean selectMode) {
        super(context, photoModeAttachments, resId);
        // The context must be a CameraModeActivity, or this cast throws ClassCastException.
        this.cameraActivity = (CameraModeActivity) context;

        this.attachments = photoModeAttachments;

        // The parameter selectMode shadows the field, which stays false here. Placeholders are
        // added only for a non-empty list when the parameter is false.
        if (photoModeAttachments != null && !selectMode && photoModeAttachments.size() != 0) {
            addPlaceholders();
        }
    }

    /**
     * Appends "add" then "edit" at the end, so they always follow the photos: with 3 photos they
     * take indexes 3 and 4.
     */
    private void addPlaceholders() {
        PhotoModeAttachment photoModeAttachment = new PhotoModeAttachment();
        photoModeAttachment.setLocalPath("add");

        PhotoModeAttachment photoModeAttachment2 = new PhotoModeAttachment();
        photoModeAttachment2.setLocalPath("edit");

        attachments.add(photoModeAttachment);
        attachments.add(photoModeAttachment2);
    }

    @Override
    public void bindView(CommonHolder holder, PhotoModeAttachment photoModeAttachment) {

        View rootView = holder.getRootView();

        ImageView ivItemRecordAddPhoto = (ImageView) holder.findView(R.id.iv_item_record_add_photo);

        ImageView ivDelete = (ImageView) holder.findView(R.id.iv_item_record_add_photo_delete);

        View flImage = holder.findView(R.id.fl_image);

        // Sizes the cell as a square for a 3-column layout.
        LayoutUtils.setSquareSize(cameraActivity, flImage, 3);

        // Reset first because holders are reused between photo and placeholder cells.
        ivDelete.setVisibility(View.GONE);

        rootView.setVisibility(View.VISIBLE);
        String localPath = photoModeAttachment.getLocalPath();
        // An empty localPath marks a real photo loaded from its URL; the "add" and "edit" values
        // mark the placeholders.
        if (StringUtils.isEmpty(localPath)) {
            rootView.setVisibility(View.VISIBLE);
            String attachmentUrl = photoModeAttachment.getAttachmentUrl();

            ivItemRecordAddPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
            UiHelper.loadImage(attachmentUrl, ivItemRecordAddPhoto);

            if (!selectMode || !photoModeAttachment.isSelect()) {
                ivDelete.setVisibility(View.GONE);
            } else {
                ivDelete.setVisibility(View.VISIBLE);
            }

            // In select mode a click toggles this photo. Selecting it also clears every other
            // attachment, so at most one stays selected; for example, tapping B while A is
            // selected leaves only B selected. Outside select mode the click opens the preview
            // with this attachment as the "photoMode" extra.
            rootView.setOnClickListener(v -> {
                if (selectMode) {
                    Boolean isSelect = photoModeAttachment.isSelect();
                    photoModeAttachment.setSelect(!isSelect);
                    if (isSelect) {
                        ivDelete.setVisibility(View.GONE);
                    } else {
                        ivDelete.setVisibility(View.VISIBLE);
                        for (PhotoModeAttachment attachment : attachments) {
                            if (attachment == photoModeAttachment) {
                                continue;
                            }
                            attachment.setSelect(false);
                        }
                    }
                    notifyDataSetChanged();
                } else {
                    // 预览图片
                    Intent intent = new Intent();
                    intent.setClass(cameraActivity, CameraModePreviewActivity.class);
                    intent.putExtra("photoMode", photoModeAttachment);
                    cameraActivity.startActivity(intent);
                }
            });
        } else if ("add".equals(localPath)) {
            // Set through post, so the icon is applied on a later main-thread pass rather than
            // during this bind.
            rootView.post(() -> ivItemRecordAddPhoto.setImageResource(R.drawable.btn_carmera_circle_grey));

            ivItemRecordAddPhoto.setScaleType(ImageView.ScaleType.CENTER);

            rootView.setOnClickListener(v -> cameraActivity.showTipPopup());
        } else if ("edit".equals(localPath)) {
            rootView.post(() -> ivItemRecordAddPhoto.setImageResource(R.drawable.btn_more_circle_grey));

            ivItemRecordAddPhoto.setScaleType(ImageView.ScaleType.CENTER);

            rootView.setOnClickListener(v -> cameraActivity.showTipPopup());

            // Toggles select mode, mirrors it to the bottom bar, redraws, then scrolls the grid
            // toward the end so the "edit" cell stays in view.
            rootView.setOnClickListener(v -> {
                selectMode = !selectMode;
                cameraActivity.setBottomBarShown(selectMode);
                notifyDataSetChanged();
                ViewParent parent = v.getParent();
                // Scrolling happens only when the row's direct parent is a GridView; otherwise the
                // case is just logged.
                if (parent == null || !(parent instanceof GridView)) {
                    Logger.logText("parent != null && parent instanceof GridView 类型错误！");
                } else {
                    GridView gridView = (GridView) parent;
                    gridView.smoothScrollToPosition(attachments.size());
                }
            });
        } else {
            // Any other non-empty localPath gets no image and no click handler from this bind.
            Logger.logText("localPath 不为空，但是没相应操作");
        }

    }

    /**
     * Does not redraw; call notifyDataSetChanged afterwards for the delete markers to update.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

}
