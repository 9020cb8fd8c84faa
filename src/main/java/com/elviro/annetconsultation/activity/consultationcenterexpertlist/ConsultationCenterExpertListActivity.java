/*
 * Lets the user pick consultation experts, or the consultation center itself, for the center
 * passed in the launching intent, and returns that choice to the caller. initData reads the
 * center, the selection-mode flags and any earlier selection, then asks the presenter to load
 * experts. The presenter calls back showExperts, which re-marks earlier picks, has the presenter
 * fill departmentKeys and expertGroupMap, and binds them to ExpertExpandableAdapter with an
 * AssortView letter index. selectMap is shared with the adapter and holds either expert picks
 * keyed by userId or the single center entry, and the code keeps those two kinds exclusive. Every
 * exit, back or confirm, puts selectMap and the center's permission flags into a result with code
 * 1001.
 */
package com.elviro.annetconsultation.activity.consultationcenterexpertlist;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elviro.annetconsultation.adapter.ExpertExpandableAdapter;
import com.elviro.annetconsultation.bean.ConsultationCenterBean;
import com.elviro.annetconsultation.bean.ConsultationCenterExpertBean;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.view.AssortView;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 会诊中心的专家选择界面
 */

public class ConsultationCenterExpertListActivity extends MVPBaseActivity<ConsultationCenterExpertView, ConsultationCenterExpertPresenterImpl> implements ConsultationCenterExpertView, View.OnClickListener, ExpandableListView.OnGroupClickListener, ExpertExpandableAdapter.SelectCountListener {

    private LinearLayout orgCenterSelectLayout;
    private LinearLayout searchLayout;
    private ImageView centerSelectIcon;
    private ExpandableListView expertListView;
    private AssortView assortView;

    /**
     * Static, so the value is shared by every instance of this activity; initData overwrites it
     * from the intent on each launch.
     */
    private static boolean isSingleSelect;
    /**
     * Passed to the adapter's setSelectMode, and also decides in initData whether the center
     * option row is visible.
     */
    private static boolean needSelect;

    private ConsultationCenterBean consultationCenter;

    /**
     * Mirrors the center checkbox; the center row toggles it, and it is forced back to false
     * whenever the adapter reports an expert selection change.
     */
    private boolean isCenterSelected = false;

    private ExpertExpandableAdapter adapter;

    //数据
    private List<ConsultationCenterExpertBean> expertList = new ArrayList<>();
    /**
     * Group keys in display order; the presenter appends to this list inside buildExpertGroups,
     * and the adapter and initAssortView index groups by it.
     */
    private List<String> departmentKeys = new ArrayList<>();
    /**
     * Replaced on each showExperts call with the map the presenter builds.
     */
    private HashMap<String, List<ConsultationCenterExpertBean>> expertGroupMap = new LinkedHashMap<>();

    //<userId, bean> 科室选人的
    private LinkedHashMap<String, Object> selectMap = new LinkedHashMap<>();


