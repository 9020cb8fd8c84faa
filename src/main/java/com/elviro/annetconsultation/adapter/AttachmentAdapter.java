/*
 * Displays photo attachments as square tiles and uploads newly added ones while showing their
 * progress. bindView loads the local image, wires tap-to-retry on the shadow overlay and a delete
 * button, and starts an upload when the attachment's isMyVoice field is non-null. That field
 * serves as an upload-pending marker and is cleared before the upload starts. Upload callbacks
 * record the outcome in updateSuccess and post view changes and a full refresh through
 * activity.runOnUiThread. retryFailedUploads sets the marker again on failed items and refreshes,
 * so their next bind restarts them.
 */
package com.elviro.annetconsultation.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.ui.LayoutUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.ui.AvatarUploader;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

/**
 * 功能：附件列表适配器
 */

public class AttachmentAdapter extends BaseListAdapter2<Attachment> {
    /**
     * Must not be null: the delete handler calls it without a check.
     */
    private final OnDeleteListener callback;
    private Activity activity;

    public AttachmentAdapter(Activity activity, List<Attachment> items,
                             int layoutId, OnDeleteListener listener) {
        super(activity, items, layoutId);
        this.activity = activity;
        this.callback = listener;
    }

    @Override
    public void bindView(CommonHolder holder, Attachment attachment) {
        //设置布局大小
        Object fl_image = holder.findView(R.id.fl_image);
        // Sizes the image frame square through LayoutUtils before the image is loaded into it.
        LayoutUtils.setSquareSize(activity, (View) fl_image, 3);

        //组件
        Object iv_item_record_add_photo = holder.findView(R.id.iv_item_record_add_photo);
        Object fl_item_record_add_photo_shadow = holder.findView(R.id.fl_item_record_add_photo_shadow);
        TextView tv_item_record_add_photo_progress = (TextView) holder.findView(R.id.tv_item_record_add_photo_progress);
        Object iv_item_record_add_photo_delete = holder.findView(R.id.iv_item_record_add_photo_delete);

        ((View) fl_item_record_add_photo_shadow).setOnClickListener(v1 -> {
            //重新上传
            retryFailedUploads();
        });

        //删除图片
        ((View) iv_item_record_add_photo_delete).setOnClickListener(v1 -> {
            // Removes by the holder's position at click time, then tells the owner and redraws the
            // whole list.
            items.remove(holder.getPosition());
            callback.onDeleted();
            notifyDataSetChanged();
        });

        //起初只有本地路径
        UiHelper.loadImage(attachment.getAttachmentLocal(), (ImageView) iv_item_record_add_photo);
        // A null marker means no upload is pending. A successful item has its shadow hidden; for a
        // failed item the shadow's visibility is left as it is.
        if (attachment.getIsMyVoice() == null) {
            //说明已经上传了
            if (attachment.getUpdateSuccess()) {
                ((View) fl_item_record_add_photo_shadow).setVisibility(View.INVISIBLE);
            }
        } else {
            // The marker is cleared before uploading, so the notifyDataSetChanged rebinds from the
            // callbacks do not launch a second upload for the same item.
            attachment.setIsMyVoice(null);
            uploadAttachment(tv_item_record_add_photo_progress, (View) fl_item_record_add_photo_shadow, attachment);
        }
    }

    /**
     * 重新扫描未上传的文件并上传
     */
    private void retryFailedUploads() {
        // Only items with no pending marker and no success are marked again; any non-null marker
        // value makes bindView upload them.
        for (Attachment attachment : items) {
            if (attachment.getIsMyVoice() == null && !attachment.getUpdateSuccess()) {
                attachment.setIsMyVoice("需要重新上传");
            }
        }
        // Passes the same list back to updateData; once rows bind again, bindView starts uploads
        // for the marked items.
        updateData(items);
    }

    /**
     * 上传单个附件并显示进度
     *
     * @param progressTextView 进度文本
     * @param progressLayout   进度控件
     * @param attachment       文件操作
     */
    private void uploadAttachment(TextView progressTextView, View progressLayout, Attachment attachment) {
        if (attachment == null) {
            return;
        }
        // The progress text is reset to 0% before the success check, so it is also reset for items
        // that are already uploaded.
        UiHelper.setTextViewText(progressTextView, "0%");
        if (attachment.getUpdateSuccess()) {
            return;
        } else {
            // The shadow overlay appears only when an upload is actually about to run.
            progressLayout.setVisibility(View.VISIBLE);
        }
        AvatarUploader.compressAndUpload(attachment.getAttachmentUrl(), attachment.getAttachmentLocal(),
                (request, currentSize, totalSize) -> {
                    // Progress text is posted only when the percent is a multiple of ten: 30% is
                    // posted and 37% is skipped, which limits trips to the UI thread.
                    int itemPercent = StringUtils.getPercent(currentSize, totalSize);
                    if (itemPercent % 10 == 0) {
                        activity.runOnUiThread(() ->
                                UiHelper.setTextViewText(progressTextView, itemPercent + "%"));
                    }
                },
                new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        // Either exception argument may be null, so each message is read only when present.
                        Logger.logText(StringUtils.getStringResource(R.string.upload_fail)
                                + attachment.getAttachmentUrl()
                                + (clientException == null ? "" : clientException.getMessage())
                                + (serviceException == null ? "" : serviceException.getMessage()));
                        // Marking the item as failed lets retryFailedUploads pick it up later.
                        attachment.setUpdateSuccess(false);
                        activity.runOnUiThread(() -> {
                            UiHelper.setTextViewText(progressTextView, StringUtils.getStringResource(R.string.upload_fail));
                            ToastUtils.showShortToast("上传失败，点击图片重新上传");
                            // Redraws the list; because the marker was cleared, the rebind leaves
                            // the failed shadow tappable instead of starting a new upload.
                            notifyDataSetChanged();
                        });
                    }

                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        Logger.logInfo(StringUtils.getStringResource(R.string.upload_success) + attachment.getAttachmentUrl());
                        // With success recorded, later binds hide the shadow instead of uploading
                        // again.
                        attachment.setUpdateSuccess(true);
                        activity.runOnUiThread(() -> {
                            progressLayout.setVisibility(View.INVISIBLE);
                            notifyDataSetChanged();
                        });
                    }
                }
        );
    }

    public interface OnDeleteListener {
        public void onDeleted();
    }


}
