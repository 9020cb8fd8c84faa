/*
 * Shows a grid of photo attachments, either the current user's own photos or those of the focused
 * patient, chosen by the "myImageMode" intent extra. New photos come from the camera, after a
 * permission request, or from a picker whose first result opens a preview screen. A popup lets the
 * user tick system and custom tags, and confirming copies the ticked tags into selectedTags, which
 * filterAttachmentsByTags then matches against the full list held in photoAttachments. The
 * filtered or full list is redrawn after every load, filter change and delete. onResume reloads
 * photos and tags only while no filter is confirmed.
 */
package com.elviro.annetconsultation.activity.cameramode;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.addimagetag.AddImageTagActivity;
import com.elviro.annetconsultation.activity.cameramodepreview.CameraModePreviewActivity;
import com.elviro.annetconsultation.activity.cameraparams.CameraActivity;
import com.elviro.annetconsultation.adapter.PhotoModeGridAdapter;
import com.elviro.annetconsultation.bean.PhotoLabel;
import com.elviro.annetconsultation.bean.PhotoModeAttachment;
import com.elviro.annetconsultation.bean.TagStateBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.callback2.CompletionCallback;
import com.elviro.annetconsultation.callback2.PermissionHelper;
import com.elviro.annetconsultation.engine.PhotoEngine;
import com.elviro.annetconsultation.session.FocusPatientSession;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.LayoutUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.view.popup.CustomPopupWindow;
import com.elviro.annetconsultation.view.tagview.TagAdapter;
import com.elviro.annetconsultation.view.tagview.TagFlowLayout;
import com.elviro.annetconsultation.yblxt.R;
import media.picker.FilePicker;

import java.util.ArrayList;
import java.util.List;

public class CameraModeActivity extends MVPBaseActivity<CameraModeView, Object> implements CameraModeView, View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, TagFlowLayout.OnTagClickListener {
    private PhotoModeGridAdapter photoAdapter;
    /**
     * Full, unfiltered list from the last load. Filtering always reads from it and never shrinks
     * it, and loadPhotos replaces the reference, so the grid adapter is rebuilt after each load.
     */
    private ArrayList<PhotoModeAttachment> photoAttachments = new ArrayList<>();
    private GridView photoGrid;
    private Button addImageButton;
    private LinearLayout emptyLayout;
    private CustomPopupWindow filterPopup;
    private CustomPopupWindow tipPopup;
    private LayoutInflater inflater;

    /**
     * Tags loaded with isPublic "1". Each entry's select flag is the unconfirmed choice in the
     * filter popup until applyFilter copies it into selectedTags.
     */
    private List<TagStateBean> systemTags = new ArrayList<>();
    private List<TagStateBean> customTags = new ArrayList<>();
    private TextView resetTagView;
    private TextView confirmTagView;
    private LinearLayout changeTagLayout;
    private LinearLayout bottomBtnLayout;
    private LinearLayout deleteLayout;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Tags confirmed by the last applyFilter call. When it is non-empty the grid shows only
     * matching photos, and onResume skips reloading.
     */
    private ArrayList<TagStateBean> selectedTags = new ArrayList<>();

    private boolean bottomBarShown;
    private boolean imageMode = false;

    /**
     * Opens the tag editor for the first selected photo, but only when its owner equals the
     * current user id; otherwise an alert is shown. If no photo is selected, the freshly
     * constructed placeholder attachment is checked instead.
     */
    private void editSelectedTags() {
        PhotoModeAttachment editAttachment = new PhotoModeAttachment();
        for (PhotoModeAttachment photo : photoAttachments) {
            if (photo.isSelect()) {
                editAttachment = photo;
                break;
            }
        }
        if (editAttachment.getAttachmentOwner().equals(UserSession.getUserId())) {
            Intent intent = new Intent();
            intent.setClass(this, AddImageTagActivity.class);
            intent.putExtra("CHANGE_TAG_MODE", true);
            intent.putExtra("PhotoModeAttachment", editAttachment);
            startActivity(intent);
        } else {
            DialogUtils.showAlert(this, "提示", "无该病情照片的编辑权限");
        }
    }