    /**
     * Returning true consumes the click, so groups, which initAssortView expands, cannot be
     * collapsed by tapping their headers.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return true;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultation_expert_list);

        initView();

        initData();
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The right header text only gets this listener in updateSelectNum once something is
        // selected, and it is hidden again when the selection is empty.
        switch (v.getId()) {
            // 如果点击会诊中心选中按钮::
            case R.id.ll_org_center_select_item:
                toggleCenterSelect();
                break;
            case R.id.iv_basehead_back:
                finishWithResult();
                break;
            case R.id.tv_basehead_right_text:
                confirmSelect();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCountChanged(int count) {
        // Called by the adapter after an expert pick changes; picking an expert drops the center
        // entry, so a center selection and expert selections never stay together.
        isCenterSelected = false;
        selectMap.remove("isCenterSelect");
        centerSelectIcon.setImageResource(R.drawable.annet_check_circle_grey);
        updateSelectNum();
    }

    @Override
    public void showError(String message) {
        Logger.logClassMessage(ConsultationCenterExpertListActivity.class, "getExpertsFail ---- message" + message);
    }

    @Override
    public void showExperts(List<ConsultationCenterExpertBean> experts) {
        expertList.clear();
        // A null or empty list still runs the rest of the method, so the adapter is rebound and
        // the progress dialog closed.
        if (null != experts && experts.size() > 0) {
            this.expertList.addAll(experts);
        }
        // Re-marks experts the caller passed in through the selectMap extra, so the adapter shows
        // them checked.
        for (ConsultationCenterExpertBean expert : expertList) {
            if (selectMap.containsKey(expert.getUserId())) {
                expert.setSelect(true);
            }
        }
        // 将人员分别按首字母分组,按首字母分组
        expertGroupMap = presenter.buildExpertGroups(expertList, departmentKeys);
        //adapter
        if (null == adapter) {
            // Created once, on the first load, and reused on later calls.
            adapter = new ExpertExpandableAdapter(this, expertGroupMap, departmentKeys, selectMap);
            adapter.setSelectCountListener(this);
        }
        adapter.setSingleSelect(isSingleSelect);
        adapter.setSelectMode(needSelect);
        expertListView.setAdapter(adapter);

        // Must run after setAdapter, since expanding groups needs the adapter's groups.
        initAssortView();

        // Closes the waiting dialog that initData opened.
        DialogUtils.dismissProgressDialog();
    }

    /**
     * 初始化控件
     */
    private void initView() {

        // 初始化头部
        initHeadViews();
        // headLayout, backButton, rightIcon, titleText and rightText are inherited fields that are
        // only usable after initHead has run.
        titleBarView.setBackgroundResource(R.color.common_base_head);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        rightIcon.setVisibility(View.INVISIBLE);
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        UiHelper.setTextViewText(titleText, StringUtils.getStringResource(R.string.select_consultation_doctor));
        // 设置返回按钮点击事件
        backIcon.setOnClickListener(this);

        // 初始化布局
        searchLayout = (LinearLayout) findViewById(R.id.ll_expert_search);// 搜索布局
        centerSelectIcon = (ImageView) findViewById(R.id.iv_is_center_select);// 会诊中心选框图标
        orgCenterSelectLayout = (LinearLayout) findViewById(R.id.ll_org_center_select_item);// 会诊中心选项布局
        expertListView = (ExpandableListView) findViewById(R.id.elv_expert_list);
        assortView = (AssortView) findViewById(R.id.assort_expert_list);

        //设置点击分组时不收起
        expertListView.setOnGroupClickListener(this);

        // 设置监听事件::
        searchLayout.setOnClickListener(this);
        orgCenterSelectLayout.setOnClickListener(this);

    }

    private void initData() {
        // 获取intent传递过来的组别ID-label
        Intent intent = getIntent();
        consultationCenter = (ConsultationCenterBean) intent.getSerializableExtra("consultationCenter");
        // 是否只能单选
        isSingleSelect = intent.getBooleanExtra("isSingleSelect", false);
        needSelect = intent.getBooleanExtra("needSelect", false);

        //选中的人
        HashMap<String, Object> selectMapParam = (HashMap<String, Object>) intent.getSerializableExtra("selectMap");
        // An earlier selection handed in by the caller is copied into selectMap and counted before
        // any experts load.
        if (null != selectMapParam && selectMapParam.size() > 0) {
            selectMap.putAll(selectMapParam);
            updateSelectNum();
        }

        // A missing center or an empty expert label id ends setup early: no load runs and the list
        // stays empty.
        if (null == consultationCenter) {
            Logger.logClassMessage(ConsultationCenterExpertListActivity.class, "initData ---- consultationCenter == null");
            return;
        }

        String expertLabelId = consultationCenter.getExpertLabelId();
        if (StringUtils.isEmpty(expertLabelId)) {
            Logger.logClassMessage(ConsultationCenterExpertListActivity.class, "initData ---- StringUtil.StringisEmpty(expertLabelId)");
            return;
        }
        //可发起前会诊时显示会诊中心选项
        orgCenterSelectLayout.setVisibility(("1".equals(consultationCenter.getPreControl()) && needSelect) ? View.VISIBLE : View.GONE);

        // Dismissed in showExperts, and also by the presenter on any parsed response.
        DialogUtils.showWaitingDialog(this);
        // 获取专家
        presenter.loadExperts(expertLabelId);
    }

