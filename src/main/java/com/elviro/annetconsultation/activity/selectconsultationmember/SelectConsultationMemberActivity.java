/*
 * Lets the user choose where consultation members come from: their own organization or union, a
 * consultation center, or an MDT expert team. Each choice starts a picker with request code 1002,
 * passing the selection flags and an empty selection map. When the picker returns its selectMap,
 * the entries are converted into ConsultationMember objects. The list goes back to the caller with
 * result code 201, together with the control flags and an entrance code that records which picker
 * was used. The flags are static, so they are shared by every instance of this activity.
 */
package com.elviro.annetconsultation.activity.selectconsultationmember;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import com.elviro.annetconsultation.activity.OrgFriendActivity;
import com.elviro.annetconsultation.activity.SelectGroupMemberActivity;
import com.elviro.annetconsultation.activity.consultationcenterlist.ConsultationCenterListActivity;
import com.elviro.annetconsultation.activity.mdtexpert.MDTExpertActivity;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.ConsultationCenterBean;
import com.elviro.annetconsultation.bean.ConsultationCenterExpertBean;
import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.bean.OrgFriendBean;
import com.elviro.annetconsultation.database.DataManager;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 选择上会人员
 */

public class SelectConsultationMemberActivity extends MVPBaseActivity<SelectConsultationMemberView, Object> implements SelectConsultationMemberView, View.OnClickListener {

    private RelativeLayout selfOrgOrUnionLayout;//本机构或本医联体
    private RelativeLayout consultationCenterLayout;// 会诊中心
    private RelativeLayout mdtExpertTeamLayout;// MDT专家团

