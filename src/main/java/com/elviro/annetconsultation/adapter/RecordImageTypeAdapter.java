/*
 * Lists the image types of a medical record. Each row shows the type's name, its creation date and
 * a nested three-column grid of its attachments, built with AttachmentGridAdapter. A tap in the
 * grid first records the row's type as selectedType and then acts on the tapped tile. An add tile
 * opens the image picker with request code 101. An edit tile starts RecordImageActivity with
 * request code 102, passing the selected type, the medical record and all types. Any other tile
 * opens the big-image viewer at that position. The context passed in must be a
 * MedicalRecordActivity.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import media.picker.FilePicker;

import com.elviro.annetconsultation.activity.MedicalRecordActivity;
import com.elviro.annetconsultation.activity.recordimage.RecordImageActivity;
import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.bean.RecordImageTypeBean;
import com.elviro.annetconsultation.engine.AttachmentHelper;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.yblxt.R;

import java.io.Serializable;
import java.util.List;

public class RecordImageTypeAdapter extends BaseListAdapter2<RecordImageTypeBean> {
    private MedicalRecordActivity activity;
    MedicalRecordBean medicalRecord;
    /**
     * This reference matches the list held by the base class. updateData replaces it after
     * sorting, so getTypes and the click handler both see the sorted list.
     */
    private List<RecordImageTypeBean> types;
    private RecordImageTypeBean selectedType = null;

    public RecordImageTypeAdapter(Context context, List<RecordImageTypeBean> types, int layoutResId) {
        super(context, types, layoutResId);
        // The cast throws ClassCastException if the context is not a MedicalRecordActivity.
        activity = (MedicalRecordActivity) context;
        this.types = types;
    }

    public List<RecordImageTypeBean> getTypes() {
        return types;
    }

    public RecordImageTypeBean getSelectedType() {
        return selectedType;
    }

    public void setSelectedType(RecordImageTypeBean selectedType) {
        this.selectedType = selectedType;
    }

    @Override
    public void bindView(CommonHolder holder, RecordImageTypeBean recordImageType) {
        TextView recordImageTypeView = (TextView) holder.findView(R.id.tv_record_image_type);
        TextView recordImageCreateDateView = (TextView) holder.findView(R.id.tv_record_image_create_date);
        RecyclerView nestGridView = (RecyclerView) holder.findView(R.id.nest_grid_view_record_images);
        UiHelper.setTextViewText(recordImageTypeView, (Object) recordImageType.getImageTypeName());
        UiHelper.setTextViewText(recordImageCreateDateView, (Object) recordImageType.getCreateDate());
        // A new grid adapter and a new GridLayoutManager are created on every bind for this row's
        // attachment list.
        AttachmentGridAdapter adapter = new AttachmentGridAdapter(activity, recordImageType.getImageAttachments(), R.layout.item_record_image_grid_view);
        nestGridView.setHasFixedSize(true);
        nestGridView.setLayoutManager(new GridLayoutManager(activity, 3));
        nestGridView.setAdapter(adapter);
        // The lambda captures this row's adapter, so position indexes this row's attachments, not
        // the outer list.
        adapter.setClickListener(position -> {
            List<Attachment> attachments = adapter.getAttachments();
            String type = attachments.get(position).getAttachmentAttribute();
            // If no type matches, selectedType keeps its earlier value, and the edit branch then
            // sends that earlier type.
            RecordImageTypeBean selectedBean = AttachmentHelper.findBeanByAttachments(types, attachments);
            if (selectedBean != null) {
                setSelectedType(selectedBean);
            }
            if ("addType".equals(type)) {
                FilePicker.pickImages(activity, 101);
            } else if ("editType".equals(type)) {
                Intent intent = new Intent(activity, RecordImageActivity.class);
                intent.putExtra("currentBean", getSelectedType());
                intent.putExtra("mMedicalRecordBean", medicalRecord);
                // The cast fails at runtime unless the list passed in is a Serializable class such
                // as ArrayList. medicalRecord is null until setMedicalRecord is called.
                intent.putExtra("allBean", (Serializable) types);
                activity.startActivityForResult(intent, 102);
            } else {
                AttachmentHelper.openBigImageView(AttachmentHelper.getAttachmentUrls(attachments), position, activity);
            }
        });
    }

    @Override
    public void updateData(List<RecordImageTypeBean> types) {
        // The list goes through AttachmentHelper.sortBeansByType before the base class receives
        // it. types is reassigned afterwards so it refers to the same list.
        AttachmentHelper.sortBeansByType(types);
        super.updateData(types);
        this.types = types;
    }

    public void setMedicalRecord(MedicalRecordBean medicalRecord) {
        this.medicalRecord = medicalRecord;
    }
}