    /**
     * Rebuilds selectedTags from scratch, system tags first and then custom tags. It swaps the
     * filter icon to show whether a filter is active, closes both popups and redraws the grid from
     * either the filtered or the full list.
     */
    private void applyFilter() {

        /**
         * 系统标签
         */
        selectedTags = new ArrayList<>();
        for (TagStateBean myTag : systemTags) {
            if (myTag.isSelect()) {
                selectedTags.add(myTag);
            }
        }
        /**
         * 自定义标签
         */
        for (TagStateBean myTag : customTags) {
            if (myTag.isSelect()) {
                selectedTags.add(myTag);
            }
        }

        if (selectedTags.size() != 0) {
            rightIcon.setImageResource(R.drawable.btn_nav_fliter_seleted);
        } else {
            rightIcon.setImageResource(R.drawable.btn_nav_fliter);
        }

        dismissPopups();

        if (selectedTags.size() != 0) {
            ArrayList<PhotoModeAttachment> photoModeAttachments = filterAttachmentsByTags(selectedTags);
            photoAdapter.updateData(photoModeAttachments);
        } else {
            photoAdapter.updateData(photoAttachments);
        }
    }


    /**
     * 删除选择的照片
     */
    private void deleteSelectedPhoto() {
        // Only the first selected photo is handled, because the loop breaks after it whether or
        // not the user owns it.
        for (final PhotoModeAttachment photo : photoAttachments) {
            if (photo.isSelect()) {
                if (photo.getAttachmentOwner().equals(UserSession.getUserId())) {
                    PhotoEngine.getInstance().deletePhotoAttachment(photo.getId(), new ResultCallback() {
                        @Override
                        public void onResult(Object o) {
                            // On a successful delete the photo leaves the full list, select mode
                            // ends, and the grid is redrawn through the confirmed filter, if any,
                            // so a filtered view stays filtered.
                            photoAttachments.remove(photo);
                            photoAdapter.setSelectMode(false);
                            photoAdapter.updateData(selectedTags.size() != 0 ? filterAttachmentsByTags(selectedTags) : photoAttachments);
                            bottomBarShown = false;
                            setBottomBarShown(bottomBarShown);
                        }

                        @Override
                        public void onResult(String s) {

                        }
                    });
                } else {
                    // This branch runs outside the callback, so this refers to the activity
                    // itself.
                    DialogUtils.showAlert(this, "提示", "无该病情照片的编辑权限");
                }
                break;
            }
        }

    }

    /**
     * 关闭popup
     */
    private void dismissPopups() {
        if (null != filterPopup && filterPopup.isShowing()) {
            filterPopup.dismiss();
        }
        if (null != tipPopup && tipPopup.isShowing()) {
            tipPopup.dismiss();
        }
    }

    /**
     * 加载个人标签
     */
    private void loadTags() {
        // Fetches the current user's labels and sorts them into the two tag lists by isPublic: "0"
        // goes to custom and "1" to system, and any other value is dropped.
        PhotoEngine.getInstance().getPhotoLabels(UserSession.getUserId(), new ResultCallback() {
            @Override
            public void onResult(Object o) {
                // The lists are cleared and refilled rather than replaced, so they stay the same
                // objects that were handed to the two tag adapters.
                customTags.clear();
                systemTags.clear();
                if (o != null && o instanceof ArrayList) {
                    ArrayList<PhotoLabel> photoLabels = (ArrayList<PhotoLabel>) o;
                    if (photoLabels.size() != 0) {
                        for (PhotoLabel photoLabel : photoLabels) {
                            // Every reloaded tag starts unselected, so ticks made in the popup but
                            // not confirmed are lost on reload.
                            TagStateBean tsb = new TagStateBean("0", photoLabel.getName(), false, photoLabel);
                            if ("0".equals(photoLabel.getIsPublic())) {
                                customTags.add(tsb);
                            } else if ("1".equals(photoLabel.getIsPublic())) {
                                systemTags.add(tsb);
                            }
                        }
                    }
                }
                customTagAdapter.notifyDataChanged();
                systemTagAdapter.notifyDataChanged();
            }

            @Override
            public void onResult(String s) {

            }
        });
    }

