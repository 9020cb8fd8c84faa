/*
 * Manages one image type's attachments on the record image screen. It shows them in a grid and
 * lets select mode delete them or move them to another type. bindView finds the views and attaches
 * the adapter to the shared attachments list. loadData then reads allBean and currentBean from the
 * intent and fills that list. Each delete or move removes images from attachments, writes the list
 * back into currentType and replaces that bean in allTypes. finishWithResult returns allTypes with
 * result code 102.
 */
package com.elviro.annetconsultation.activity.recordimage;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.ChatBigImgActivity;
import com.elviro.annetconsultation.adapter.AttachmentAdapter2;
import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.bean.RecordImageTypeBean;
import com.elviro.annetconsultation.engine.AttachmentHelper;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.view.DeleteConfirmPopup;
import com.elviro.annetconsultation.view.TypeSelectPopup;
import com.elviro.annetconsultation.yblxt.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecordImagePresenterImpl
        extends BasePresenter<RecordImageView>
        implements RecordImagePresenter, AdapterView.OnItemClickListener {

    private RecordImageActivity activity;
    private GridView gridView;
    private LinearLayout titleLayout;
    private LinearLayout bottomLayout;
    private RelativeLayout deleteLayout;
    private RelativeLayout addToLayout;
    private TextView titleText;
    private ImageView deleteIcon;
    private TextView deleteText;
    private ImageView addToIcon;
    private TextView addToText;

    private AttachmentAdapter2 imageAdapter;
    /**
     * This exact list instance is the adapter's data, so it is changed in place and never
     * reassigned.
     */
    private ArrayList<Attachment> attachments = new ArrayList<>();
    /**
     * Holds the attachments whose select flag is on; onItemClick keeps it in step with taps, and
     * it is cleared after each delete or move.
     */
    private ArrayList<Attachment> selectedAttachments = new ArrayList<>();
    private boolean selectMode = false;

    private DeleteConfirmPopup deletePopup;
    private TypeSelectPopup addToPopup;

    private List<RecordImageTypeBean> allTypes = new ArrayList<>();

    private RecordImageTypeBean currentType;
    /**
     * Runs when a target type is picked: the chosen images leave this grid, go into a new bean for
     * that type's code, and the bean is merged into allTypes after the current type is written
     * back.
     */
    private AdapterView.OnItemClickListener addToItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Images are matched by URL, so every grid entry that shares a URL with a selected one
            // is removed.
            removeMatchingAttachments(attachments, selectedAttachments);
            imageAdapter.notifyDataSetChanged();

            RecordImageTypeBean newBean = AttachmentHelper.createBeanForType(
                    StringUtils.getRecordTypeCode(addToPopup.getTypeNames().get(position)),
                    selectedAttachments
            );

            AttachmentHelper.setBeanAttachments(currentType, attachments);
            AttachmentHelper.replaceBean(allTypes, currentType);
            AttachmentHelper.mergeBean(allTypes, newBean);
            AttachmentHelper.modifyAttachments(selectedAttachments);

            updateBottomButtons();
            // Cleared only after the helper calls, which all read the selection.
            selectedAttachments.clear();
            addToPopup.dismiss();
        }
    };

    /**
     * The popup closes on any click, but only the delete text deletes anything; every other click
     * acts as cancel.
     */
    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            deletePopup.dismiss();
            if (v.getId() == R.id.tv_record_image_delete) {
                deleteSelected();
            }
        }
    };

    /**
     * Both buttons turn blue while at least one image is selected and grey when none is, matching
     * the no-op checks in onDeleteClick and onAddToClick.
     */
    private void updateBottomButtons() {

        boolean hasSelection = selectedAttachments.size() > 0;

        deleteIcon.setImageResource(hasSelection
                ? R.drawable.ic_trash_blue
                : R.drawable.ic_trash_grey);
        addToIcon.setImageResource(hasSelection
                ? R.drawable.ic_move_blue
                : R.drawable.ic_move_grey);

        UiHelper.setTextColorRes(deleteText, hasSelection
                ? R.color.common_font_blue
                : R.color.common_font_gray);
        UiHelper.setTextColorRes(addToText, hasSelection
                ? R.color.common_font_blue
                : R.color.common_font_gray);
    }

    /**
     * Reached through the activity's onClick, which covers both the title bar views and the bottom
     * layouts.
     */
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.iv_basehead_back:
                finishWithResult();
                break;

            case R.id.tv_basehead_right_text:
                toggleSelectMode();
                break;

            case R.id.rl_record_image_delete:
                onDeleteClick();
                break;

            case R.id.rl_record_image_add_to:
                ToastUtils.showShortToast("添加");
                onAddToClick();
                break;
        }
    }


    /**
     * In select mode a tap flips that image's flag; otherwise the whole grid opens in the big
     * image viewer, starting at the tapped position.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (selectMode) {
            Attachment attachment = attachments.get(position);
            attachment.setSelect(!attachment.getSelect());
            imageAdapter.notifyDataSetChanged();

            if (attachment.getSelect()) {
                selectedAttachments.add(attachment);
            } else {
                selectedAttachments.remove(attachment);
            }

            updateBottomButtons();
        } else {
            ArrayList<String> imageUrls = new ArrayList<>();
            for (Attachment data : attachments) {
                String attachmentLocal = data.getAttachmentLocal();
                String attachmentUrl = data.getAttachmentUrl();
                // The local path wins when present, e.g. local "" with a URL set sends the URL.
                if (StringUtils.isEmpty(attachmentLocal)) {
                    imageUrls.add(attachmentUrl);
                } else {
                    imageUrls.add(attachmentLocal);
                }
            }

            Intent intent = new Intent(activity, ChatBigImgActivity.class);
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("imgUrl", imageUrls);
            bundle.putInt("position", position);

            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

    private void onAddToClick() {

        boolean hasSelection = selectedAttachments.size() > 0;

        if (hasSelection) {
            showAddToPopup();
        }
    }


    /**
     * Removes the selected images from the grid by URL, then passes them to deleteAttachments. It
     * then writes the shorter list back into currentType and allTypes, and clears the selection
     * last because the helper calls read it.
     */
    private void deleteSelected() {
        removeMatchingAttachments(attachments, selectedAttachments);
        imageAdapter.notifyDataSetChanged();

        AttachmentHelper.deleteAttachments(selectedAttachments);

        AttachmentHelper.setBeanAttachments(currentType, attachments);
        AttachmentHelper.replaceBean(allTypes, currentType);
        selectedAttachments.clear();

        updateBottomButtons();
    }

    private void onDeleteClick() {
        boolean hasSelection = selectedAttachments.size() > 0;
        if (hasSelection)
            showDeletePopup();
    }

    /**
     * Leaving select mode only hides the bottom bar; select flags and selectedAttachments stay as
     * they are.
     */
    private void toggleSelectMode() {
        selectMode = !selectMode;
        bottomLayout.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        view.updateSelectText(selectMode);
    }

    /**
     * A new popup is built on each open, and the stored reference lets the item listener read its
     * type names and dismiss it.
     */
    private void showAddToPopup()
    {
        addToPopup = new TypeSelectPopup(activity, addToItemClickListener);

        // 显示窗口，设置布局参数
        addToPopup.showAtLocation(
                (View) activity.findViewById(R.id.ll_record_image_main),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    private void showDeletePopup()
    {
        deletePopup = new DeleteConfirmPopup(activity, deleteClickListener);
        deletePopup.showAtLocation(
                (View) activity.findViewById(R.id.ll_record_image_main),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * Before returning, empty beans are dropped and all selection flags are cleared, so the caller
     * gets allTypes without them under "allBean" with code 102.
     */
    void finishWithResult()
    {
        Intent intent = new Intent();
        AttachmentHelper.removeEmptyBeans(allTypes);
        AttachmentHelper.clearSelection(allTypes);
        intent.putExtra("allBean", (Serializable) allTypes);
        activity.setResult(102, intent);
        activity.finish();
    }

    /**
     * Needs bindView first. If there is no currentBean, it logs and returns, so the title stays
     * unset and the grid stays empty.
     */
    public void loadData()
    {
        Intent intent = activity.getIntent();
        allTypes = (List<RecordImageTypeBean>) intent.getSerializableExtra("allBean");
        currentType = (RecordImageTypeBean) intent.getSerializableExtra("currentBean");
        MedicalRecordBean mMedicalRecordBean = (MedicalRecordBean) intent.getSerializableExtra("mMedicalRecordBean");
        
        if (currentType == null)
        {
            Logger.logClassMessage(RecordImagePresenterImpl.class, "initData ---- currentBean == null");
            return;
        }

        List<Attachment> attachments = currentType.getImageAttachments();
        String typeName = currentType.getImageTypeName();

        UiHelper.setTextViewText(titleText, typeName);

        // Placeholders are removed from the bean's own list before it is copied, so currentType
        // also loses them.
        AttachmentHelper.removeTypePlaceholders(attachments);

        if (null != attachments && attachments.size() > 0)
        {
            refreshAttachments(attachments);
        }
    }

    /**
     * The three layouts report clicks to the activity, which sends them back to onClick here; the
     * adapter is created only once, on the shared attachments list.
     */
    public void bindView(RecordImageActivity activity)
    {
        this.activity = activity;

        LinearLayout layout = activity.findViewById(R.id.ll_record_image_main);
        titleLayout = activity.findViewById(R.id.ll_record_image_title);
        bottomLayout = activity.findViewById(R.id.ll_record_image_bottom);
        deleteLayout = activity.findViewById(R.id.rl_record_image_delete);
        addToLayout = activity.findViewById(R.id.rl_record_image_add_to);
        deleteIcon = activity.findViewById(R.id.iv_image_delete);
        deleteText = activity.findViewById(R.id.tv_image_delete);
        addToIcon = activity.findViewById(R.id.iv_image_add_to);
        addToText = activity.findViewById(R.id.tv_image_add_to);

        titleLayout.setOnClickListener(this.activity);
        deleteLayout.setOnClickListener(this.activity);
        addToLayout.setOnClickListener(this.activity);

        titleText = activity.findViewById(R.id.tv_record_image_title);
        gridView = activity.findViewById(R.id.gv_record_image);

        if (imageAdapter == null)
            imageAdapter =
                    new AttachmentAdapter2(activity, attachments, R.layout.item_record_image);
        gridView.setAdapter(imageAdapter);
        gridView.setOnItemClickListener(this);

    }

    /**
     * 将目标列表中的所有与匹配列表中的附件重复的附件移除
     * @param targetList 目标列表
     * @param matchList 匹配列表
     */
    private void removeMatchingAttachments(ArrayList<Attachment> targetList, ArrayList<Attachment> matchList) {
        // Each target entry is checked against every match entry, and iterator.remove is used so
        // the list can shrink while it is walked. For example, target [a,b,c] with match [b]
        // leaves [a,c].
        Iterator<Attachment> iterator = targetList.iterator();
        while (iterator.hasNext()) {
            Attachment attachment = iterator.next();
            for (Attachment copy : matchList) {
                if (attachment.getAttachmentUrl().equals(copy.getAttachmentUrl())) {
                    iterator.remove();
                    break;
                }
            }
        }
    }


    /**
     * Copies the entries into the adapter's own list instead of swapping the reference, so the
     * grid picks them up on notify; null or empty input just leaves the grid empty.
     */
    private void refreshAttachments(List<Attachment> attachments)
    {
        this.attachments.clear();
        
        if (null != attachments && attachments.size() > 0)
        {
            this.attachments.addAll(attachments);
        }

        imageAdapter.notifyDataSetChanged();
    }
}
