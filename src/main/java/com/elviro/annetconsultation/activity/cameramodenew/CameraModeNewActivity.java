/*
 * Shows a three-column grid of photo attachments and lets the user preview, add, tag-filter,
 * select, delete or retag them. The "myImageMode" extra decides whether the presenter loads the
 * current user's photos or the focused patient's photos. allAttachments holds the last loaded list
 * and displayAttachments the list the adapter shows. Both reference the same list until
 * applyFilter replaces displayAttachments with a filtered copy. Adding goes through a popup
 * offering the camera or the file picker, and a picker result returns through onActivityResult to
 * open the preview.
 */
package com.elviro.annetconsultation.activity.cameramodenew;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.addimagetag.AddImageTagActivity;
import com.elviro.annetconsultation.activity.cameramodepreview.CameraModePreviewActivity;
import com.elviro.annetconsultation.activity.cameraparams.CameraActivity;
import com.elviro.annetconsultation.adapter.PhotoAdapter;
import com.elviro.annetconsultation.bean.PhotoLabel;
import com.elviro.annetconsultation.bean.PhotoModeAttachment;
import com.elviro.annetconsultation.bean.TagStateBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.engine.PhotoEngine;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.view.popup.CustomPopupWindow;
import com.elviro.annetconsultation.view.tagview.TagAdapter;
import com.elviro.annetconsultation.view.tagview.TagFlowLayout;
import com.elviro.annetconsultation.yblxt.R;
import media.picker.FilePicker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Serves as the CameraModeView the presenter calls back into; the presenter field used in
 * refreshData is inherited from MVPBaseActivity.
 */
public class CameraModeNewActivity extends MVPBaseActivity<CameraModeView, CameraModePresenter> implements CameraModeView
{
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private PhotoAdapter adapter;
    /**
     * Full result of the last load, or null after showLoadError; filterByTags always filters from
     * this list.
     */
    private ArrayList<PhotoModeAttachment> allAttachments;
    /**
     * List the adapter shows and the list that click positions, deleteSelected and changeTag index
     * into.
     */
    private ArrayList<PhotoModeAttachment> displayAttachments;
    private LinearLayout addImageLayout;
    private Button addImageButton;
    private LinearLayout bottomLayout;
    private CameraTipPopup cameraTipPopup;
    private ImageView filterIcon;
    private TagFilterPopup filterPopup;
    /**
     * Request code passed to FilePicker.startPick and matched in onActivityResult.
     */
    private int requestCode = 100;
    /**
     * Set from the intent in onCreate before initViews, because the title, the adapter flag and
     * onResume reloading all depend on it.
     */
    private boolean myImageMode = false;
    private boolean selectMode = false;


    /**
     * Uses only the first selected attachment. The grid click listener keeps at most one selected,
     * so this is the user's single choice.
     */
    private void changeTag()
    {
        PhotoModeAttachment photoModeAttachment = new PhotoModeAttachment();
        for (PhotoModeAttachment attachment : displayAttachments)
        {
            if (attachment.isSelect())
            {
                photoModeAttachment = attachment;
                break;
            }
        }

        // Only the owner of the attachment, matched against the logged-in user id, may edit its
        // tags; anyone else gets an alert instead of the tag editor.
        if (!photoModeAttachment.getAttachmentOwner().equals(UserSession.getUserId()))
        {
            DialogUtils.showAlert(this, "提示", "无该病情照片的编辑权限");
        }
        else
        {
            Intent intent = new Intent();
            intent.setClass(this, AddImageTagActivity.class);
            intent.putExtra("CHANGE_TAG_MODE", true);
            intent.putExtra("PhotoModeAttachment", photoModeAttachment);
            startActivity(intent);
        }
    }