    /**
     * These initializers run after those of customTags and systemTags, which are declared earlier,
     * so the adapters receive the non-null list objects.
     */
    private TagAdapter customTagAdapter = new TagAdapter<TagStateBean>(customTags) {
        @Override
        protected View getView(ViewGroup parent, int position, TagStateBean t) {
            return CameraModeActivity.this.createTagView(parent, position, t);
        }
    };
    private TagAdapter systemTagAdapter = new TagAdapter<TagStateBean>(systemTags) {
        @Override
        protected View getView(ViewGroup parent, int position, TagStateBean t) {
            return CameraModeActivity.this.createTagView(parent, position, t);
        }
    };

    /**
     * 初始化试图
     */
    private void initView() {
        initHeadViews();
        titleBarView.setBackgroundResource(R.color.common_base_head);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setImageResource(R.drawable.btn_nav_fliter);
        rightIcon.setOnClickListener(this);
        // Read before the adapter is built because the adapter and the title both depend on it. It
        // defaults to the patient view when the extra is absent.
        imageMode = getIntent().getBooleanExtra("myImageMode", false);
        //后退
        backIcon.setOnClickListener(this);
        /**
         * 患者已经拍的照片
         */
        photoGrid = (GridView) findViewById(R.id.gv_record_image);
        // Initial adapter over the still-empty list. loadPhotos later replaces it with one using a
        // different item layout.
        photoAdapter = new PhotoModeGridAdapter(this, photoAttachments, R.layout.item_authorize_record_add_photo, imageMode);
        photoGrid.setAdapter(photoAdapter);
        photoGrid.setOnItemClickListener(this);
        photoGrid.setOnItemLongClickListener(this);
        /**
         * 无照片时的添加按钮
         */
        addImageButton = (Button) findViewById(R.id.btn_add_image);
        addImageButton.setOnClickListener(this);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_add_image);
        emptyLayout.setOnClickListener(this);

        inflater = LayoutInflater.from(this);
        /**
         * 底部界面
         */
        LinearLayout mViewRoot = (LinearLayout) findViewById(R.id.mViewRoot);
        /**
         * 删除照片
         */
        ImageView delete = (ImageView) findViewById(R.id.lv_del);
        TextView delete_text = (TextView) findViewById(R.id.tv_del);
        deleteLayout = (LinearLayout) findViewById(R.id.ll_del);
        deleteLayout.setOnClickListener(this);

        ImageView change = (ImageView) findViewById(R.id.iv_change_tag);
        TextView tv_change_tag = (TextView) findViewById(R.id.tv_change_tag);
        changeTagLayout = (LinearLayout) findViewById(R.id.ll_change_tag);
        changeTagLayout.setOnClickListener(this);