    private Consultation consultation;
    /**
     * Read from the intent; false when the extra is missing, and forwarded unchanged to every
     * picker.
     */
    private static boolean isSingleSelect;
    /**
     * Read from the intent; true when the extra is missing, and forwarded to every picker.
     */
    private static boolean needSelect;
    // 操作结果
    private static boolean ignoreController;
    private static boolean isPreControl;
    private static boolean isAfterControl;
    /**
     * Set only from the picker's result and returned to the caller unchanged.
     */
    private static boolean referralPreControl;
    /**
     * Set to true when the returned map holds the "isCenterSelect" entry; cleared before each
     * returned map is read.
     */
    private static boolean isCenterSelect;
    /**
     * "1" for own organization or union, "2" for consultation center, "3" for MDT experts; set
     * when a picker is opened and returned with the members.
     */
    private static String consultationEntrance = "";


    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            consultation = (Consultation) intent.getSerializableExtra("consultation");
            isSingleSelect = intent.getBooleanExtra("isSingleSelect", false);
            needSelect = intent.getBooleanExtra("needSelect", true);
        }
    }

    private void initView() {
        // initManager runs first because headLayout, backImage, headRightView and titleText are
        // used right after it.
        initHeadViews();

        titleBarView.setBackgroundResource(R.color.common_base_head);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        rightIcon.setVisibility(View.INVISIBLE);
        UiHelper.setTextViewText(titleText, StringUtils.getStringResource(R.string.select_org));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backIcon.setOnClickListener(this);

        selfOrgOrUnionLayout = (RelativeLayout) findViewById(R.id.rl_self_org_or_union);
        consultationCenterLayout = (RelativeLayout) findViewById(R.id.rl_consultation_center);
        mdtExpertTeamLayout = (RelativeLayout) findViewById(R.id.rl_mdt_expert_team);

        selfOrgOrUnionLayout.setOnClickListener(this);
        consultationCenterLayout.setOnClickListener(this);
        mdtExpertTeamLayout.setOnClickListener(this);
    }

    /**
     * 打开会诊中心列表
     */
    private void openConsultationCenter() {
        // 已选择人员
        LinkedHashMap<String, Object> alreadySelectedMembers = new LinkedHashMap<>();
        // The consultation is passed so the center list has it to work with, and the empty
        // selectMap means nothing starts out selected.
        Intent intent = new Intent(this, ConsultationCenterListActivity.class);
        intent.putExtra("isCreateGroup", true);
        intent.putExtra("isConsultation", true);
        intent.putExtra("isSingleSelect", isSingleSelect);
        intent.putExtra("needSelect", needSelect);
        intent.putExtra("selectMap", alreadySelectedMembers);
        intent.putExtra("consultation", consultation);

        // ignoreController and the entrance code are set before the launch so they are ready when
        // onActivityResult builds the reply.
        ignoreController = false;
        consultationEntrance = "2";
        startActivityForResult(intent, 1002);
    }

    /**
     * 打开MDT专家团列表
     */
    private void openMdtExperts() {
        // 已选择人员
        LinkedHashMap<String, Object> alreadySelectedMembers = new LinkedHashMap<>();
        Intent intent = new Intent(this, MDTExpertActivity.class);
        intent.putExtra("isCreateGroup", true);
        intent.putExtra("isConsultation", true);
        intent.putExtra("isSingleSelect", isSingleSelect);
        intent.putExtra("needSelect", needSelect);
        intent.putExtra("selectMap", alreadySelectedMembers);
        intent.putExtra("consultation", consultation);
        // getOrgCode is read from consultation, so this path depends on the consultation extra
        // having been supplied.
        intent.putExtra("orgCode", consultation.getOrgCode());
        startActivityForResult(intent, 1002);

        // Unlike the other two pickers, the entrance code and ignoreController are set after the
        // launch.
        ignoreController = false;
        consultationEntrance = "3";
    }

    /**
     * 打开本机构或医联体
     */
    private void openSelfOrgOrUnion() {
        // 已选择人员
        LinkedHashMap<String, Object> alreadySelectedMembers = new LinkedHashMap<>();
        Intent intent = new Intent(this, OrgFriendActivity.class);
        intent.putExtra("isCreateGroup", true);
        intent.putExtra("isConsultation", true);
        intent.putExtra("isSingleSelect", isSingleSelect);
        intent.putExtra("needSelect", needSelect);
        // Only this picker gets isConsultationCenter, and only it does not receive the
        // consultation.
        intent.putExtra("isConsultationCenter", true);
        intent.putExtra("selectMap", alreadySelectedMembers);

        // Both control flags are cleared here, although onActivityResult overwrites them from the
        // picker's result anyway.
        isAfterControl = false;
        isPreControl = false;
        consultationEntrance = "1";
        ignoreController = true;
        startActivityForResult(intent, 1002);
    }

    /**
     * 添加会诊中心分配标志人员
     *
     * @param consultationMembers  组装数据
     * @param consultationCenterBean 会诊中心
     */
    private void addCenterAssignMember(ArrayList<ConsultationMember> consultationMembers, ConsultationCenterBean consultationCenterBean) {
        // Stands for "let the center assign someone": the literal userId "isCenterSelect" marks it
        // as a placeholder, and it takes the center's org code and name.
        ConsultationMember centerAssignMember = new ConsultationMember();
        centerAssignMember.setUserId("isCenterSelect");
        centerAssignMember.setName("由会诊中心分配");
        centerAssignMember.setOrgCode(consultationCenterBean.getOrgCode());
        centerAssignMember.setOrgName(consultationCenterBean.getOrgName());

        consultationMembers.add(centerAssignMember);
    }

    /**
     * 返回组装之后的上会人员数据
     *
     * @param selectMap 已选择人员数据
     */
    private void returnConsultationMembers(HashMap<String, Object> selectMap) {
        // An empty or null map logs and returns without setting a result, so this screen stays
        // open.
        if (selectMap == null || selectMap.size() < 1) {
            Logger.logClassMessage(SelectGroupMemberActivity.class, "getConsultationMember ---- selectMap == null || selectMap.size() < 1");
            return;
        }

        ArrayList<ConsultationMember> consultationMembers = new ArrayList<>();
        isCenterSelect = false;
        // Entries are added in the map's iteration order; values of unknown types are skipped by
        // addMember.
        for (Map.Entry<String, Object> entry : selectMap.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if ("isCenterSelect".equals(key)) {
                // The value under this key must be a ConsultationCenterBean, or the cast throws
                // ClassCastException.
                addCenterAssignMember(consultationMembers, (ConsultationCenterBean) value);
                isCenterSelect = true;
            } else {
                addMember(value, consultationMembers);
            }
        }
        // If DataManager has no instance, no result is set and the screen stays open even though
        // members were built.
        if (DataManager.getInstance() == null) {
            Logger.logClassMessage(SelectGroupMemberActivity.class, "getConsultationMember ---- managerAccount == null");
            return;
        }
        Intent returnIntent = new Intent();
        returnIntent.putExtra("consultationMembers", consultationMembers);
        returnIntent.putExtra("isAfterControl", isAfterControl);
        returnIntent.putExtra("isPreControl", isPreControl);
        returnIntent.putExtra("IgnoreController", ignoreController);
        returnIntent.putExtra("referralPreControl", referralPreControl);
        returnIntent.putExtra("isCenterSelect", isCenterSelect);
        returnIntent.putExtra("consultationEntrance", consultationEntrance);
        // The caller reads the consultationMembers list and the flags under result code 201.
        setResult(201, returnIntent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A picker closed without data returns a null intent, so nothing is read and nothing is
        // returned.
        if (intent == null) {
            Logger.logClassMessage(SelectConsultationMemberActivity.class, "onActivityResult ---- data == null");
            return;
        }
        // resultCode is not checked; any returned intent for request 1002 is processed.
        if (1002 == requestCode) {
            HashMap<String, Object> selectMap = (HashMap<String, Object>) intent.getSerializableExtra("selectMap");
            // Each control flag falls back to false when the picker did not return it.
            isAfterControl = intent.getBooleanExtra("isAfterControl", false);
            isPreControl = intent.getBooleanExtra("isPreControl", false);
            referralPreControl = intent.getBooleanExtra("referralPreControl", false);
            // The size check always passes, so any non-null map goes on; returnConsultationMembers
            // then turns away an empty one.
            if (selectMap != null && selectMap.size() >= 0) {
                returnConsultationMembers(selectMap);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_basehead_back:
                finish();
                break;
            case R.id.rl_consultation_center:// 会诊中心
                openConsultationCenter();
                break;
            case R.id.rl_mdt_expert_team:// MDT专家团
                openMdtExperts();
                break;
            case R.id.rl_self_org_or_union:// 本机构或本医联体
                openSelfOrgOrUnion();
                break;default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_consultation_member);
        initView();
        // The extras are read after initView; initView does not use them, and the click handlers
        // that do can only run later.
        readIntentExtras();
    }

    /**
     * 切换数据结构并添加
     *
     * @param obj obj
     * @param consultationMembers 上会人员列表
     */
    private void addMember(Object obj, ArrayList<ConsultationMember> consultationMembers) {
        // Objects that are neither an OrgFriendBean nor a ConsultationCenterExpertBean leave this
        // null and are not added.
        ConsultationMember consultationMember = null;
        if (obj instanceof OrgFriendBean) {
            consultationMember = toConsultationMember((OrgFriendBean) obj);
        } else if (obj instanceof ConsultationCenterExpertBean) {
            consultationMember = toConsultationMember((ConsultationCenterExpertBean) obj);
        }

        if (consultationMember != null) {
            consultationMembers.add(consultationMember);
        }
    }

    /**
     * 切换数据结构
     *
     * @param consultationCenterExpertBean 会诊中心专家
     * @return ConsultationMember数据
     */
    private ConsultationMember toConsultationMember(ConsultationCenterExpertBean consultationCenterExpertBean) {
        // A bean whose user id is empty after trimming gives null, so addMember drops it.
        if (consultationCenterExpertBean == null || StringUtils.isEmpty(consultationCenterExpertBean.getUserId().trim())) {
            return null;
        }
        ConsultationMember consultationMember = new ConsultationMember();
        consultationMember.setUserId(consultationCenterExpertBean.getUserId().trim());
        consultationMember.setDepartmentName(consultationCenterExpertBean.getDepartmentName().trim());
        consultationMember.setOrgName(consultationCenterExpertBean.getOrgName().trim());
        // Center experts have no department number, so it is set to an empty string, and the
        // opinion fields start blank.
        consultationMember.setDepartmentNo("");
        consultationMember.setPhone(consultationCenterExpertBean.getPhone().trim());
        consultationMember.setOrgCode(consultationCenterExpertBean.getOrgCode().trim());
        consultationMember.setRole(consultationCenterExpertBean.getRole().trim());
        consultationMember.setGender(consultationCenterExpertBean.getGender().trim());
        consultationMember.setName(consultationCenterExpertBean.getName().trim());
        consultationMember.setConsultationOpinion("");
        consultationMember.setOpinionTime("");
        return consultationMember;
    }

    /**
     * 切换数据结构
     *
     * @param orgFriendBean OrgFriendBean数据
     * @return ConsultationMember数据
     */
    private ConsultationMember toConsultationMember(OrgFriendBean orgFriendBean) {
        // A bean whose user id is empty after trimming gives null, so addMember drops it.
        if (orgFriendBean == null || StringUtils.isEmpty(orgFriendBean.getUserId().trim())) {
            return null;
        }
        ConsultationMember consultationMember = new ConsultationMember();
        consultationMember.setUserId(orgFriendBean.getUserId().trim());
        consultationMember.setDepartmentName(orgFriendBean.getDeptName().trim());
        consultationMember.setOrgName(orgFriendBean.getOrgName().trim());
        consultationMember.setPhone(orgFriendBean.getPhone().trim());
        consultationMember.setDepartmentNo(orgFriendBean.getDeptCode().trim());
        consultationMember.setOrgCode(orgFriendBean.getOrgCode().trim());
        // The member's role comes from the friend's office field; every text field is trimmed
        // before it is copied.
        consultationMember.setRole(orgFriendBean.getOffice().trim());
        consultationMember.setGender(orgFriendBean.getGender().trim());
        consultationMember.setName(orgFriendBean.getName().trim());
        consultationMember.setConsultationOpinion("");
        consultationMember.setOpinionTime("");
        return consultationMember;
    }
}