    /**
     * Acts on the first selected attachment only: the break runs after it whether the delete was
     * sent or refused for permission. On success both lists drop the item and select mode ends;
     * the string callback is empty, so a failed delete leaves the grid as it was.
     */
    private void deleteSelected()
    {
        for (int i = 0; i < displayAttachments.size(); i++)
        {
            PhotoModeAttachment photoModeAttachment = displayAttachments.get(i);
            if (photoModeAttachment.isSelect())
            {
                if (!photoModeAttachment.getAttachmentOwner().equals(UserSession.getUserId()))
                {
                    DialogUtils.showAlert(this, "提示", "无该病情照片的编辑权限");
                }
                else
                {
                    PhotoEngine.getInstance().deletePhotoAttachment(photoModeAttachment.getId(), new ResultCallback()
                    {
                        @Override
                        public void onResult(Object o)
                        {
                            // When no filter is applied both fields hold the same list, so the
                            // second remove finds nothing and returns false.
                            displayAttachments.remove(photoModeAttachment);
                            allAttachments.remove(photoModeAttachment);
                            adapter.setSelectMode(false);
                            adapter.notifyDataSetChanged();
                            selectMode = false;
                            setSelectMode(selectMode);
                        }


                        @Override
                        public void onResult(String s)
                        {

                        }
                    });
                }
                break;
            }
        }
    }


    /**
     * Wires the toolbar, the add button, the bottom delete and retag buttons, pull-to-refresh and
     * the grid. It reads myImageMode, so it must run after that flag is set.
     */
    private void initViews()
    {
        // toolbar
        ImageView back = findViewById(R.id.iv_back);
        back.setOnClickListener(view -> finish());
        TextView title = findViewById(R.id.tv_title);
        if (myImageMode)
        {
            UiHelper.setTextViewText(title, getString(R.string.my_info_my_picture));
        }
        else
        {
            UiHelper.setTextViewText(title, getString(R.string.camera_mode));
        }
        // more
        filterIcon = findViewById(R.id.iv_more);
        filterIcon.setOnClickListener(view -> showFilterPopup());

        addImageLayout = findViewById(R.id.ll_add_image);
        addImageButton = findViewById(R.id.btn_add_image);
        addImageButton.setOnClickListener(view -> showAddPopup());
        // bottom
        bottomLayout = findViewById(R.id.ll_bottom_btn);
        findViewById(R.id.ll_del).setOnClickListener(view -> deleteSelected());
        findViewById(R.id.ll_change_tag).setOnClickListener(view -> changeTag());
        // page
        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.common_bg_blue);
        refreshLayout.setOnRefreshListener(this::refreshData);
        // list