        bottomBtnLayout = (LinearLayout) findViewById(R.id.ll_bottom_btn);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);

        // In my-photos mode the add button is hidden and the title changes; the patient mode keeps
        // both.
        if (imageMode) {
            UiHelper.setTextViewText(titleText, getString(R.string.my_info_my_picture));
            addImageButton.setVisibility(View.GONE);
        } else {
            UiHelper.setTextViewText(titleText, getString(R.string.camera_mode));
        }


        titleText.setTextColor(getResources().getColor(R.color.common_font_black));

        refreshLayout.setColorSchemeResources(R.color.common_bg_blue);
        // Pull-to-refresh empties the list and reloads. The spinner is stopped after a fixed 1000
        // ms whether or not the load has finished.
        refreshLayout.setOnRefreshListener(() -> {
            photoAttachments.clear();
            loadPhotos();
            // 刷新完成时通知刷新视图关闭刷新动画
            refreshLayout.postDelayed(() -> {
                // 设置已刷新为false
                if (null != refreshLayout && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }, 1000L); // 延迟1秒刷新成功
        });
    }

    /**
     * 打开相机
     */
    private void openCameraWithPermission() {
        // Asks for the CAMERA permission with request code 1. The camera screen opens only on
        // success; on failure a tip is shown instead.
        PermissionHelper.requestPermissions(this, 1, new String[]{Manifest.permission.CAMERA},
                new CompletionCallback() {
                    @Override
                    public void onSuccess() {
                        Intent intent = new Intent();
                        intent.setClass(CameraModeActivity.this, CameraActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure() {
                        PermissionHelper.showPermissionTip(CameraModeActivity.this, StringUtils.getStringResource(R.string.camera_fail_tip));
                    }
                }
        );
    }

    /**
     * Clears every tick in the popup and redraws both tag groups. It does not touch selectedTags,
     * so the grid stays filtered until the user confirms with no tags selected.
     */
    private void resetFilter() {
        for (TagStateBean myTag : systemTags) {
            myTag.setSelect(false);
        }
        for (TagStateBean myTag : customTags) {
            myTag.setSelect(false);
        }

        systemTagAdapter.notifyDataChanged();
        customTagAdapter.notifyDataChanged();

        updateFilterButtons();
    }

    /*
    过滤条件
     */
    private void showFilterPopup() {
        // The popup and its reset and confirm views are built once and reused, so tag ticks
        // survive closing and reopening it.
        if (null == filterPopup) {
            View view = LayoutInflater.from(this).inflate(R.layout.filter_image_popup_window, null);
            ImageView back = (ImageView) view.findViewById(R.id.iv_filter_my_image_back);
            resetTagView = (TextView) view.findViewById(R.id.tv_select_tag_reset);
            confirmTagView = (TextView) view.findViewById(R.id.tv_select_tag_ok);


            back.setOnClickListener(this);
            resetTagView.setOnClickListener(this);
            confirmTagView.setOnClickListener(this);

            //系统标签
            LinearLayout systemLabelLayout = (LinearLayout) view.findViewById(R.id.include_system_label);
            ImageView systemIcon = (ImageView) systemLabelLayout.findViewById(R.id.iv_icd_icon);
            TextView systemTitle = (TextView) systemLabelLayout.findViewById(R.id.tv_tag_left_title);
            TagFlowLayout systemTagFlowLayout = (TagFlowLayout) systemLabelLayout.findViewById(R.id.tag_flow_layout);
            systemIcon.setImageResource(R.drawable.ic_label_blue_small);
            UiHelper.setTextViewText(systemTitle, "系统标签");
            UiHelper.setTextColorRes(systemTitle, R.color.tag_font_gray);
            systemTagFlowLayout.setAdapter(systemTagAdapter);/*标签内容*/
            // The string tags set here are how onTagClick tells the two flow layouts apart, so
            // they must match the strings compared there.
            systemTagFlowLayout.setTag("tag_system_flow_layout");
            systemTagFlowLayout.setOnTagClickListener(this);/*标签点击事件*/

            //自定义标签
            LinearLayout customLabelLayout = (LinearLayout) view.findViewById(R.id.include_custom_label);
            ImageView customIcon = (ImageView) customLabelLayout.findViewById(R.id.iv_icd_icon);
            TextView customTitle = (TextView) customLabelLayout.findViewById(R.id.tv_tag_left_title);
            TagFlowLayout customTagFlowLayout = (TagFlowLayout) customLabelLayout.findViewById(R.id.tag_flow_layout);
            customIcon.setImageResource(R.drawable.ic_label_green_small);
            UiHelper.setTextViewText(customTitle, "自定义标签");
            UiHelper.setTextColorRes(customTitle, R.color.tag_font_gray);
            customTagFlowLayout.setAdapter(customTagAdapter);/*标签内容*/
            customTagFlowLayout.setTag("tag_custom_flow_layout");
            customTagFlowLayout.setOnTagClickListener(this);/*标签点击事件*/

            updateFilterButtons();

            CustomPopupWindow.CustomPopupWindowBuilder builder = new CustomPopupWindow.CustomPopupWindowBuilder(this);
            builder.setContentView(view);
            builder.setSize(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            builder.setAnimationStyle(R.style.AnimDown);
            builder.setAlpha(0.8f);
            builder.setFocusable(true);
            filterPopup = builder.build();
        }
        if (null != filterPopup && !filterPopup.isShowing()) {
            filterPopup.showAsDropDown(rightIcon);
        }
    }

    /**
     * 标签选择
     */
    private void updateFilterButtons() {
        boolean enable = false;
        for (TagStateBean systemTag : systemTags) {
            if (systemTag.isSelect()) {
                enable = true;
            }
        }
        for (TagStateBean tagStateBean : customTags) {
            if (tagStateBean.isSelect()) {
                enable = true;
            }
        }

        resetTagView.setBackgroundResource(enable ? R.drawable.shape_tag_reset : R.drawable.shape_tag_normal);
        confirmTagView.setBackgroundResource(enable ? R.drawable.shape_tag_select : R.drawable.shape_tag_normal);
        UiHelper.setTextColorRes(resetTagView, enable ? R.color.common_font_gray : R.color.common_font_white);
    }

    /**
     * 加载照片
     */
    public void loadPhotos() {
        // Both branches replace photoAttachments with the returned list. A null or empty result
        // shows the empty layout, while a non-empty one gets a new adapter and a grid height
        // computed from the photo count.
        if (imageMode) {
            PhotoEngine.getInstance().getPhotos(UserSession.getUserId(), new ResultCallback() {
                @Override
                public void onResult(Object o) {
                    if (o != null) {
                        photoAttachments = (ArrayList<PhotoModeAttachment>) o;
                        if (photoAttachments.size() != 0) {
                            setEmptyViewVisibility(View.GONE);
                            photoAdapter = new PhotoModeGridAdapter(CameraModeActivity.this, photoAttachments, R.layout.item_photo_mode, imageMode);
                            photoGrid.setAdapter(photoAdapter);
                            photoGrid.setOnItemClickListener(CameraModeActivity.this);
                            LayoutUtils.setGridViewHeight(photoGrid, photoAttachments.size());
                            // In this mode the adapter already holds the full list, so updateData
                            // is called only when a confirmed filter must be reapplied.
                            if (selectedTags.size() != 0) {
                                photoAdapter.updateData(filterAttachmentsByTags(selectedTags));
                            }
                        } else {
                            setEmptyViewVisibility(View.VISIBLE);
                        }
                    } else {
                        setEmptyViewVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onResult(String reason) {
                }
            });
        } else {
            // Patient photos are looked up by the focused patient's org code and patient sno2 from
            // FocusPatientSession.
            PhotoEngine.getInstance().getPhotoAttachmentByPatient(FocusPatientSession.getOrgCode(), FocusPatientSession.getPatientSno2(), new ResultCallback() {
                @Override
                public void onResult(Object o) {
                    if (o != null) {
                        photoAttachments = (ArrayList<PhotoModeAttachment>) o;
                        if (photoAttachments.size() != 0) {
                            setEmptyViewVisibility(View.GONE);
                            photoAdapter = new PhotoModeGridAdapter(CameraModeActivity.this, photoAttachments, R.layout.item_photo_mode, imageMode);
                            photoGrid.setAdapter(photoAdapter);
                            photoGrid.setOnItemClickListener(CameraModeActivity.this);
                            LayoutUtils.setGridViewHeight(photoGrid, photoAttachments.size());
                            // The confirmed tag filter is applied again to the
                            // freshly loaded list.
                            if (selectedTags.size() != 0) {
                                ArrayList<PhotoModeAttachment> photoModeAttachments = filterAttachmentsByTags(selectedTags);
                                photoAdapter.updateData(photoModeAttachments);
                            } else {
                                photoAdapter.updateData(photoAttachments);
                            }
                        } else {
                            setEmptyViewVisibility(View.VISIBLE);
                        }
                    } else {
                        setEmptyViewVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onResult(String reason) {
                }
            });
        }
    }

    /**
     * 显示选择拍照或相册的弹窗
     */
    public void showTipPopup() {
        // Does nothing while the tip popup is already visible; otherwise a new popup is inflated
        // and built each time.
        if (null != tipPopup && tipPopup.isShowing()) {
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.camera_mode_tip_popup_window, null);
        TextView openCamera = (TextView) view.findViewById(R.id.tv_open_camera);
        TextView openLib = (TextView) view.findViewById(R.id.tv_open_lib);
        openCamera.setOnClickListener(this);
        openLib.setOnClickListener(this);

        CustomPopupWindow.CustomPopupWindowBuilder builder = new CustomPopupWindow.CustomPopupWindowBuilder(this);
        builder.setContentView(view);
        builder.setSize(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        builder.setAlpha(0.5f);
        builder.setFocusable(true);
        tipPopup = builder.build();

        DialogUtils.pxToDp(getWindowManager().getDefaultDisplay().getHeight());
        // Anchored to the empty layout at the bottom of the screen. That layout is visible
        // whenever the list is empty, which is when the add button can be reached.
        tipPopup.showAtLocation(emptyLayout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Request code tying the picker launched from onClick to the branch in onActivityResult.
     */
    private int pickImageRequestCode = 100;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            //相册
            if (requestCode == pickImageRequestCode) {
                if (data != null) {
                    // 获取返回的图片列表
                    List<Uri> uris = FilePicker.obtainResult(data);
                    // Only the first returned Uri is used; it is turned into a file path and
                    // passed to the preview screen as "picturePath".
                    if (uris != null && uris.size() > 0) {
                        Uri imageUri = uris.get(0);
                        String imagePath = FilePicker.getPath(this, imageUri);
                        //预览待上传的图片
                        Intent intent = new Intent();
                        intent.putExtra("picturePath", imagePath);
                        intent.setClass(this, CameraModePreviewActivity.class);
                        startActivity(intent);
                    }
                } else {
                    Logger.logText("no image");
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id for the head icons, the empty-state button, both popups and the
        // bottom bar. Actions from the tip popup close it before starting the camera or the
        // picker.
        switch (v.getId()) {
            case R.id.btn_add_image:
                showTipPopup();
                break;
            case R.id.iv_basehead_back:
                finish();
                break;
            case R.id.iv_basehead_right:
                showFilterPopup();
                break;
            case R.id.iv_filter_my_image_back:
                dismissPopups();
                break;
            case R.id.tv_open_camera:
                dismissPopups();
                openCameraWithPermission();
                break;
            case R.id.tv_open_lib:
                dismissPopups();
                FilePicker.pickImages(this, 1, pickImageRequestCode);
                break;
            case R.id.tv_select_tag_reset:
                resetFilter();
                break;
            case R.id.tv_select_tag_ok:
                applyFilter();
                break;
            case R.id.ll_del:
                deleteSelectedPhoto();
                break;
            case R.id.ll_change_tag:
                editSelectedTags();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_mode);
        //初始化试图
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the camera, preview or tag editor reloads photos and tags only when no
        // filter is confirmed, so an active filtered view is left as it was. The bottom bar is
        // hidden on every resume.
        if (selectedTags.size() == 0) {
            loadPhotos();
            //获取标签
            loadTags();
        }
        bottomBarShown = false;
        setBottomBarShown(bottomBarShown);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    /**
     * Keeps a photo from the full list when any selected tag's id equals any of its label ids, so
     * tags combine as OR. For example, with tags A and B selected, a photo labelled {B, C} is kept
     * and one labelled {C} is dropped.
     */
    private ArrayList<PhotoModeAttachment> filterAttachmentsByTags(ArrayList<TagStateBean> selectedTags) {
        ArrayList<PhotoModeAttachment> photos = new ArrayList<>();
        for (PhotoModeAttachment photo : photoAttachments) {
            ArrayList<PhotoLabel> photoLabels = photo.getPhotoLabels();
            Boolean zhubao = false;
            for (TagStateBean tagStateBean : selectedTags) {
                for (PhotoLabel label : photoLabels) {
                    if (tagStateBean.getId().equals(label.getId())) {
                        zhubao = true;
                    }
                }
            }
            if (zhubao) {
                photos.add(photo);
            }
        }
        return photos;
    }

    /**
     * Flips the tick on one custom tag and redraws the group. The position indexes the same list
     * the adapter draws from.
     */
    private void toggleCustomTag(int position) {
        TagStateBean myTag = customTags.get(position);
        boolean select = !myTag.isSelect();
        myTag.setSelect(select);
        customTagAdapter.notifyDataChanged();
    }

    private void toggleSystemTag(int position) {
        TagStateBean myTag = systemTags.get(position);
        boolean select = !myTag.isSelect();
        myTag.setSelect(select);
        systemTagAdapter.notifyDataChanged();
    }

    /**
     * Keeps the empty layout and the grid mutually exclusive; any flag other than VISIBLE shows
     * the grid.
     */
    private void setEmptyViewVisibility(int flag) {
        if (flag == View.VISIBLE) {
            emptyLayout.setVisibility(View.VISIBLE);
            photoGrid.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            photoGrid.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows only the text label of the shared tag item layout. The background reflects the tag's
     * select flag, which is why each toggle is followed by notifyDataChanged.
     */
    private View createTagView(ViewGroup parent, int position, TagStateBean t) {
        LinearLayout tag_item_layout = (LinearLayout) inflater.inflate(R.layout.tag_label_item, parent, false);
        TextView tag_name_label = (TextView) tag_item_layout.findViewById(R.id.tv_tag_label);
        ImageView tag_name_label_add = (ImageView) tag_item_layout.findViewById(R.id.iv_tag_label);
        EditText tag_name_label_et = (EditText) tag_item_layout.findViewById(R.id.edit_tag_label);

        tag_name_label.setVisibility(View.VISIBLE);
        tag_name_label_add.setVisibility(View.GONE);
        tag_name_label_et.setVisibility(View.GONE);


        UiHelper.setTextViewText(tag_name_label, t.getTagStr());
        UiHelper.setTextColorRes(tag_name_label, R.color.common_font_white);
        tag_item_layout.setBackgroundResource(t.isSelect() ? R.drawable.tag_label_item_checked_bg : R.drawable.tag_label_item_normal_write_bg);
        return tag_item_layout;
    }

    @Override
    public void onTagClick(ViewGroup tab_View, View child, int position) {
        if ("tag_system_flow_layout".equals(tab_View.getTag())) {
            toggleSystemTag(position);
        } else if ("tag_custom_flow_layout".equals(tab_View.getTag())) {
            toggleCustomTag(position);
        }
        updateFilterButtons();
    }

    /**
     * Shows or hides the bottom button row and also stores the value in the bottomBarShown field.
     */
    public void setBottomBarShown(Boolean bottomBarShown) {
        if (bottomBarShown) {
            bottomBtnLayout.setVisibility(View.VISIBLE);
        } else {
            bottomBtnLayout.setVisibility(View.GONE);
        }
        this.bottomBarShown = bottomBarShown;
    }
}
