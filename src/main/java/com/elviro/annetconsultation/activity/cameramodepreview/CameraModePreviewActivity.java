/*
 * Shows a captured or previously saved photo, lets the user attach a text remark, and passes the
 * result on for tagging. onCreate reads the intent extras first. initViews then loads the image
 * and picks the starting mode, so the extras must be read before any view is set up. setViewMode
 * sets which panels are visible in each of four modes, and onClick moves between those modes.
 * Confirming builds a new PhotoModeAttachment with the local path, the remark and a generated
 * upload path, then opens AddImageTagActivity with it. When a "photoMode" attachment is passed in,
 * the screen instead shows that attachment's stored image, labels and remark for viewing.
 */
package com.elviro.annetconsultation.activity.cameramodepreview;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.addimagetag.AddImageTagActivity;
import com.elviro.annetconsultation.bean.PhotoLabel;
import com.elviro.annetconsultation.bean.PhotoModeAttachment;
import com.elviro.annetconsultation.bean.TagStateBean;
import com.elviro.annetconsultation.ui.FileUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.view.tagview.TagAdapter;
import com.elviro.annetconsultation.view.tagview.TagFlowLayout;
import com.elviro.annetconsultation.yblxt.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CameraModePreviewActivity extends MVPBaseActivity<CameraModePreviewView, Object> implements CameraModePreviewView, View.OnClickListener {

    /**
     * View modes passed to setViewMode. MODE_NONE shows the camera buttons and the add-remark
     * text. MODE_EDIT_REMARK shows only the editor. MODE_SAVED_REMARK shows the saved remark.
     * MODE_TAGGED shows an existing attachment with its labels.
     */
    public static int MODE_NONE = 0;
    public static int MODE_EDIT_REMARK = 1;
    public static int MODE_SAVED_REMARK = 2;
    public static int MODE_TAGGED = 3;

    private ImageView photoView;
    private Button backButton;
    private TextView addRemarkText;
    private Button confirmButton;
    private LinearLayout cameraButtonLayout;
    private TextView imageRemarkText;
    private EditText remarkEdit;
    private TextView saveRemarkText;
    private LinearLayout editViewLayout;

    /**
     * Replaced by the "picturePath" extra in readIntentExtras, so it is null when that extra is
     * absent; initViews loads the image only when the path is non-empty.
     */
    private String picturePath = "";
    private String remark = "";
    /**
     * True only when a "photoMode" extra was passed. It selects MODE_TAGGED at start and makes a
     * tap on the photo close the screen.
     */
    private Boolean hasPhotoMode = false;
    private PhotoModeAttachment attachment;

    /**
     * The same list instance is handed to tagAdapter, so items added here appear once
     * notifyDataChanged is called.
     */
    private List<TagStateBean> tagList = new ArrayList<>();
    private TagFlowLayout tagFlowLayout;
    /**
     * Delegates view creation to the activity's createTagView, so each tag item is built by that
     * one method.
     */
    private TagAdapter<TagStateBean> tagAdapter = new TagAdapter<TagStateBean>(tagList) {

        @Override
        protected View getView(ViewGroup parent, int position, TagStateBean tag) {
            View itemView = CameraModePreviewActivity.this.createTagView(parent, position, tag);
            return itemView;
        }
    };

    /**
     * Hides every panel except the editor, then focuses the remark field and requests the soft
     * keyboard for it.
     */
    private void openRemarkEditor() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        setViewMode(MODE_EDIT_REMARK);
        remarkEdit.requestFocus();
        imm.showSoftInput(remarkEdit, InputMethodManager.SHOW_FORCED);
    }

    /**
     * A fresh local attachment is built here; the attachment field read from the intent is neither
     * used nor changed.
     */
    private void submitPhoto() {
        PhotoModeAttachment attachment = new PhotoModeAttachment();
        attachment.setLocalPath(picturePath);
        attachment.setRemark(remark);
        // The upload path is filled in before the object is put into the intent, so the extra
        // carries the object in its state at this point.
        buildAttachmentUrl(attachment);
        Intent intent = new Intent();
        intent.setClass(CameraModePreviewActivity.this, AddImageTagActivity.class);
        intent.putExtra("PhotoModeAttachment", attachment);
        startActivity(intent);
    }

    /**
     * Must run before initViews, which reads picturePath and hasPhotoMode.
     */
    private void readIntentExtras() {
        picturePath = getIntent().getStringExtra("picturePath");
        attachment = (PhotoModeAttachment) getIntent().getSerializableExtra("photoMode");
        if (attachment != null) {
            hasPhotoMode = true;
        }
    }

    private void initViews() {
        photoView = (ImageView) findViewById(R.id.iv_camera_image);
        photoView.setOnClickListener(this);
        backButton = (Button) findViewById(R.id.btn_back);
        addRemarkText = (TextView) findViewById(R.id.tv_add_remark);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        cameraButtonLayout = (LinearLayout) findViewById(R.id.ll_camera_btn);
        imageRemarkText = (TextView) findViewById(R.id.tv_image_remark);
        remarkEdit = (EditText) findViewById(R.id.et_remark);
        saveRemarkText = (TextView) findViewById(R.id.tv_save_remark);
        editViewLayout = (LinearLayout) findViewById(R.id.ll_edit_view);
        RelativeLayout rl_image_view = findViewById(R.id.rl_image_view);
        addRemarkText.setOnClickListener(this);
        saveRemarkText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        tagFlowLayout = findViewById(R.id.tag_flow_layout);
        // In MODE_TAGGED the photo view is loaded again from the attachment URL, which replaces
        // this image.
        if (!StringUtils.isEmpty(picturePath)) {
            UiHelper.loadImage(picturePath, photoView);
        }
        if (hasPhotoMode) {
            setViewMode(MODE_TAGGED);
        } else {
            setViewMode(MODE_NONE);
        }
    }

    /**
     * Each branch sets the visibility of every panel it handles explicitly, so the result does not
     * depend on the previous mode.
     */
    private void setViewMode(int mode) {
        if (mode == MODE_NONE) {
            cameraButtonLayout.setVisibility(View.VISIBLE);
            addRemarkText.setVisibility(View.VISIBLE);
            imageRemarkText.setVisibility(View.GONE);
            editViewLayout.setVisibility(View.GONE);
            tagFlowLayout.setVisibility(View.GONE);
        } else if (mode == MODE_EDIT_REMARK) {
            cameraButtonLayout.setVisibility(View.GONE);
            addRemarkText.setVisibility(View.GONE);
            imageRemarkText.setVisibility(View.GONE);
            editViewLayout.setVisibility(View.VISIBLE);
            tagFlowLayout.setVisibility(View.GONE);
        } else if (mode == MODE_SAVED_REMARK) {
            // An empty remark leaves the screen unchanged, so the editor stays as it was.
            if (!StringUtils.isEmpty(remark)) {
                imageRemarkText.setText(remark);
                cameraButtonLayout.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the space of the add-remark text in the layout.
                addRemarkText.setVisibility(View.INVISIBLE);
                imageRemarkText.setVisibility(View.VISIBLE);
                editViewLayout.setVisibility(View.GONE);
                tagFlowLayout.setVisibility(View.GONE);
            }
        } else if (mode == MODE_TAGGED) {
            // Only reached when hasPhotoMode is true, and hasPhotoMode is only set when attachment
            // is non-null.
            UiHelper.loadImage(attachment.getAttachmentUrl(), photoView);
            List<PhotoLabel> photoLabels = attachment.getPhotoLabels();
            // Every label becomes an unselected TagStateBean, so createTagView draws all of them
            // in the normal gray style. Each call appends to tagList again.
            for (PhotoLabel label : photoLabels) {
                TagStateBean bean = new TagStateBean("0", label.getName(), false, label);
                tagList.add(bean);
            }
            tagFlowLayout.setAdapter(tagAdapter);
            tagAdapter.notifyDataChanged();

            cameraButtonLayout.setVisibility(View.GONE);
            editViewLayout.setVisibility(View.GONE);
            // The remark field is overwritten with the stored remark, so the panel shows what was
            // saved with the attachment.
            remark = attachment.getRemark();
            if (!StringUtils.isEmpty(remark)) {
                imageRemarkText.setVisibility(View.VISIBLE);
                imageRemarkText.setText(remark);
            } else {
                imageRemarkText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_camera_image:
                // A tap on the photo closes the screen only when viewing an existing attachment;
                // in capture mode it does nothing.
                if (hasPhotoMode){
                    finish();
                }
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_add_remark:
                openRemarkEditor();
                break;
            case R.id.btn_confirm:
                submitPhoto();
                break;
            case R.id.tv_save_remark:
                // The text is stored before the keyboard is hidden. An empty remark never calls
                // setViewMode, so the editor stays open.
                remark = remarkEdit.getText().toString();
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(remarkEdit.getWindowToken(), 0);
                remarkEdit.clearFocus();
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                if (!StringUtils.isEmpty(remark)) {
                    setViewMode(MODE_SAVED_REMARK);
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cameramode_preview);
        readIntentExtras();
        initViews();
    }


    /**
     * Inflates one tag item that shows only the text label; the icon and the edit field are
     * hidden. Selected tags get blue text and the selected background, and all others get gray
     * text and the normal background.
     */
    private View createTagView(final ViewGroup parent, int position, TagStateBean tag) {
        LinearLayout convertView = (LinearLayout) LayoutInflater.from(CameraModePreviewActivity.this).inflate(R.layout.tag_label_item, parent, false);
        TextView tvLabel = (TextView) convertView.findViewById(R.id.tv_tag_label);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_tag_label);
        EditText editText = (EditText) convertView.findViewById(R.id.edit_tag_label);
        tvLabel.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        editText.setVisibility(View.GONE);
        UiHelper.setTextViewText(tvLabel, tag.getTagStr());
        UiHelper.setTextColorRes(tvLabel, tag.isSelect() ? R.color.common_font_blue : R.color.tag_normal_gray);
        convertView.setBackgroundResource(tag.isSelect() ? R.drawable.tag_label_item_selected_bg : R.drawable.tag_label_item_normal_bg);
        return convertView;
    }

    /**
     * Builds the upload path as photoAttachment/<yyyyMMdd>/photo_<digits><extension>. The digits
     * are the current millisecond time with its first five characters removed; for example, the
     * 13-digit value "1234567890123" leaves "67890123". The extension is whatever
     * FileUtils.getFileExtension returns for picturePath, appended with nothing in between.
     */
    private void buildAttachmentUrl(PhotoModeAttachment attachment) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String date = sdf.format(new Date());
        String timeString = "" + System.currentTimeMillis();
        String newTime = timeString.substring(5, timeString.length());
        String fileName = "photo" + "_" + newTime;
        String extension = FileUtils.getFileExtension(picturePath);
        String url = "photoAttachment/" + date + "/" + fileName + extension;
        attachment.setAttachmentUrl(url);
    }
}
