/*
 * Lists uploaded image groups by type, each row with its type name, creation date and a nested
 * grid of attachment thumbnails. The adapter is also the click listener of every nested grid. A
 * tap first records which type group owns the tapped grid. It then does one of three things,
 * chosen by the attachment's attribute: opens the file picker, toggles the grid's edit mode, or
 * opens the big-image viewer. updateData sorts incoming beans before display and keeps them for
 * that owner lookup.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import media.picker.FilePicker;

import com.elviro.annetconsultation.activity.addremoterounds.AddRemoteRoundsActivity;
import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.bean.RecordImageTypeBean;
import com.elviro.annetconsultation.engine.AttachmentHelper;
import com.elviro.annetconsultation.engine.BigImageNavigator;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.view.NestGridView;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

/**
 * 图片上传类型适配器
 */

public class ImageTypeAdapter extends BaseListAdapter2<RecordImageTypeBean> implements
        AdapterView.OnItemClickListener {

    /**
     * Current bean list; updateData replaces it so the owner lookup searches the beans now shown.
     */
    private List<RecordImageTypeBean> items6;

    /**
     * The context must be an AddRemoteRoundsActivity; the cast in the constructor throws for any
     * other context.
     */
    private AddRemoteRoundsActivity activity;

    /**
     * Type group of the most recently tapped grid, or null until a tap finds one.
     */
    private RecordImageTypeBean selectedBean = null;

    public ImageTypeAdapter(Context context, List<RecordImageTypeBean> items, int listItem) {
        super(context, items, listItem);

        activity = (AddRemoteRoundsActivity) context;
        this.items6 = items;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AttachmentAdapter3 attachmentAdapter3 = (AttachmentAdapter3) parent.getAdapter();
        // The tapped grid's own attachment list; it is used both to pick the tapped item and to
        // find which type group the grid belongs to.
        List<Attachment> attachments = attachmentAdapter3.items;
        Attachment attachment = attachments.get(position);
        String imageUrl = attachment.getAttachmentAttribute();

        // Recorded before dispatch, so the selection is set even when the tap opens the picker; a
        // null result keeps the previous selection.
        RecordImageTypeBean findBean = AttachmentHelper.findBeanByAttachments(items6, attachments);
        if (null != findBean) {
            this.setSelectedBean(findBean);
        }

        if ("addType".equals(imageUrl)) {
            FilePicker.pick(activity, 101);
        } else if ("editType".equals(imageUrl)) {
            attachmentAdapter3.toggleEditMode();

        } else {
            // 显示大图
            BigImageNavigator.openBigImageView(
                    AttachmentHelper.getAttachmentUrls(attachments), position, activity);
        }
    }

    public RecordImageTypeBean getSelectedBean() {
        return selectedBean;
    }

    public void setSelectedBean(RecordImageTypeBean selectedBean) {
        this.selectedBean = selectedBean;
    }


    @Override
    public void bindView(CommonHolder holder, RecordImageTypeBean bean) {
        TextView tv_record_image_type = (TextView) holder.findView(R.id.tv_record_image_type);
        TextView tv_record_image_create_date = (TextView) holder.findView(
                R.id.tv_record_image_create_date);
        NestGridView nest_grid_view_record_images = (NestGridView) holder.findView(
                R.id.nest_grid_view_record_images);

        UiHelper.setTextViewText(tv_record_image_type, bean.getImageTypeName());
        UiHelper.setTextViewText(tv_record_image_create_date, bean.getCreateDate());
        // A new grid adapter is built on every bind from the bean's attachments.
        AttachmentAdapter3 mAdapter = new AttachmentAdapter3(activity,
                bean.getImageAttachments(),
                R.layout.item_remote_image_grid_view);
        nest_grid_view_record_images.setAdapter(mAdapter);

        nest_grid_view_record_images.setOnItemClickListener(this);
    }

    @Override
    public void updateData(List<RecordImageTypeBean> items) {
        // Sorted before the base class takes the list, so rows appear in the sorted order.
        AttachmentHelper.sortBeansByType(items);
        super.updateData(items);
        this.items6 = items;
    }
}
