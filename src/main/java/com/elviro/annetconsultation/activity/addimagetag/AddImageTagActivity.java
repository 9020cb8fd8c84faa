/*
 * Lets the user attach labels to a single photo attachment before submitting it. The top flow
 * layout shows the labels chosen for the photo, together with an inline input item. Below it,
 * system and custom label lists fetched from the server can be tapped to add or remove that label
 * in the top list, and their select flags are kept in step with it. Typed text is saved as a new
 * label through PhotoEngine and added to both the top list and the custom list. On confirm, the
 * chosen PhotoLabel objects are copied onto the attachment, which is then either relinked (change
 * mode) or uploaded, created and its patient marked.
 */
package com.elviro.annetconsultation.activity.addimagetag;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.cameramode.CameraModeActivity;
import com.elviro.annetconsultation.bean.PhotoLabel;
import com.elviro.annetconsultation.bean.PhotoModeAttachment;
import com.elviro.annetconsultation.bean.TagStateBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.engine.PhotoEngine;
import com.elviro.annetconsultation.session.ConsultationRemoteApi;
import com.elviro.annetconsultation.session.FocusPatientSession;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.view.tagview.TagAdapter;
import com.elviro.annetconsultation.view.tagview.TagFlowLayout;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Serves as its own MVP view with Object as the presenter type, and handles taps from all three
 * flow layouts and both header buttons through one listener each.
 */