        recyclerView = findViewById(R.id.rv_record_image);
        // The adapter gets true in patient mode and false for the user's own photos.
        adapter = new PhotoAdapter(!myImageMode);
        recyclerView.setAdapter(adapter);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);

        recyclerView.setLayoutManager(layoutManager);

        // Positions below the photo count open or select a photo, the position equal to the count
        // opens the add popup, and the next one toggles select mode. Example: with 5 photos,
        // position 5 opens the add popup and position 6 toggles select mode.
        adapter.setListener(position -> {
            // A null list after a load error counts as zero photos, so position 0 then opens the
            // add popup.
            int count = displayAttachments != null ? displayAttachments.size() : 0;
            if (position < count)
            {
                PhotoModeAttachment attachment = displayAttachments.get(position);
                if (selectMode)
                {
                    boolean select = attachment.isSelect();
                    attachment.setSelect(!select);
                    adapter.notifyItemChanged(position);
                    // Selecting an item clears every other selection, which keeps at most one
                    // selected item for deleteSelected and changeTag.
                    if (!select)
                    {
                        for (int i = 0; i < displayAttachments.size(); i++)
                        {
                            PhotoModeAttachment photoModeAttachment = displayAttachments.get(i);
                            if (photoModeAttachment != attachment && photoModeAttachment.isSelect())
                            {
                                photoModeAttachment.setSelect(false);
                                adapter.notifyItemChanged(i);
                            }
                        }
                    }
                }
                else
                {
                    Intent intent = new Intent();
                    intent.setClass(this, CameraModePreviewActivity.class);
                    intent.putExtra("photoMode", attachment);
                    startActivity(intent);
                }

            }
            else if (position == count)
            {
                showAddPopup();
            }
            else if (position == count + 1)
            {
                selectMode = !selectMode;
                setSelectMode(selectMode);
            }
        });
    }


    /**
     * Starts an asynchronous load and shows the spinner; setAttachments stops it when the view
     * callback arrives.
     */
    private void refreshData()
    {
        presenter.loadAttachments(myImageMode);
        if (refreshLayout != null)
        {
            // A swipe has already started the spinner before calling this method, so it is only
            // turned on when the call did not come from a swipe.
            if (!refreshLayout.isRefreshing())
            {
                refreshLayout.setRefreshing(true);
            }
        }
    }


    /**
     * The popup is built on first use; its constructor also starts loading the tags.
     */
    private void showFilterPopup()
    {
        if (filterPopup == null)
        {
            filterPopup = new TagFilterPopup();
        }
        filterPopup.showPopup();
    }


    private void showAddPopup()
    {
        if (cameraTipPopup == null)
        {
            cameraTipPopup = new CameraTipPopup();
        }
        cameraTipPopup.showPopup();
    }


    /**
     * VISIBLE shows the empty-state layout and hides the grid; any other value does the reverse.
     */
    private void toggleEmptyView(int visibility)
    {
        if (visibility == View.VISIBLE)
        {
            addImageLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        else
        {
            addImageLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Setting the lists to null shows the empty layout and stops the refresh spinner through
     * setAttachments.
     */
    @Override
    public void showLoadError()
    {
        this.setAttachments(null);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only handles the file picker's request; other results go straight to the superclass.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode)
        {
            if (data != null)
            {
                List<Uri> uriList = FilePicker.getUris(data);
                if (uriList != null && uriList.size() > 0)
                {
                    // Only the first picked URI is used, matching the count of 1 passed to
                    // FilePicker.startPick.
                    String picturePath = FilePicker.getPath(CameraModeNewActivity.this, uriList.get(0));
                    Intent intent = new Intent();
                    intent.putExtra("picturePath", picturePath);
                    intent.setClass(CameraModeNewActivity.this, CameraModePreviewActivity.class);
                    startActivity(intent);
                }
            }
            else
            {
                Logger.logText("no image");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

    }


    // lifecycle
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_mode_new);
        // The mode must be read before initViews and refreshData, which both depend on it.
        myImageMode = getIntent().getBooleanExtra("myImageMode", false);
        initViews();
        refreshData();
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        // In patient mode onResume reloads every time the screen returns, including right after
        // onCreate's own load. The user's own photos are loaded only in onCreate.
        if (!myImageMode)
        {
            refreshData();
        }
    }


    /**
     * Points both fields at the new list, so any tag filter applied earlier no longer affects the
     * grid after a reload. A null or empty list shows the empty layout, and the spinner is stopped
     * in every case.
     */
    private void setAttachments(ArrayList<PhotoModeAttachment> photoModeAttachments)
    {
        allAttachments = photoModeAttachments;
        displayAttachments = photoModeAttachments;
        adapter.setPhotos(displayAttachments);
        adapter.notifyDataSetChanged();

        if (allAttachments != null && allAttachments.size() > 0)
        {
            toggleEmptyView(View.GONE);
        }
        else
        {
            toggleEmptyView(View.VISIBLE);
        }
        if (refreshLayout != null)
        {
            if (refreshLayout.isRefreshing())
            {
                refreshLayout.setRefreshing(false);
            }
        }
    }


    /**
     * Keeps an attachment when any of its labels has the same id as any selected tag, so the match
     * is OR across tags. Example: with tags A and B selected, a photo labelled only B is kept and
     * a photo with no labels is dropped. Reads allAttachments, so a list must have loaded first.
     */
    private ArrayList<PhotoModeAttachment> filterByTags(ArrayList<TagStateBean> selectedTags)
    {
        ArrayList<PhotoModeAttachment> filteredAttachments = new ArrayList<>();
        for (PhotoModeAttachment attachment : allAttachments)
        {
            ArrayList<PhotoLabel> photoLabels = attachment.getPhotoLabels();
            boolean matchFlag = false;
            for (TagStateBean tag : selectedTags)
            {
                for (PhotoLabel photoLabel : photoLabels)
                {
                    if (tag.getId().equals(photoLabel.getId()))
                    {
                        matchFlag = true;
                    }
                }
            }
            if (matchFlag)
            {
                filteredAttachments.add(attachment);
            }
        }
        return filteredAttachments;
    }


    @Override
    public void showAttachments(ArrayList<PhotoModeAttachment> photoModeAttachments)
    {
        setAttachments(photoModeAttachments);
        // Reloading the tags recreates them all unselected, so the popup's selections are cleared
        // along with the reload.
        if (filterPopup != null)
        {
            filterPopup.loadTags();
        }
    }


    /**
     * Shows the bottom delete/retag bar only in select mode, and rebinds every cell so the adapter
     * can redraw in the new mode.
     */
    public void setSelectMode(Boolean isSelectMode)
    {
        if (isSelectMode)
        {
            bottomLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            bottomLayout.setVisibility(View.GONE);
        }
        this.selectMode = isSelectMode;
        adapter.setSelectMode(selectMode);
        adapter.notifyDataSetChanged();
    }


    /**
     * Filter popup with separate flow layouts for system and custom tags. Selection state lives in
     * the TagStateBean objects themselves, and applyFilter turns the selected ones into
     * displayAttachments.
     */
    private class TagFilterPopup
    {
        private CustomPopupWindow popup;
        private List<TagStateBean> systemTags = new ArrayList<>();
        private List<TagStateBean> customTags = new ArrayList<>();
        private TextView resetButton;
        private TextView okButton;
        /**
         * Rebuilt from scratch on each apply.
         */
        private ArrayList<TagStateBean> selectedTags;


        /**
         * Both adapters wrap the two list objects, which loadTags and the toggles change in place
         * and never reassign, so notifyDataChanged shows the current contents.
         */
        private TagAdapter systemAdapter = new TagAdapter<TagStateBean>(systemTags)
        {
            @Override
            protected View getView(ViewGroup parent, int position, TagStateBean tagStateBean)
            {
                return TagFilterPopup.this.createTagView(parent, position, tagStateBean);
            }
        };
        private TagAdapter customAdapter = new TagAdapter<TagStateBean>(customTags)
        {
            @Override
            protected View getView(ViewGroup parent, int position, TagStateBean tagStateBean)
            {
                return TagFilterPopup.this.createTagView(parent, position, tagStateBean);
            }
        };


        /**
         * Builds the popup view and wires both tag sections, then starts loading the tags.
         * updateResetButtons runs while both lists are still empty, so the buttons start in their
         * nothing-selected look.
         */
        TagFilterPopup()
        {
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.filter_image_popup_window, null);
            ImageView back = contentView.findViewById(R.id.iv_filter_my_image_back);
            resetButton = contentView.findViewById(R.id.tv_select_tag_reset);
            okButton = contentView.findViewById(R.id.tv_select_tag_ok);
            back.setOnClickListener(view -> dismissPopup());
            resetButton.setOnClickListener(view -> resetTags());
            okButton.setOnClickListener(view -> applyFilter());

            // system tags
            LinearLayout systemLayout = contentView.findViewById(R.id.include_system_label);
            ImageView systemIcon = systemLayout.findViewById(R.id.iv_icd_icon);
            TextView systemTitle = systemLayout.findViewById(R.id.tv_tag_left_title);
            TagFlowLayout systemFlowLayout = systemLayout.findViewById(R.id.tag_flow_layout);
            systemIcon.setImageResource(R.drawable.ic_label_blue_small);
            UiHelper.setTextViewText(systemTitle, "系统标签");
            UiHelper.setTextColorRes(systemTitle, R.color.tag_font_gray);
            systemFlowLayout.setAdapter(systemAdapter);
            // onTagClick compares the parent's tag with this string to decide which list a
            // position indexes.
            systemFlowLayout.setTag("tag_system_flow_layout");
            systemFlowLayout.setOnTagClickListener(this::onTagClick);
            // custom tags
            LinearLayout customLayout = contentView.findViewById(R.id.include_custom_label);
            ImageView customIcon = customLayout.findViewById(R.id.iv_icd_icon);
            TextView customTitle = customLayout.findViewById(R.id.tv_tag_left_title);
            TagFlowLayout customFlowLayout = customLayout.findViewById(R.id.tag_flow_layout);
            customIcon.setImageResource(R.drawable.ic_label_green_small);
            UiHelper.setTextViewText(customTitle, "自定义标签");
            UiHelper.setTextColorRes(customTitle, R.color.tag_font_gray);
            customFlowLayout.setAdapter(customAdapter);
            customFlowLayout.setTag("tag_custom_flow_layout");
            customFlowLayout.setOnTagClickListener(this::onTagClick);


            updateResetButtons();
            CustomPopupWindow.CustomPopupWindowBuilder builder = new CustomPopupWindow.CustomPopupWindowBuilder(getContext());
            builder.setContentView(contentView);
            builder.setSize(-1, -2);
            builder.setAnimationStyle(R.style.AnimDown);
            builder.setAlpha(0.8f);
            builder.setFocusable(true);
            popup = builder.build();
            loadTags();
        }


        /**
         * If any tag in either list is selected, both buttons get their active backgrounds and the
         * reset text turns gray. With no selection, both get the normal background and white reset
         * text.
         */
        private void updateResetButtons()
        {
            boolean allNotSelected = true;
            for (TagStateBean systemTag : systemTags)
            {
                if (systemTag.isSelect())
                {
                    allNotSelected = false;
                }
            }

            for (TagStateBean customTag : customTags)
            {
                if (customTag.isSelect())
                {
                    allNotSelected = false;
                }
            }
            resetButton.setBackgroundResource(!allNotSelected ? R.drawable.shape_tag_reset : R.drawable.shape_tag_normal);
            okButton.setBackgroundResource(!allNotSelected ? R.drawable.shape_tag_select : R.drawable.shape_tag_normal);

            UiHelper.setTextColorRes(resetButton, !allNotSelected ? R.color.common_font_gray : R.color.common_font_white);
        }


        /**
         * Labels whose isPublic is "0" become custom tags and those with "1" become system tags;
         * any other value is dropped. The string callback is empty, so a failed request keeps the
         * previous lists.
         */
        private void loadTags()
        {
            PhotoEngine.getInstance().getPhotoLabels(UserSession.getUserId(), new ResultCallback()
            {
                @Override
                public void onResult(Object o)
                {
                    // Lists are cleared even when the result is null or not a list, and the
                    // adapters are notified so the shown tags match the lists.
                    customTags.clear();
                    systemTags.clear();
                    customAdapter.notifyDataChanged();
                    systemAdapter.notifyDataChanged();
                    if (o == null)
                    {
                        return;
                    }
                    if (o instanceof ArrayList)
                    {
                        ArrayList<PhotoLabel> photoLabels = (ArrayList<PhotoLabel>) o;
                        if (photoLabels.size() != 0)
                        {
                            for (PhotoLabel label : photoLabels)
                            {
                                // Every tag is created unselected, so a reload discards the user's
                                // selections.
                                TagStateBean tagStateBean = new TagStateBean(String.valueOf(0), label.getName(), false, label);

                                if ("0".equals(label.getIsPublic()))
                                {
                                    customTags.add(tagStateBean);
                                }
                                else if ("1".equals(label.getIsPublic()))
                                {
                                    systemTags.add(tagStateBean);
                                }
                            }

                            customAdapter.notifyDataChanged();
                            systemAdapter.notifyDataChanged();
                        }

                    }
                }


                @Override
                public void onResult(String s)
                {

                }
            });
        }


        /**
         * Clears only the selections and button state; the grid is not re-filtered until OK runs
         * applyFilter.
         */
        private void resetTags()
        {
            Iterator<TagStateBean> iterator1 = systemTags.iterator();
            while (iterator1.hasNext())
            {
                TagStateBean next = iterator1.next();
                next.setSelect(false);
            }
            Iterator<TagStateBean> iterator2 = customTags.iterator();
            while (iterator2.hasNext())
            {
                TagStateBean next = iterator2.next();
                next.setSelect(false);
            }
            systemAdapter.notifyDataChanged();
            customAdapter.notifyDataChanged();
            updateResetButtons();
        }


        /**
         * Shows only the text part of the shared tag item layout, with a background that reflects
         * whether the tag is selected.
         */
        private View createTagView(ViewGroup parent, int position, TagStateBean tagStateBean)
        {
            LinearLayout root = (LinearLayout) LayoutInflater.from(getContext()).inflate(
                    R.layout.tag_label_item, parent, false);
            TextView textView = root.findViewById(R.id.tv_tag_label);
            ImageView imageView = root.findViewById(R.id.iv_tag_label);
            EditText editText = root.findViewById(R.id.edit_tag_label);

            textView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            editText.setVisibility(View.GONE);

            UiHelper.setTextViewText(textView, tagStateBean.getTagStr());

            UiHelper.setTextColorRes(textView, R.color.common_font_white);
            root.setBackgroundResource(tagStateBean.isSelect() ? R.drawable.tag_label_item_checked_bg : R.drawable.tag_label_item_normal_write_bg);
            return root;
        }


        /**
         * The position is taken as an index into whichever list matches the clicked layout's tag,
         * and the buttons are updated after either toggle.
         */
        void onTagClick(ViewGroup parent, View view, int position)
        {
            if ("tag_system_flow_layout".equals(parent.getTag()))
            {
                toggleSystemTag(position);
            }
            else if ("tag_custom_flow_layout".equals(parent.getTag()))
            {
                toggleCustomTag(position);
            }
            updateResetButtons();
        }


        private void toggleCustomTag(int position)
        {
            TagStateBean tagStateBean = customTags.get(position);
            tagStateBean.setSelect(!tagStateBean.isSelect());
            customAdapter.notifyDataChanged();
        }


        private void toggleSystemTag(int position)
        {
            TagStateBean tagStateBean = systemTags.get(position);
            tagStateBean.setSelect(!tagStateBean.isSelect());
            systemAdapter.notifyDataChanged();
        }


        private void dismissPopup()
        {
            if (popup != null)
            {
                if (popup.isShowing())
                {
                    popup.dismiss();
                }
            }
        }


        /**
         * Collects the selected system tags, then the selected custom tags, and marks the toolbar
         * icon to show whether a filter is active. With nothing selected the full list is
         * restored; otherwise filterByTags builds a new list, so allAttachments is left intact.
         */
        private void applyFilter()
        {
            selectedTags = new ArrayList<>();
            Iterator<TagStateBean> iterator1 = systemTags.iterator();
            while (iterator1.hasNext())
            {
                TagStateBean tag = iterator1.next();
                if (tag.isSelect())
                {
                    selectedTags.add(tag);
                }
            }
            Iterator<TagStateBean> iterator2 = customTags.iterator();
            while (iterator2.hasNext())
            {
                TagStateBean tag = iterator2.next();
                if (tag.isSelect())
                {
                    selectedTags.add(tag);
                }
            }
            if (selectedTags.size() != 0)
            {
                filterIcon.setImageResource(R.drawable.btn_nav_fliter_seleted);
            }
            else
            {
                filterIcon.setImageResource(R.drawable.btn_nav_fliter);
            }
            //过滤逻辑
            displayAttachments = selectedTags.size() != 0 ? filterByTags(selectedTags) : allAttachments;
            adapter.setPhotos(displayAttachments);
            adapter.notifyDataSetChanged();
            dismissPopup();
        }


        /**
         * Anchored below the toolbar filter icon and ignored if the popup is already showing.
         */
        public void showPopup()
        {
            if (popup != null)
            {
                if (!popup.isShowing())
                {
                    popup.showAsDropDown(filterIcon);
                }
            }
        }
    }


    /**
     * Bottom popup with two choices, camera or album. Each choice closes the popup before starting
     * the next screen.
     */
    private class CameraTipPopup
    {
        CustomPopupWindow popup;


        CameraTipPopup()
        {
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.camera_mode_tip_popup_window, null);
            TextView openCamera = contentView.findViewById(R.id.tv_open_camera);
            TextView openAlbum = contentView.findViewById(R.id.tv_open_lib);
            openCamera.setOnClickListener(v ->
            {
                hidePopup();
                openCamera();

            });
            openAlbum.setOnClickListener(v ->
            {
                hidePopup();
                // Asks for a single file with the activity's request code; the result comes back
                // in onActivityResult.
                FilePicker.startPick(CameraModeNewActivity.this, 1, requestCode);
            });

            CustomPopupWindow.CustomPopupWindowBuilder builder = new CustomPopupWindow.CustomPopupWindowBuilder(getContext());
            builder.setContentView(contentView);
            builder.setSize(-1, -2);
            builder.setAlpha(0.5f);
            builder.setFocusable(true);
            popup = builder.build();
        }


        /**
         * Starts the camera screen without expecting a result; new photos appear through the
         * reload in onResume.
         */
        private void openCamera()
        {
            Intent intent = new Intent();
            intent.setClass(CameraModeNewActivity.this, CameraActivity.class);
            startActivity(intent);
        }


        private void hidePopup()
        {
            if (popup != null)
            {
                if (popup.isShowing())
                {
                    popup.dismiss();
                }
            }
        }


        public void showPopup()
        {
            if (popup != null)
            {
                if (!popup.isShowing())
                {
                    // Shown at the bottom, and ignored if the popup is already showing.
                    popup.showAtLocation(addImageLayout, Gravity.BOTTOM, 0, 0);
                }
            }
        }
    }

}