    /**
     * 初始化字母检索组件的监听事件
     */
    private void initAssortView() {
        // 如果key数组不为空::
        if (departmentKeys != null && departmentKeys.size() != 0) {
            // 循环默认展开列表组件的第一层::
            for (int i = 0; i < departmentKeys.size(); i++) {
                // 设置将第一层默认展开状态
                expertListView.expandGroup(i);
            }

        }
        // 设置列表分类滑动监听事件::
        assortView.setOnTouchAssortListener(new AssortView.AssortListener() {
            // 初始化弹出dialog
            PopupWindow popupWindow;
            // 创建菜单列表布局
            View menuView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.adress_book_atctivity_dialog_menu, null);
            // 获取菜单列表内容
            TextView contentText = (TextView) menuView.findViewById(R.id.content);

            /**
             * 选中监听事件
             * @param position 选中的分类字母
             */
            @Override
            public void onLetterSelected(String position) {
                // indexOf gives -1 when the letter has no group, in which case the list does not
                // move.
                int i = adapter.getGroups().indexOf(position);
                // The "↑" entry jumps to the group keyed "♥", the department name the presenter
                // gives to experts that have none.
                if (!position.equals("↑")) {
                    // 如果position数组下标不为-1::
                    if (i != -1) {
                        // 设置选中列表组件为i
                        expertListView.setSelectedGroup(i);
                    }
                } else if (position.equals("↑")) {
                    i = adapter.getGroups().indexOf("♥");
                    // 如果position数组下标不为-1::
                    if (i != -1) {
                        // 设置选中列表组件为i
                        expertListView.setSelectedGroup(i);
                    }
                }
                // 如果弹出页面已存在::
                if (popupWindow != null) {
                    // 设置菜单内容
                    contentText.setText(position);
                } else {
                    // The first letter of a touch creates a 150x150 non-focusable popup centred
                    // over the list; later letters in the same touch only update its text.
                    popupWindow = new PopupWindow(menuView, 150, 150, false);
                    popupWindow.showAtLocation(expertListView, Gravity.CENTER, 0, 0);
                }
                // 设置菜单内容为position
                contentText.setText(position);
            }

            /**
             * 释放监听事件
             */
            @Override
            public void onSelectionReleased() {
                // 如果popupWindow不为空::
                if (popupWindow != null) {
                    // 页面消失
                    popupWindow.dismiss();
                }
                // Nulling it makes the next touch create and show a fresh popup.
                popupWindow = null;
            }
        });
    }

    /**
     * 切换会诊中心的选中状态
     */
    private void toggleCenterSelect() {
        // Selecting the center first clears every expert pick in the groups and in selectMap, then
        // stores the center under the "isCenterSelect" key; unselecting only removes that key.
        isCenterSelected = !isCenterSelected;
        // 修改点击状态
        centerSelectIcon.setImageResource(isCenterSelected ? R.drawable.annet_general_check_blue : R.drawable.annet_check_circle_grey);
        if (isCenterSelected) {
            //点击了会诊中心
            presenter.clearSelection(expertGroupMap, selectMap);
            //将会诊中心的info放在select集合中
            selectMap.put("isCenterSelect", consultationCenter);
            // Redraws the list so the cleared expert checks disappear.
            if (null != adapter) {
                adapter.notifyDataSetChanged();
            }
        } else {
            selectMap.remove("isCenterSelect");
        }

        updateSelectNum();
    }

    private void confirmSelect() {
        Intent selectResultIntent = new Intent();
        selectResultIntent.putExtra("selectMap", selectMap);

        //是否可以发起术后或前会诊
        selectResultIntent.putExtra("isAfterControl", "1".equals(consultationCenter.getAfterControl()));
        selectResultIntent.putExtra("isPreControl", "1".equals(consultationCenter.getPreControl()));
        //是否可以发起转诊前会诊
        selectResultIntent.putExtra("referralPreControl", "1".equals(consultationCenter.getReferralPreControl()));
        // This flag is the only difference from finishWithResult and lets the caller tell a
        // confirm apart from a back press.
        selectResultIntent.putExtra("confirmSelectMember", true);
        // Both exits use result code 1001.
        setResult(1001, selectResultIntent);
        finish();
    }

    /**
     * 返回时带回选择结果
     */
    private void finishWithResult() {
        //直接带selectMap回去
        Intent selectResultIntent = new Intent();
        selectResultIntent.putExtra("selectMap", selectMap);

        //是否可以发起术后或前会诊
        selectResultIntent.putExtra("isAfterControl", "1".equals(consultationCenter.getAfterControl()));
        selectResultIntent.putExtra("isPreControl", "1".equals(consultationCenter.getPreControl()));
        //是否可以发起转诊前会诊
        selectResultIntent.putExtra("referralPreControl", "1".equals(consultationCenter.getReferralPreControl()));
        setResult(1001, selectResultIntent);
        finish();
    }

    private void updateSelectNum() {
        if (null == selectMap || selectMap.size() < 1) {
            rightText.setVisibility(View.GONE);
        } else {
            // The count is selectMap's size, so a selected center counts as one member; with
            // nothing selected, the header text is hidden instead.
            String selectMemberNum = String.format(StringUtils.getStringResource(R.string.select_member_num), selectMap.size());
            UiHelper.setTextViewText(rightText, selectMemberNum);
            UiHelper.setTextColorRes(rightText, R.color.common_font_black);
            rightText.setVisibility(View.VISIBLE);
            rightText.setOnClickListener(this);
        }
    }

}