public class AddImageTagActivity extends MVPBaseActivity<AddImageTagView, Object>
        implements AddImageTagView, TagFlowLayout.OnTagClickListener, View.OnClickListener {
    private LayoutInflater mInflater;
    private TextView tvCancel, tvOk;
    private ImageView ivImage;
    private TagFlowLayout tagFlowLayout;
    private PhotoModeAttachment mAttachment;
    private EditText editLabel;
    /**
     * Labels shown on the photo, in display order; labels added from the lower lists or typed
     * input are inserted at size() - 1, just before the final entry.
     */
    private List<TagStateBean> tagList = new ArrayList<>();
    /**
     * Filled from server labels whose isPublic is "1"; each bean's select flag mirrors whether its
     * text is currently in tagList.
     */
    private List<TagStateBean> systemTagList = new ArrayList<>();
    /**
     * Filled from server labels whose isPublic is "0", and also from labels the user creates in
     * addLabel.
     */
    private List<TagStateBean> customTagList = new ArrayList<>();
    /**
     * Read from the intent; chooses remote URL or local path for the preview, whether existing
     * labels are preloaded, and update versus upload on confirm.
     */
    private boolean changeTagMode = false;


    /**
     * Renders each item by its type: "0" gets the selected background and blue text, "1" the
     * checked background, white text and a delete icon, and "2" shows only the edit field.
     */
    private TagAdapter<TagStateBean> topAdapter = new TagAdapter<TagStateBean>(tagList) {
        @Override
        protected View getView(ViewGroup parent, int position, TagStateBean bean) {
            LinearLayout llTag = (LinearLayout) mInflater.inflate(R.layout.tag_label_item, parent, false);
            final TextView tvTag = llTag.findViewById(R.id.tv_tag_label);
            ImageView ivDelete = llTag.findViewById(R.id.iv_tag_label);
            final EditText editTag = llTag.findViewById(R.id.edit_tag_label);
            editTag.requestFocus();
            // The IME done action submits the typed text through addLabel; returning true consumes
            // every editor action, not only done.
            editTag.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        addLabel(editTag);
                    }
                    return true;
                }
            });
            String type = bean.getType();
            String tagString = bean.getTagStr();
            UiHelper.setTextViewText(tvTag, tagString);

            if ("0".equals(type)) {
                llTag.setBackgroundResource(R.drawable.tag_label_item_selected_bg);
                tvTag.setVisibility(View.VISIBLE);
                ivDelete.setVisibility(View.GONE);
                editTag.setVisibility(View.GONE);
                UiHelper.setTextColorRes(tvTag, R.color.common_font_blue);
            } else if ("1".equals(type)) {
                llTag.setBackgroundResource(R.drawable.tag_label_item_checked_bg);
                tvTag.setVisibility(View.VISIBLE);
                ivDelete.setVisibility(View.VISIBLE);
                editTag.setVisibility(View.GONE);
                UiHelper.setTextColorRes(tvTag, R.color.common_font_white);
            } else if ("2".equals(type)) {
                llTag.setBackgroundResource(R.drawable.tag_label_item_normal_bg);
                tvTag.setVisibility(View.GONE);
                ivDelete.setVisibility(View.GONE);
                editTag.setVisibility(View.VISIBLE);
                editLabel = editTag;
            }
            return llTag;
        }
    };
    /**
     * Both lower adapters delegate to createTagView, so they differ only in the list they show.
     */
    private TagAdapter<TagStateBean> systemTagAdapter = new TagAdapter<TagStateBean>(systemTagList) {
        @Override
        protected View getView(ViewGroup parent, int position, TagStateBean bean) {
            return createTagView(parent, position, bean);
        }
    };
    private TagAdapter<TagStateBean> customTagAdapter = new TagAdapter<TagStateBean>(customTagList) {
        @Override
        protected View getView(ViewGroup parent, int position, TagStateBean bean) {
            return createTagView(parent, position, bean);
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_image_tag);
        // The attachment must be supplied as a Serializable extra, because initViews dereferences
        // it immediately.
        mAttachment = (PhotoModeAttachment) getIntent().getSerializableExtra("PhotoModeAttachment");
        changeTagMode = getIntent().getBooleanExtra("CHANGE_TAG_MODE", false);
        initViews();
        initTags();
    }

    private void initViews() {
        mInflater = LayoutInflater.from(this);
        tvCancel = findViewById(R.id.tv_left_cancel);
        tvCancel.setOnClickListener(this);
        tvOk = findViewById(R.id.tv_right_ok);
        tvOk.setOnClickListener(this);
        ivImage = findViewById(R.id.iv_tag_image);
        tagFlowLayout = findViewById(R.id.tag_image_flow_layout);
        tagFlowLayout.setAdapter(topAdapter);
        // These view tags are how onTagClick tells the three layouts apart, so they must match the
        // strings compared there.
        tagFlowLayout.setTag("tag_image_flow_layout");
        tagFlowLayout.setOnTagClickListener(this);

        LinearLayout llSystemTag = findViewById(R.id.include_system_label);
        ImageView ivSystemIcon = llSystemTag.findViewById(R.id.iv_icd_icon);
        TextView tvSystemTitle = llSystemTag.findViewById(R.id.tv_tag_left_title);
        TagFlowLayout systemFlowLayout = llSystemTag.findViewById(R.id.tag_flow_layout);
        ivSystemIcon.setImageResource(R.drawable.ic_label_blue_small);
        UiHelper.setTextViewText(tvSystemTitle, "系统标签");
        UiHelper.setTextColorRes(tvSystemTitle, R.color.tag_add_image_font_gray);
        systemFlowLayout.setAdapter(systemTagAdapter);
        systemFlowLayout.setTag("tag_system_flow_layout");
        systemFlowLayout.setOnTagClickListener(this);

        LinearLayout llCustomTag = findViewById(R.id.include_custom_label);
        ImageView ivCustomIcon = llCustomTag.findViewById(R.id.iv_icd_icon);
        TextView tvCustomTitle = llCustomTag.findViewById(R.id.tv_tag_left_title);
        TagFlowLayout customFlowLayout = llCustomTag.findViewById(R.id.tag_flow_layout);
        ivCustomIcon.setImageResource(R.drawable.ic_label_green_small);
        UiHelper.setTextViewText(tvCustomTitle, "自定义标签");
        UiHelper.setTextColorRes(tvCustomTitle, R.color.tag_add_image_font_gray);
        customFlowLayout.setAdapter(customTagAdapter);
        customFlowLayout.setTag("tag_custom_flow_layout");
        customFlowLayout.setOnTagClickListener(this);

        // Change mode previews the already stored image by its URL; otherwise it shows the local
        // file that will be uploaded.
        if (changeTagMode) {
            String imageUrl = mAttachment.getAttachmentUrl();
            UiHelper.loadImage(imageUrl, ivImage);
        } else {
            String imagePath = mAttachment.getLocalPath();
            UiHelper.loadImage(imagePath, ivImage);
        }
    }

    private void initTags() {
        // input item (type "2"), always kept as the last entry of tagList
        TagStateBean editBean = new TagStateBean("2", "", false);
        tagList.add(editBean);
        topAdapter.notifyDataChanged();
        // Asynchronous; its callback fills only the two lower lists, so the preload below does not
        // wait for it.
        loadPhotoLabels();

        if (changeTagMode) {
            // Existing labels become type "0" beans carrying their PhotoLabel, so
            // collectPhotoLabels sends them again with the update; they are inserted before the
            // input item.
            List<PhotoLabel> labelList = mAttachment.getPhotoLabels();
            for (PhotoLabel label : labelList) {
                TagStateBean labelBean = new TagStateBean("0", label.getName(), false, label);
                tagList.add(tagList.size() - 1, labelBean);
            }
            topAdapter.notifyDataChanged();
        }
    }

    private void loadPhotoLabels() {
        // Fetches labels for the current user; a null or empty result leaves the lower lists
        // empty, and the error callback does nothing.
        PhotoEngine.getInstance().getPhotoLabels(UserSession.getUserId(), new ResultCallback() {
            @Override
            public void onResult(Object obj) {
                if (obj == null) {
                    return;
                }
                ArrayList<PhotoLabel> labelList = (ArrayList<PhotoLabel>) obj;
                if (labelList.size() == 0) {
                    return;
                }

                for (PhotoLabel label : labelList) {
                    TagStateBean bean = new TagStateBean("0", label.getName(), false, label);
                    // Labels whose isPublic is neither "0" nor "1" are dropped; every bean starts
                    // unselected.
                    if ("0".equals(label.getIsPublic())) {
                        customTagList.add(bean);
                    } else if ("1".equals(label.getIsPublic())) {
                        systemTagList.add(bean);
                    }
                }
                // Lower entries whose text is already shown on the photo are marked selected.
                for (TagStateBean selectedBean : tagList) {
                    if ("2".equals(selectedBean.getType())) {
                        continue;
                    }
                    updateTagSelection("customTagList", selectedBean.getTagStr(), true);
                    updateTagSelection("systemTagList", selectedBean.getTagStr(), true);
                }

                topAdapter.notifyDataChanged();
                systemTagAdapter.notifyDataChanged();
                customTagAdapter.notifyDataChanged();
            }

            @Override
            public void onResult(String error) {
            }
        });
    }

    @Override
    public void onTagClick(ViewGroup parent, View view, int position) {
        if ("tag_image_flow_layout".equals(parent.getTag())) {
            toggleSelectedTag(position);
        } else if ("tag_system_flow_layout".equals(parent.getTag())) {
            toggleSystemTag(position);
        } else if ("tag_custom_flow_layout".equals(parent.getTag())) {
            toggleCustomTag(position);
        }
    }

    private void toggleSelectedTag(int position) {
        final TagStateBean bean = tagList.get(position);
        String content = bean.getTagStr();
        String type = bean.getType();

        // Tapping a "0" item makes it the only "1" item, because resetTagTypes first returns every
        // non-input item to "0". Tapping a "1" item removes it and clears select on lower entries
        // with the same text. The input item matches neither branch and only causes a refresh.
        // Example: [A(0), B(1), input], tap A → [A(1), B(0), input]; tap A again → [B(0), input].
        if ("0".equals(type)) {
            resetTagTypes();
            bean.setType("1");
            updateTagSelection("customTagList", content, true);
            updateTagSelection("systemTagList", content, true);
        } else if ("1".equals(type)) {
            tagList.remove(position);
            updateTagSelection("customTagList", content, false);
            updateTagSelection("systemTagList", content, false);
        }
        topAdapter.notifyDataChanged();
        systemTagAdapter.notifyDataChanged();
        customTagAdapter.notifyDataChanged();
    }

    /**
     * Exact text match across all three lists; addLabel uses it to reject a duplicate before any
     * server call.
     */
    private boolean containsTag(String tag) {
        for (TagStateBean bean : tagList) {
            if (tag.equals(bean.getTagStr())) {
                return true;
            }
        }

        for (TagStateBean bean : systemTagList) {
            if (tag.equals(bean.getTagStr())) {
                return true;
            }
        }

        for (TagStateBean bean : customTagList) {
            if (tag.equals(bean.getTagStr())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Removes every tagList entry with this text, not just the first; the caller is responsible
     * for updating the lower list's select flag.
     */
    private void removeTagByText(String tag) {
        Iterator<TagStateBean> iterator = tagList.iterator();
        while (iterator.hasNext()) {
            TagStateBean next = iterator.next();
            if (tag.equals(next.getTagStr())) {
                iterator.remove();
            }
        }
    }

    private void resetTagTypes() {
        for (TagStateBean bean : tagList) {
            String type = bean.getType();
            if ("2".equals(type)) {
                continue;
            }
            bean.setType("0");
        }
    }

    /**
     * listName selects which lower list to scan; any other name changes nothing. Every entry with
     * matching text gets the flag, not just the first.
     */
    private void updateTagSelection(String listName, String newTag, boolean bool) {
        if ("customTagList".equals(listName)) {
            for (TagStateBean tagState : customTagList) {
                if (newTag.equals(tagState.getTagStr())) {
                    tagState.setSelect(bool);
                }
            }
        } else if ("systemTagList".equals(listName)) {
            for (TagStateBean tagState : systemTagList) {
                if (newTag.equals(tagState.getTagStr())) {
                    tagState.setSelect(bool);
                }
            }
        }
    }

    /**
     * The current select flag decides the direction: a selected tag has its text removed from
     * tagList, and an unselected one is copied in before the last entry, sharing the same
     * PhotoLabel. The flag is flipped only afterwards. Example: tagList [input], tap unselected X
     * → [X(0), input] and X becomes selected.
     */
    private void toggleSystemTag(int position) {
        final TagStateBean tag = systemTagList.get(position);
        if (tag.isSelect()) {
            removeTagByText(tag.getTagStr());
        } else {
            TagStateBean bean = new TagStateBean("0", tag.getTagStr(), true, tag.getPhotoLabel());
            tagList.add(tagList.size() - 1, bean);
        }
        tag.setSelect(!tag.isSelect());
        topAdapter.notifyDataChanged();
        systemTagAdapter.notifyDataChanged();
        customTagAdapter.notifyDataChanged();
    }

    /**
     * Same as toggleSystemTag, but reads from and updates customTagList.
     */
    private void toggleCustomTag(int position) {
        final TagStateBean tag = customTagList.get(position);
        if (tag.isSelect()) {
            removeTagByText(tag.getTagStr());
        } else {
            TagStateBean bean = new TagStateBean("0", tag.getTagStr(), true, tag.getPhotoLabel());
            tagList.add(tagList.size() - 1, bean);
        }
        tag.setSelect(!tag.isSelect());
        topAdapter.notifyDataChanged();
        systemTagAdapter.notifyDataChanged();
        customTagAdapter.notifyDataChanged();
    }

    private void addLabel(final EditText editTag) {
        if (editTag == null) {
            return;
        }
        Editable text = editTag.getText();
        if (text == null) {
            return;
        }
        String content = text.toString();
        if (StringUtils.isEmpty(content)) {
            return;
        }
        // All spaces are removed, so "a b" is stored and compared as "ab".
        final String newTag = content.replace(" ", "");

        // A duplicate only clears the field; nothing is sent to the server.
        if (containsTag(newTag)) {
            UiHelper.setEditTextText(editTag, "");
            return;
        }
        PhotoLabel label = new PhotoLabel();
        label.setName(newTag);
        label.setUserId(UserSession.getUserId());
        DialogUtils.showWaitingDialog(this);
        // The bean is created only after the server callback, using the PhotoLabel returned there
        // rather than the local one. A null result only dismisses the dialog. The same bean
        // instance goes into both tagList and customTagList and starts selected. The typed text is
        // left in the field.
        PhotoEngine.getInstance().savePhotoLabel(label, new ResultCallback() {
            @Override
            public void onResult(Object obj) {
                DialogUtils.dismissProgressDialog();
                if (obj == null) {
                    return;
                }
                Logger.logText("新增标签成功");
                PhotoLabel label = (PhotoLabel) obj;
                TagStateBean tag = new TagStateBean("0", newTag, true, label);
                tagList.add(tagList.size() - 1, tag);
                customTagList.add(tag);
                topAdapter.notifyDataChanged();
                customTagAdapter.notifyDataChanged();
            }

            @Override
            public void onResult(String error) {
                DialogUtils.dismissProgressDialog();
                ToastUtils.showShortToast("新增标签失败");
            }
        });
    }

    /**
     * Lower-list items show text only; the select flag chooses blue text on the selected
     * background or gray text on the normal one. The hidden edit field stays local; editLabel
     * holds the input field of the top list and stays null until that item has been drawn.
     */
    private View createTagView(ViewGroup parent, int position, TagStateBean bean) {
        LinearLayout llTag = (LinearLayout) mInflater.inflate(R.layout.tag_label_item, parent, false);
        TextView tvTag = llTag.findViewById(R.id.tv_tag_label);
        ImageView ivDelete = llTag.findViewById(R.id.iv_tag_label);
        EditText editLabel = llTag.findViewById(R.id.edit_tag_label);

        tvTag.setVisibility(View.VISIBLE);
        ivDelete.setVisibility(View.GONE);
        editLabel.setVisibility(View.GONE);
        String tagString = bean.getTagStr();
        UiHelper.setTextViewText(tvTag, tagString);

        int colorId = bean.isSelect() ? R.color.common_font_blue : R.color.tag_normal_gray;
        UiHelper.setTextColorRes(tvTag, colorId);

        int bgId = bean.isSelect() ? R.drawable.tag_label_item_selected_bg : R.drawable.tag_label_item_normal_bg;
        llTag.setBackgroundResource(bgId);
        return llTag;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_left_cancel) {
            finish();
        } else if (i == R.id.tv_right_ok) {
            // Confirm has three outcomes: if editLabel is null, a toast is shown; if it contains
            // non-blank text, that text is saved as a label instead of submitting, so a second
            // press is needed; otherwise the attachment is submitted.
            if (editLabel == null) {
                ToastUtils.showShortToast("请先添加标签");
                return;
            }

            if (!isEmptyInput(editLabel)) {
                addLabel(editLabel);
            } else {
                DialogUtils.showMessageProgressDialog(this, "请稍等，正在提交病情照片...");
                // Must run before either branch, because both send mAttachment with the labels set
                // here.
                collectPhotoLabels();

                // Change mode only re-saves label links. Otherwise the file is uploaded and its
                // record created in a chain, while markPatientLabel starts at once without waiting
                // for the upload.
                if (changeTagMode) {
                    updateAttachment();
                } else {
                    uploadAttachment();
                    markPatientLabel();
                }
            }
        }
    }


    /**
     * Marks the focused patient using the org code and patient sno from FocusPatientSession; the
     * result is only logged.
     */
    private void markPatientLabel() {
        ConsultationRemoteApi api = new ConsultationRemoteApi();
        String orgCode = FocusPatientSession.getOrgCode();
        FocusPatientSession.getDeptNo2();
        String patientSno = FocusPatientSession.getPatientSno2();
        api.markPatient(orgCode, patientSno, new ResultCallback() {
            @Override
            public void onResult(Object obj) {
                Logger.logText("标记成功");
            }

            @Override
            public void onResult(String error) {
                Logger.logText("标记失败：" + error);
            }
        });
    }

    /**
     * Skips the input item and any bean without a PhotoLabel, keeps the tagList order, and
     * replaces the attachment's whole label list.
     */
    private void collectPhotoLabels() {
        ArrayList<PhotoLabel> list = new ArrayList<>();
        for (TagStateBean bean : tagList) {
            String type = bean.getType();
            if ("2".equals(type)) {
                continue;
            }
            PhotoLabel label = bean.getPhotoLabel();
            if (label != null) {
                list.add(label);
            }
        }
        mAttachment.setPhotoLabels(list);
    }

    /**
     * Finishes the screen when the save succeeds; the error callback dismisses the dialog and
     * shows a toast.
     */
    private void updateAttachment() {
        PhotoEngine.getInstance().savePhotoAttachmentLinks(mAttachment, new ResultCallback() {
            @Override
            public void onResult(Object obj) {
                finish();
            }

            @Override
            public void onResult(String error) {
                DialogUtils.dismissProgressDialog();
                ToastUtils.showShortToast("上传失败，请检查网络");
            }
        });
    }

    /**
     * First of two steps: only a successful upload goes on to saveAttachment. Each failure
     * dismisses the dialog and shows a toast.
     */
    private void uploadAttachment() {
        PhotoEngine.getInstance().uploadPhoto(mAttachment, new ResultCallback() {
            @Override
            public void onResult(Object obj) {
                saveAttachment();
            }

            @Override
            public void onResult(String error) {
                DialogUtils.dismissProgressDialog();
                ToastUtils.showShortToast("上传失败，请检查网络");
            }
        });
    }

    /**
     * Stamps the org, patient and owner from the sessions just before the record is created; on
     * success it opens CameraModeActivity and closes this screen.
     */
    private void saveAttachment() {
        mAttachment.setOrgCode(FocusPatientSession.getOrgCode());
        mAttachment.setPatientSno(FocusPatientSession.getPatientSno2());
        mAttachment.setAttachmentOwner(UserSession.getUserId());
        PhotoEngine.getInstance().createPhotoAttachment(mAttachment, new ResultCallback() {
            @Override
            public void onResult(Object obj) {
                DialogUtils.dismissProgressDialog();
                Intent intent = new Intent();
                intent.setClass(AddImageTagActivity.this, CameraModeActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onResult(String error) {
                DialogUtils.dismissProgressDialog();
                ToastUtils.showShortToast("上传失败，请检查网络");
            }
        });
    }

    /**
     * True for null, empty, or spaces-only text, with spaces removed the same way as in addLabel.
     */
    private boolean isEmptyInput(EditText editText) {
        if (editText == null) {
            return true;
        }
        Editable text = editText.getText();
        if (text == null) {
            return true;
        }
        String content = text.toString();
        if (StringUtils.isEmpty(content)) {
            return true;
        }
        content = content.replace(" ", "");
        return StringUtils.isEmpty(content);
    }
}
