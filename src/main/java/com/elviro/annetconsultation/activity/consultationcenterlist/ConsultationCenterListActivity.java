/*
 * Shows an organization's consultation centers in an expandable list grouped by organization, and
 * passes expert selections back to the caller. initData reads the consultation and the selection
 * flags from the launching intent, then asks the presenter to load centers for the organization
 * code. The presenter answers through showCenters, which regroups the flat list with
 * groupCentersByOrg into centerList, the list the adapter already holds. Tapping a child opens the
 * expert list with request code 1002 and passes the selection gathered so far. A result code of
 * 1001 merges the returned selection into selectedMembers and may finish this screen with result
 * code 1001.
 */
package com.elviro.annetconsultation.activity.consultationcenterlist;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ExpandableListView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.consultationcenterexpertlist.ConsultationCenterExpertListActivity;
import com.elviro.annetconsultation.adapter.OrgCenterExpandableAdapter;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.ConsultationCenterBean;
import com.elviro.annetconsultation.bean.OrgCenterBean;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class ConsultationCenterListActivity extends MVPBaseActivity<ConsultationCenterListView, ConsultationCenterListPresenterImpl> implements ConsultationCenterListView, View.OnClickListener, ExpandableListView.OnChildClickListener {
    /**
     * Read from the "consultation" extra; only its organization code is used here.
     */
    private Consultation consultation;

    private ExpandableListView expandableListView;
    private OrgCenterExpandableAdapter adapter;
    /**
     * The adapter is built over this exact instance in initView, so showCenters clears and refills
     * it in place; assigning a new list would leave the adapter showing the old one.
     */
    private List<OrgCenterBean> centerList = new ArrayList<>();

    /**
     * 是否需要单选专家
     */
    private static boolean isSingleSelect = false;

    /**
     * 是否需要选择专家
     */
    private static boolean needSelect = false;

    /**
     * 用来存储已经选中的专家
     */
    private LinkedHashMap<String, Object> selectedMembers = new LinkedHashMap<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultation_center_list);
        // initView runs first because a load started by initData ends in showCenters, which calls
        // notifyDataSetChanged on the adapter created there.
        initView();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            Logger.logClassMessage(ConsultationCenterListActivity.class, "initData ---- intent == null");
            return;
        }
        consultation = (Consultation) intent.getSerializableExtra("consultation");
        // These flags are static, so every instance of this activity shares them and they keep the
        // value from the last launch. Each launch that has an intent overwrites them, with false
        // when the extra is absent, and this happens even if the consultation check below then
        // returns early.
        isSingleSelect = intent.getBooleanExtra("isSingleSelect", false);
        needSelect = intent.getBooleanExtra("needSelect", false);
        if (consultation == null) {
            Logger.logClassMessage(ConsultationCenterListActivity.class, "initData ---- consultation == null");
            return;
        }
        String orgCode = consultation.getOrgCode();
        // When the application name equals this fixed value, the consultation's own organization
        // code is ignored and a fixed code is used instead.
        if (CCPApplication.getAppName().equals("中六汇诊")) {
            orgCode = "12440000455350680K";
        }
        // Each early return in this method leaves the list empty and shows no waiting dialog.
        if (StringUtils.isEmpty(orgCode)) {
            Logger.logClassMessage(ConsultationCenterListActivity.class, "initData ---- StringUtil.StringisEmpty(orgCode)");
            return;
        }
        DialogUtils.showWaitingDialog(this);
        presenter.loadExpertLabels(orgCode);
    }

    private void initView() {
        // initHeadView runs before any of the inherited head views below are touched.
        initHeadViews();
        titleBarView.setBackgroundResource(R.color.common_base_head);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        rightIcon.setVisibility(View.INVISIBLE);
        UiHelper.setTextViewText(titleText, StringUtils.getStringResource(R.string.select_org));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backIcon.setOnClickListener(this);

        expandableListView = (ExpandableListView) findViewById(R.id.elv_consultation_center);
        // The adapter is created only once and stays bound to centerList for the life of the
        // activity.
        if (adapter == null) {
            adapter = new OrgCenterExpandableAdapter(this, centerList);
            expandableListView.setAdapter(adapter);
        }

        //设置监听器
        expandableListView.setOnChildClickListener(this);

        //取消点击列表时的背景效果
        expandableListView.setSelector(new ColorDrawable(0));
    }

    private void refreshSelectMemberView() {
        // With no selections the counter is hidden. Otherwise the count fills the string resource;
        // for example, three selected experts give that text formatted with 3, shown in black.
        if (selectedMembers == null || selectedMembers.size() < 1) {
            rightText.setVisibility(View.GONE);
        } else {
            String memberCount = String.format(StringUtils.getStringResource(R.string.select_member_num), selectedMembers.size());
            UiHelper.setTextViewText(rightText, memberCount);
            UiHelper.setTextColorRes(rightText, R.color.common_font_black);
            rightText.setVisibility(View.VISIBLE);
            rightText.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back image finishes the activity; a click on any other view that uses this
        // listener does nothing.
        if (v.getId() == R.id.iv_basehead_back) {
            finish();
        }
    }

    /**
     * 点击每个会诊中心下的子项，进入专家团队界面
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View clickedView, int groupPosition, int childPosition, long id) {
        List<?> centers = centerList.get(groupPosition).getCenterList();
        // groupPosition indexes centerList and childPosition indexes that group's center list,
        // whose wildcard elements are cast back to ConsultationCenterBean.
        ConsultationCenterBean bean = (ConsultationCenterBean) centers.get(childPosition);
        if (bean == null) {
            Logger.logClassMessage(ConsultationCenterListActivity.class, "onChildClick ---- bean == null");
            return false;
        }
        Intent intent = new Intent(this, ConsultationCenterExpertListActivity.class);
        intent.putExtra("consultationCenter", bean);
        intent.putExtra("isSingleSelect", isSingleSelect);
        intent.putExtra("needSelect", needSelect);
        //添加已经选择的专家集合
        intent.putExtra("selectMap", selectedMembers);
        // Request code 1002 is the one onActivityResult checks.
        startActivityForResult(intent, 1002);

        // Returning false reports the click as not consumed, so the list's default child-click
        // handling still runs.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A missing result intent ends handling at once, whatever the request or result code.
        if (intent == null) {
            Logger.logClassMessage(ConsultationCenterListActivity.class, "onActivityResult ---- data == null");
            return;
        }
        //成功选择专家后，确认选择时直接finish返回
        if (requestCode == 1002 && resultCode == 1001) {
            HashMap<String, Object> selectMap = (HashMap<String, Object>) intent.getSerializableExtra("selectMap");
            boolean isAfterControl = intent.getBooleanExtra("isAfterControl", false);
            boolean isPreControl = intent.getBooleanExtra("isPreControl", false);
            boolean referralPreControl = intent.getBooleanExtra("referralPreControl", false);
            boolean confirmSelectMember = intent.getBooleanExtra("confirmSelectMember", false);
            String consultationEntrance = intent.getStringExtra("consultationEntrance");
            if (selectMap != null && selectMap.size() > 0) {
                // putAll keeps earlier picks, overwrites matching keys and appends new keys in
                // insertion order. For example, {A} merged with {A, B} gives {A, B} and the header
                // shows 2. An empty or missing map changes nothing and skips finishing, even when
                // confirmation is set.
                selectedMembers.putAll(selectMap);
                refreshSelectMemberView();
                // Without confirmation the screen stays open so experts from other centers can be
                // added.
                if (confirmSelectMember) {
                    finishWithResult(selectedMembers, isAfterControl, isPreControl, referralPreControl, consultationEntrance);
                }
            }
        }
    }

    /**
     * Sends the control flags and entrance from the expert screen back unchanged, together with
     * the merged map, under result code 1001.
     */
    private void finishWithResult(LinkedHashMap<String, Object> selectedMember, boolean isAfterControl, boolean isPreControl, boolean referalPreControl, String consultationEntrance) {
        Intent intent = new Intent();
        intent.putExtra("isAfterControl", isAfterControl);
        intent.putExtra("isPreControl", isPreControl);
        intent.putExtra("referralPreControl", referalPreControl);
        intent.putExtra("selectMap", selectedMember);
        intent.putExtra("consultationEntrance", consultationEntrance);
        setResult(1001, intent);
        finish();
    }

    @Override
    public void showCenters(List<ConsultationCenterBean> centers) {
        // Clearing first means a null or empty response leaves the list empty, not stale.
        centerList.clear();
        if (centers != null && centers.size() > 0) {
            List<OrgCenterBean> groupedCenters = presenter.groupCentersByOrg(centers);
            if (groupedCenters != null && groupedCenters.size() > 0) {
                centerList.addAll(groupedCenters);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoadError(String message) {
        // Failures are only logged, so the user sees no message and the list keeps whatever it
        // showed before.
        Logger.logClassMessage(ConsultationCenterListActivity.class, "getExpertPackageFail ---- message："+message);
    }
}
