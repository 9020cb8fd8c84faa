/*
 * Lets the user pick contacts, or in some modes an existing group, and then either returns the
 * picks to the caller or opens the next screen. An integer mode from the launching intent sets the
 * title, the visible panels and what confirm does. onCreate reads the mode and flags from the
 * intent or from saved state, and initViews builds an expandable contact list grouped by sort-name
 * initial. selectMap, keyed by user id, gathers picks from this list and from the org-friend and
 * expert screens, which are started with request 1002. onActivityResult turns the replies of the
 * screens launched here into a ChatActivity launch or a refreshed selection.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.customrecordconfirm.CustomRecordConfirmActivity;
import com.elviro.annetconsultation.adapter.ContactsExpandableAdapter;
import com.elviro.annetconsultation.adapter.RecordGroupAdapter;
import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.bean.CustomRecordCardBean;
import com.elviro.annetconsultation.bean.ExpertBean;
import com.elviro.annetconsultation.bean.Group;
import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.OrgFriendBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.database.DataManager;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.database.UserBaseInfoDao;
import com.elviro.annetconsultation.engine.event.ValueCase;
import com.elviro.annetconsultation.tencent.TencentImManager;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.view.AssortView;
import com.elviro.annetconsultation.view.CommonDialog;
import com.elviro.annetconsultation.yblxt.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/*
 * 选择/创建群组成员界面
 */
public class SelectGroupMemberActivity extends IMBaseActivity
        implements View.OnClickListener, ContactsExpandableAdapter.SelectionCountListener,
        AdapterView.OnItemClickListener {

    /**
     * Expandable contact list whose group headers are sort-name initials; initViews hides it in
     * modes 5 and 200, where the group list is shown instead.
     */
    private ExpandableListView memberList;
    /**
     * Contact store taken from DataManager; initViews reads every stored user from it in the modes
     * that do not take the list from the intent, so initManager must run before initViews.
     */
    private UserBaseInfoDao contactsStore;
    /**
     * Letter index strip that scrolls memberList to a header; setupMemberList hides it in
     * consultation mode and bindMemberList shows it again unless the mode is 200.
     */
    private AssortView assortView;
    /**
     * List of stored groups shown in modes 5 and 200; tapping a row starts record confirmation for
     * that group through onItemClick.
     */
    private ListView recordGroupList;
    /**
     * Groups read by loadGroups, kept so onItemClick can map a row position back to a group id;
     * stays null outside modes 5 and 200.
     */
    private List<Group> groups = null;
    
    //模式
    private int mode = 0;
    /**
     * Passed to the adapter constructor; initViews sets it true for every mode except 4, and
     * leaves the default or restored value in modes 5 and 200.
     */
    private boolean isSelectMember = false;
    /**
     * Read from the intent; when true the contact list is attached only for demo accounts, and the
     * flag is forwarded to the org-friend and expert screens.
     */
    private boolean isConsultation = false;
    /**
     * Starts from the intent, then setupMemberList overwrites it with isMultiSelectMode(); when
     * true the expert entry and its divider line are hidden.
     */
    private boolean isCreateGroup = false;
    /**
     * Handed to adapter.setSelectAll and forwarded to the org-friend and expert screens; mode 7
     * forces it to false.
     */
    private boolean isSingleSelect = false;
    
    /**
     * 底部布局：机构好友(ll_org_friends)、网络专家(ll_union_expert)、横线(v_org_friends_line)
     */
    private LinearLayout orgFriendAndUnionLayout;
    private LinearLayout orgFriendsLayout;
    private LinearLayout unionExpertLayout;
    private View orgFriendsLine;
    
    //选择人员成功后传值
    private LinkedHashMap<String, Object> selectMap = new LinkedHashMap<>();
    /**
     * Patient and hospital come from the intent or saved state and are forwarded to
     * RecordConfirmActivity and ChatActivity; toRecordDiscussion stops if either is null.
     */
    private PatientBean patient = null;
    private NewHospitalBean hospital = null;
    
    /**
     * Built once in setupMemberList and reused; stays null when the member list is null, so
     * onResume, onClick and onActivityResult check it before use.
     */
    private ContactsExpandableAdapter adapter;

    /**
     * Sets up the handler and data store, fills mode, flags and picks, then builds the views; the
     * order matters because initViews needs both contactsStore and mode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_contacts_fragment);
        
        bindHandler(this);
        initManager();
        // A saved bundle takes precedence over the intent, so a recreated screen keeps its mode,
        // flags and earlier picks instead of the launch extras.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else {
            readIntentExtras();
        }
        initViews();
    }

    /**
     * Saves the picks so far with the mode, flags, patient and hospital; restoreState reads them
     * back under the same keys, with the mode stored as "mMode" while the intent uses "mode".
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (selectMap != null) {
            outState.putSerializable("selectMap", selectMap);
            Logger.logInfo("onSaveInstanceState--->>>>保存病人信息");
        }
        outState.putSerializable("mMode", mode);
        outState.putSerializable("isSelectMember", isSelectMember);
        outState.putSerializable("isConsultation", isConsultation);
        outState.putSerializable("isCreateGroup", isCreateGroup);
        outState.putSerializable("isSingleSelect", isSingleSelect);
        outState.putSerializable("patient", patient);
        outState.putSerializable("hospital", hospital);
        super.onSaveInstanceState(outState);
    }

    /**
     * State is already read back in onCreate through restoreState; this override only logs and
     * calls the base class.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Logger.logInfo("onRestoreInstanceState--->>>>保存选择成员信息");
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows each time the screen returns to the front, so they reflect the current
        // selection state.
        if ((adapter != null) && (selectMap != null)) {
            adapter.notifyDataSetChanged();
        }
        
    }

    /**
     * Reads flags with false defaults and mode with default 0, then replaces selectMap with the
     * saved entries in their iteration order; a missing or empty saved map leaves selectMap
     * untouched.
     */
    private void restoreState(Bundle savedInstanceState) {
        mode = savedInstanceState.getInt("mMode", 0);
        isSelectMember = savedInstanceState.getBoolean("isSelectMember", false);
        isConsultation = savedInstanceState.getBoolean("isConsultation", false);
        isCreateGroup = savedInstanceState.getBoolean("isCreateGroup", false);
        isSingleSelect = savedInstanceState.getBoolean("isSingleSelect", false);
        patient = (PatientBean) savedInstanceState.getSerializable("patient");
        hospital = (NewHospitalBean) savedInstanceState.getSerializable("hospital");
        // "patient" and "hospital" are written by onSaveInstanceState together with "selectMap",
        // so after a restore they hold the values that were set before.
        HashMap ites = (HashMap) savedInstanceState.getSerializable("selectMap");
        if (ites == null || ites.size() < 1) {
            return;
        }
        // Clearing first means selectMap ends up holding exactly the bundle's entries.
        selectMap.clear();
        Set<Map.Entry<String, Object>> entrys = ites.entrySet();
        for (Map.Entry<String, Object> entry : entrys) {
            Object bean = entry.getValue();
            String userId = entry.getKey();
            selectMap.put(userId, bean);
        }
    }

    /**
     * Reads the launch settings; isSelectMember is not taken from the intent because initViews
     * derives it from the mode, and without an intent every field keeps its default, so mode stays
     * 0.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (null == intent) {
            return;
        }
        mode = intent.getIntExtra("mode", 0);
        isConsultation = intent.getBooleanExtra("isConsultation", false);
        isCreateGroup = intent.getBooleanExtra("isCreateGroup", false);
        isSingleSelect = intent.getBooleanExtra("isSingleSelect", false);
        patient = (PatientBean)intent.getSerializableExtra("patient");
        hospital = (NewHospitalBean)intent.getSerializableExtra("hospital");
    }

    private void initViews() {
        initHeadViews();
        memberList = (ExpandableListView) findViewById(R.id.edlv);
        recordGroupList = (ListView) findViewById(R.id.lv_record_discussion);
        recordGroupList.setOnItemClickListener(this);
        
        assortView = (AssortView) findViewById(R.id.assort_net_friends_list);
        titleBarView.setVisibility(View.VISIBLE);
        titleBarView.setBackgroundResource(R.color.common_base_head);
        
        //隐藏搜索框
        findViewById(R.id.ll_contacts_search).setVisibility(View.GONE);
        
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        //关闭
        backIcon.setImageResource(R.drawable.annet_setting_close_grey);
        rightIcon.setVisibility(View.GONE);
        rightText.setVisibility(View.VISIBLE);
        // The confirm label starts at a count of zero; onSelectionCountChanged rewrites it as
        // picks change.
        rightText.setText(StringUtils.getStringResource(R.string.confirm_num_0));
        rightText.setTextColor(getResources().getColor(R.color.common_font_black));
        
        rightText.setOnClickListener(this);
        
        backIcon.setOnClickListener(this);
        
        orgFriendAndUnionLayout = (LinearLayout) findViewById(R.id.ll_org_friend_and_union_expert);
        orgFriendsLayout = (LinearLayout) findViewById(R.id.ll_org_friends);
        unionExpertLayout = (LinearLayout) findViewById(R.id.ll_union_expert);
        orgFriendsLine = findViewById(R.id.v_org_friends_line);
        orgFriendsLayout.setOnClickListener(this);
        unionExpertLayout.setOnClickListener(this);
        
        List<UserBaseInfoBean> members;
        // Modes 0, 3, 4 and 7 list only the members passed in the "list" extra; 5 and 200 show
        // stored groups and the org-friend entry; 1, 6 and every other mode list all stored users
        // with the org-friend and expert entries.
        switch (mode) {
            case 0:
                titleText.setText("选择成员");
                orgFriendAndUnionLayout.setVisibility(View.GONE);
                members = (List<UserBaseInfoBean>) getIntent().getSerializableExtra("list");
                isSelectMember = true;
                break;
            case 3:
                titleText.setText(StringUtils.getStringResource(R.string.delete_group_member));
                orgFriendAndUnionLayout.setVisibility(View.GONE);
                members = (List<UserBaseInfoBean>) getIntent().getSerializableExtra("list");
                isSelectMember = true;
                break;
            case 4:
                titleText.setText(StringUtils.getStringResource(R.string.all_group_member_str));
                orgFriendAndUnionLayout.setVisibility(View.GONE);
                // Mode 4 only views the members, so the confirm button is hidden and
                // isSelectMember is false.
                rightText.setVisibility(View.INVISIBLE);
                members = (List<UserBaseInfoBean>) getIntent().getSerializableExtra("list");
                isSelectMember = false;
                break;
            case 7:
                titleText.setText("选择音视频成员");
                orgFriendAndUnionLayout.setVisibility(View.GONE);
                rightText.setVisibility(View.VISIBLE);
                members = (List<UserBaseInfoBean>) getIntent().getSerializableExtra("list");
                isSelectMember = true;
                isSingleSelect = false;
                break;
            case 5:
            case 200:
                // 隐藏成员列表，显示群组列表
                orgFriendAndUnionLayout.setVisibility(View.VISIBLE);
                memberList.setVisibility(View.GONE);
                assortView.setVisibility(View.GONE);
                recordGroupList.setVisibility(View.VISIBLE);
                unionExpertLayout.setVisibility(View.GONE);
                // All users are still loaded in the group modes, so setupMemberList builds an
                // adapter even though memberList stays hidden.
                members = contactsStore.getAllUsers();
                loadGroups();
                break;
            case 1:
            case 6:
                // Modes 1 and 6 differ only in their title.
                if (mode == 6) {
                    titleText.setText(StringUtils.getStringResource(R.string.select_referral_hospital));
                } else {
                    titleText.setText(StringUtils.getStringResource(R.string.choice_consultants));
                }
                orgFriendAndUnionLayout.setVisibility(View.VISIBLE);
                members = contactsStore.getAllUsers();
                isSelectMember = true;
                break;
            default:
                titleText.setText(StringUtils.getStringResource(R.string.select_contact_people));
                orgFriendAndUnionLayout.setVisibility(View.VISIBLE);
                members = contactsStore.getAllUsers();
                isSelectMember = true;
                break;
        }

        // A null list, for example a missing "list" extra, makes setupMemberList return without
        // building the adapter.
        setupMemberList(members);
    }
    
    //不同类型的访问路径对应的创建群聊的方式
    private boolean isMultiSelectMode() {
        // True when isCreateGroup is already set or the mode is 0, 2, 3, 5 or 200; for example
        // mode 1 with isCreateGroup false gives false, so the expert entry stays visible, while
        // mode 3 gives true.
        return isCreateGroup || ((2 == mode)
                || (3 == mode)
                || (5 == mode)
                || (200 == mode)
                || mode == 0);
    }
    
    //演示账号
    private boolean isDemoConsultation() {
        // True only if isConsultation is set and the stored hospital's data account contains
        // "demo"; no stored hospital gives false before the account is read.
        NewHospitalBean hospitalBean = DbManager.getInstance().getFileStore().getHospital();
        if (null == hospitalBean) {
            return false;
        }
        String dataAccount = hospitalBean.getUserDataAccount().getDataAccount();
        if (isConsultation && dataAccount.contains("demo")) {
            return true;
        }
        return false;
    }

    /**
     * Attaches the adapter, gives it selectMap and this activity as count listener, then expands
     * groups and wires the index; it must run after the adapter exists because initListeners reads
     * its group count.
     */
    private void bindMemberList() {
        memberList.setAdapter(adapter);
        adapter.setSelectedMap(selectMap);
        adapter.setSelectCountListener(this);
        initListeners();
        if (200 != mode) {
            assortView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With no stored groups no adapter is set, so the group list shows no rows.
     */
    private void loadGroups() {
        groups = DbManager.getInstance().getGroupStore().getAllGroups();
        if (groups == null || groups.size() < 1) {
            return;
        }
        RecordGroupAdapter groupsAdapter = new RecordGroupAdapter(this, groups, R.layout.item_record_group);
        recordGroupList.setAdapter(groupsAdapter);
        recordGroupList.setVisibility(View.VISIBLE);
    }
    
    /**
     * Builds or updates the adapter and applies the mode's visibility rules; with a null list
     * nothing is built and confirm relies on selectMap alone.
     */
    private void setupMemberList(List<UserBaseInfoBean> members) {
        if (members == null) {
            return;
        }

        // Sort names must be filled before the next loop reads them, because grouping and collator
        // sorting depend on them.
        registerMembers(members);
        List<String> sortNames = new ArrayList<String>();
        for (UserBaseInfoBean bean : members) {
            sortNames.add(bean.getSortName());
        }
        // Groups users by initial using the collator-sorted names; the map's key order becomes the
        // header order shown in memberList.
        LinkedHashMap<String, List<UserBaseInfoBean>> maps = StringUtils.groupUsersByInitial(members,
                StringUtils.sortByCollator(sortNames));
        // This local list shadows the groups field and holds only the header keys, which the
        // letter index looks up by text.
        List<String> groups = new ArrayList<String>();
        
        Set<Map.Entry<String, List<UserBaseInfoBean>>> maps2 = maps.entrySet();
        for (Map.Entry<String, List<UserBaseInfoBean>> entry : maps2) {
            groups.add(entry.getKey().toString());
        }
        // The adapter is created only on the first call; later calls keep the data it was built
        // with and only update its settings.
        if (adapter == null) {
            adapter = new ContactsExpandableAdapter(this, maps, groups, isSelectMember);
        }
        adapter.setSelectAll(isSingleSelect);
        // isCreateGroup is recomputed here, after initViews has finished its mode switch.
        isCreateGroup = isMultiSelectMode();
        unionExpertLayout.setVisibility(isCreateGroup ? View.GONE : View.VISIBLE);
        orgFriendsLine.setVisibility(isCreateGroup ? View.GONE : View.VISIBLE);
        // In consultation mode the list is attached only for demo accounts; otherwise memberList
        // has no adapter and shows no contacts.
        if (isConsultation) {
            assortView.setVisibility(View.GONE);
            if (isDemoConsultation()) {
                bindMemberList();
            }
        } else {
            bindMemberList();
        }
    }
    
    /**
     * Mode 5 confirm path: forwards the caller's medical record and the picks; the reply comes
     * back under request 1006.
     */
    private void toCustomRecordConfirm() {
        Intent intent = getIntent();
        MedicalRecordBean bean = (MedicalRecordBean) intent.getSerializableExtra("medicalRecordBean");
        Intent i = new Intent(this, CustomRecordConfirmActivity.class);
        i.putExtra("medicalRecordBean", bean);
        i.putExtra("selectMap", selectMap);
        startActivityForResult(i, 1006);
    }

    /**
     * Mode 200 confirm path: needs patient and hospital, otherwise it logs and stays on this
     * screen; the reply comes back under request 1004.
     */
    private void toRecordDiscussion() {
        if (null == patient) {
            Logger.logClassMessage(SelectGroupMemberActivity.class, "toRecordDiscussion ---- patient == null");
            return;
        }
        if (null == hospital) {
            Logger.logClassMessage(SelectGroupMemberActivity.class, "toRecordDiscussion ---- hospital == null");
            return;
        }
        Intent intent = new Intent(this, RecordConfirmActivity.class);
        intent.putExtra("selectPatient", patient);
        intent.putExtra("hospital", hospital);
        intent.putExtra("selectMap", selectMap);
        intent.putExtra("mMode", mode);
        startActivityForResult(intent, 1004);
    }

    /**
     * Returns true only after starting CustomRecordConfirmActivity for the tapped group; it
     * returns false for a null group id outside mode 5 or when the intent has no
     * MedicalRecordBean, and then onItemClick falls back to toRecordConfirm. It always forwards
     * mode 5.
     */
    private boolean toCustomRecordConfirmWithSession(String groupId) {
        if (groupId == null && 5 != mode) {
            return false;
        }
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }
        Serializable preAttachment = intent.getSerializableExtra("medicalRecordBean");
        if (preAttachment == null || !(preAttachment instanceof MedicalRecordBean)) {
            return false;
        }
        MedicalRecordBean bean = (MedicalRecordBean) preAttachment;
        Intent i = new Intent(this, CustomRecordConfirmActivity.class);
        i.putExtra("medicalRecordBean", bean);
        i.putExtra("mMode", 5);
        i.putExtra("sessionId", groupId);
        startActivityForResult(i, 1006);
        return true;
    }

    /**
     * Group-row path without a medical record: opens RecordConfirmActivity in mode 300 with the
     * group as its session; a null id is ignored.
     */
    private void toRecordConfirm(String groupId) {
        if (groupId == null) {
            return;
        }
        Intent intent = new Intent(this, RecordConfirmActivity.class);
        intent.putExtra("selectPatient", patient);
        intent.putExtra("hospital", hospital);
        intent.putExtra("mMode", 300);
        intent.putExtra("sessionId", groupId);
        startActivityForResult(intent, 1004);
    }

    /**
     * A type beginning with "$consultation$" opens the chat as session type 2 and any other type
     * as 1. In mode 200 no chat is opened and this screen stays open.
     */
    @Override
    protected void onGroupJoined(final String groupId, final String type) {
        Intent intent = new Intent(this, ChatActivity.class);
        int chatSessionType = type.startsWith("$consultation$") ? 2 : 1;
        intent.putExtra("sessionType", chatSessionType);
        intent.putExtra("sessionId", groupId);
        intent.putExtra("from", "SelectGroupMemberActivity");
        if (200 != mode) {
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Record confirm returned 400: if confirmed, a ChatActivity of session type 4 is opened
        // with the returned extras plus this screen's patient and hospital, and this screen
        // closes.
        if ((1004 == requestCode)
                && (400 == resultCode)) {
            boolean confirm = data.getBooleanExtra("confirm", false);
            if (confirm) {
                Intent intent = new Intent(this, ChatActivity.class);
                int mMode = data.getIntExtra("mMode", -1);
                String from = data.getStringExtra("from");
                String selectTime = data.getStringExtra("selectTime");
                String shareRecordToken = data.getStringExtra("shareRecordToken");
                String sessionId = data.getStringExtra("sessionId");

                intent.putExtra("mMode", mMode);
                intent.putExtra("from", from);
                intent.putExtra("confirm", true);
                intent.putExtra("selectTime", selectTime);
                intent.putExtra("shareRecordToken", shareRecordToken);
                intent.putExtra("hospital", hospital);
                intent.putExtra("patient", patient);
                intent.putExtra("sessionType", 4);
                intent.putExtra("sessionId", sessionId);
                startActivity(intent);
                finish();
            } else {
                // Declining drops every pick, so the label is reset to the map size, which is 0.
                selectMap.clear();
                onSelectionCountChanged(selectMap.size());
            }
        } else if ((1004 == requestCode)
                && (1003 == resultCode)) {
            // Record confirm returned 1003: same forwarding as above, except the confirm flag is
            // passed through instead of forced to true.
            Intent intent = new Intent(this, ChatActivity.class);
            int mMode = data.getIntExtra("mMode", -1);
            String from = data.getStringExtra("from");
            boolean confirm = data.getBooleanExtra("confirm", false);
            String selectTime = data.getStringExtra("selectTime");
            String shareRecordToken = data.getStringExtra("shareRecordToken");
            String sessionId = data.getStringExtra("sessionId");

            intent.putExtra("mMode", mMode);
            intent.putExtra("from", from);
            intent.putExtra("confirm", confirm);
            intent.putExtra("selectTime", selectTime);
            intent.putExtra("shareRecordToken", shareRecordToken);
            intent.putExtra("hospital", hospital);
            intent.putExtra("patient", patient);
            intent.putExtra("sessionType", 4);
            intent.putExtra("sessionId", sessionId);
            startActivity(intent);
            finish();
        } else if ((1006 == requestCode)
                && (1005 == resultCode)) {
            // Custom record confirmed: opens the chat with the card and record, and also posts the
            // same values as a ValueCase on the default EventBus for subscribers.
            Intent intent = new Intent(this, ChatActivity.class);
            String from = data.getStringExtra("from");
            String sessionId = data.getStringExtra("sessionId");
            MedicalRecordBean bean = (MedicalRecordBean) data.getSerializableExtra("medicalRecordBean");
            CustomRecordCardBean customCard = (CustomRecordCardBean) data.getSerializableExtra("customCardBean");
            intent.putExtra("from", from);
            intent.putExtra("sessionId", sessionId);
            intent.putExtra("sessionType", 4);
            intent.putExtra("customCardBean", customCard);
            intent.putExtra("medicalRecordBean", bean);

            Map<String, Object> tempMap = new HashMap<>();
            tempMap.put("from", from);
            tempMap.put("sessionId", sessionId);
            tempMap.put("sessionType", 4);
            tempMap.put("customCardBean", customCard);
            tempMap.put("medicalRecordBean", bean);
            EventBus.getDefault().post(new ValueCase(tempMap));
            startActivity(intent);
            //通知生成病历界面关闭
            Intent intent2 = new Intent();
            intent2.putExtra("finishActivity", true);
            setResult(1001, intent2);
            // Result 1001 with finishActivity tells the caller to close; the record-creation
            // dialog and record screen are then finished by class.
            CCPApplication.getInstance().finishActivity(CreateRecordSucessDialog.class);
            CCPApplication.getInstance().finishActivity(MedicalRecordActivity.class);
            finish();
        } else if ((1002 == requestCode)
                && (1003 == resultCode)) {
            // Reply from the org-friend or expert screen: the returned map replaces selectMap
            // entirely, so picks removed there are removed here too.
            HashMap<String, Object> tempMap = (HashMap<String, Object>) data.getSerializableExtra("selectMap");
            if (tempMap == null || tempMap.size() < 0) {
                Logger.logClassMessage(SelectGroupMemberActivity.class, "onActivityResult----tempMap  == null");
                return;
            }
            selectMap.clear();
            selectMap.putAll(tempMap);
            if (selectMap == null || selectMap.size() < 0) {
                Logger.logClassMessage(SelectGroupMemberActivity.class, "onActivityResult----selectMap  == null");
                return;
            }
            List<String> userIds = new ArrayList<String>();
            Set<Map.Entry<String, Object>> lsIt = selectMap.entrySet();
            for (Map.Entry<String, Object> entry : lsIt) {
                userIds.add(entry.getKey());
            }

            // With the finish flag, confirm runs at once through performClick, which calls onClick
            // for the confirm button with the new selection.
            boolean finish = data.getBooleanExtra("finish", false);
            if (finish) {
                rightText.performClick();
            } else {
                // Otherwise each adapter user is marked selected exactly when its id is in the
                // returned map; for example ids a and c over users a, b and c leave b unselected.
                if (adapter != null) {
                    List<UserBaseInfoBean> contactList = adapter.getAllUsers();
                    for (UserBaseInfoBean bean : contactList) {
                        if (userIds.contains(bean.getUserId())) {
                            bean.setSelect(true);
                        } else {
                            bean.setSelect(false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
            onSelectionCountChanged(userIds.size());
        }
    }

    private void initListeners() {
        // 展开群组列表
        int groupCount = adapter.getGroupCount();
        // Every group starts expanded, and the header click handler below keeps it that way.
        for (int i = 0; i < groupCount; i++) {
            memberList.expandGroup(i);
        }
        // Returning true consumes header taps, so groups cannot be collapsed.
        memberList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        // Returning false leaves child taps to the list's default handling.
        memberList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                return false;
            }
        });
        // 字母触摸事件
        assortView.setOnTouchAssortListener(new AssortView.AssortListener() {
            // The popup content is inflated once per listener and reused across touches.
            View menuView = LayoutInflater.from(SelectGroupMemberActivity.this.getApplicationContext())
                    .inflate(R.layout.adress_book_atctivity_dialog_menu, null);
            TextView contentText = (TextView) menuView.findViewById(R.id.content);
            PopupWindow popupWindow;

            @Override
            public void onLetterSelected(String s) {
                // -1 means no header matches the touched letter, and the list does not move.
                int position = adapter.getGroupList().indexOf(s);
                // The "↑" entry jumps to the "#" group rather than to a header named "↑".
                if (s.equals("↑")) {
                    if ((position = adapter.getGroupList().indexOf("#")) != -1) {
                        memberList.setSelectedGroup(position);
                    }
                } else {
                    if (position != -1) {
                        memberList.setSelectedGroup(position);
                    }
                }
                // The popup is created on the first letter of a touch as a 150 by 150 window
                // without focus, shown centered over the list; later letters only change its text.
                if (popupWindow != null) {
                    contentText.setText(s);
                } else {
                    popupWindow = new PopupWindow(menuView, 150, 150, false);
                    // 显示在窗口的中间
                    popupWindow.showAtLocation(memberList, Gravity.CENTER, 0, 0);
                }
                contentText.setText(s);
            }

            @Override
            public void onSelectionReleased() {
                // Release dismisses and drops the popup, so the next touch creates a new one.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                popupWindow = null;
            }
        });
    }

    private void initManager() {
        contactsStore = DataManager.getInstance().getUserInfoDao();
        DataManager.getInstance().init();
    }

    /**
     * Back closes without setting a result; confirm and the two bottom entries first gather picks
     * and then act on them.
     */
    @Override
    public void onClick(View v) {
        LinkedHashMap<String, Object> ites;
        switch (v.getId()) {
            case R.id.iv_basehead_back:// 关闭
                finish();
                break;
            case R.id.tv_basehead_right_text:// 确定
                // The adapter's picks are added on top of selectMap and never remove earlier
                // entries; an empty result shows a toast and stops.
                ites = new LinkedHashMap<>();
                if (null != adapter) {
                    ites = adapter.getSelectedMap();
                }
                if ((selectMap != null) && (ites != null) && (ites.size() > 0)) {
                    selectMap.putAll(ites);
                } else {
                    Logger.logClassMessage(SelectGroupMemberActivity.class, "onClick----tv_basehead_right_text：tempMap == null");
                }
                if ((selectMap == null) || (selectMap.size() < 1)) {
                    ToastUtils.showShortToast(StringUtils.getStringResource(R.string.please_least_select_one_people));
                    return;
                }
                // Modes 0, 2 and 3 return selectMap with RESULT_OK; 1 and 6 return consultation
                // members with 201; 4 closes; 5 and 200 go to record confirmation; 7 returns the
                // map; any other mode creates a group chat.
                switch (mode) {
                    case 0:
                    case 2:
                    case 3: {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("selectMap", selectMap);
                        setResult(RESULT_OK, resultIntent);
                        finish();
                        break;
                    }
                    case 1:
                    case 6:
                        returnConsultationMembers(selectMap);
                        break;
                    case 4:
                        finish();
                        break;
                    case 5:
                        toCustomRecordConfirm();
                        break;
                    case 7:
                        returnSelectedMap();
                        break;
                    case 200:
                        toRecordDiscussion();
                        break;
                    default:
                        createGroupChat(selectMap);
                        break;
                }
                break;
            case R.id.ll_org_friends:// 机构好友
                // Current picks are merged before launch so the org-friend screen receives the
                // full selection.
                ites = new LinkedHashMap<>();
                if (null != adapter) {
                    ites = adapter.getSelectedMap();
                }
                if ((selectMap == null) || (ites == null) || (ites.size() <= 0)) {
                    Logger.logClassMessage(SelectGroupMemberActivity.class, "onClick----ll_org_friends：tempMaps == null");
                } else {
                    selectMap.putAll(ites);
                }
                Intent intent = new Intent(this, OrgFriendActivity.class);
                intent.putExtra("isCreateGroup", isCreateGroup);
                intent.putExtra("isConsultation", isConsultation);
                intent.putExtra("isSingleSelect", isSingleSelect);
                intent.putExtra("selectMap", selectMap);
                startActivityForResult(intent, 1002);
                break;
            case R.id.ll_union_expert:// 底部网络专家
                // The expert screen gets selectMap as it is, without first merging the adapter's
                // picks.
                intent = new Intent(this, DoctorUnionActivity.class);
                intent.putExtra("isConsultation", isConsultation);
                intent.putExtra("selectMap", selectMap);
                intent.putExtra("isSingleSelect", isSingleSelect);
                startActivityForResult(intent, 1002);
                break;
        }
    }

    /**
     * The row position indexes groups directly, matching the order given to RecordGroupAdapter;
     * the custom-record path is tried first.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String groupId = groups.get(position).getGroup_id();
        if (toCustomRecordConfirmWithSession(groupId)) return;
        toRecordConfirm(groupId);
    }

    /**
     * Fills each user's sort name through TencentImManager; setupMemberList reads those names
     * right after.
     */
    private void registerMembers(List<UserBaseInfoBean> friends) {
        for (UserBaseInfoBean user : friends) {
            TencentImManager.fillSortName(user);
        }
    }

    // 创建群组
    private void createGroupChat(LinkedHashMap<String, Object> tempMap) {
        // Shows a loading dialog, names the group with the selected count plus one, so 3 picks put
        // 4 into the name, and creates a private group from the user ids in selectMap, the same
        // map passed in at its only call.
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setLayout(R.layout.dialog_login_layout);
        builder.showLoading(StringUtils.getStringResource(R.string.on_ready)).show();

        //群聊默认名称
        String groupName = String.format(StringUtils.getStringResource(R.string.group_num), tempMap.size() + 1);
        
        HashSet<String> members = new HashSet<>();
        Set<Map.Entry<String, Object>> lsIt = selectMap.entrySet();
        for (Map.Entry<String, Object> entry : lsIt) {
            members.add(entry.getKey());
        }
        
        TencentImManager.createPrivateGroup(groupName, members);
    }

    /**
     * Called by the adapter as SelectionCountListener and by onActivityResult; formats the count
     * into the confirm label, for example 2 picks give the label with 2.
     */
    @Override
    public void onSelectionCountChanged(int count) {
        String text = String.format(StringUtils.getStringResource(R.string.select_member_num), count);
        UiHelper.setTextViewText(rightText, text);
    }

    /**
     * Converts each picked value; unsupported types and blank user ids are skipped, so the list
     * can be shorter than the map. The list is returned under "consultationMembers" with result
     * 201, unless DataManager has no instance, in which case nothing is returned and the screen
     * stays open.
     */
    private void returnConsultationMembers(LinkedHashMap<String, Object> tempMap) {
        if ((tempMap == null) || (tempMap.size() < 1)) {
            Logger.logClassMessage(SelectGroupMemberActivity.class, "getConsultationMember ---- selectMap == null || selectMap.size() < 1");
            return;
        }
        ArrayList<ConsultationMember> data = new ArrayList<>();
        Set<Map.Entry<String, Object>> lsIt = tempMap.entrySet();
        for (Map.Entry<String, Object> entry : lsIt) {
            Object bean = entry.getValue();
            addConsultationMember(bean, data);
        }

        DataManager managerAccount = DataManager.getInstance();
        if (managerAccount == null) {
            Logger.logClassMessage(SelectGroupMemberActivity.class, "getConsultationMember ---- managerAccount == null");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("consultationMembers", data);
        setResult(201, intent);
        finish();
    }
    
    /**
     * Handles the three bean types that can be in selectMap: contacts from this list, org friends
     * and experts; any other value is dropped.
     */
    private void addConsultationMember(Object bean, ArrayList<ConsultationMember> data) {
        ConsultationMember member;
        if (bean instanceof UserBaseInfoBean) {
            member = toConsultationMember((UserBaseInfoBean) bean);
        } else if (bean instanceof OrgFriendBean) {
            member = orgFriendToMember((OrgFriendBean) bean);
        } else if (bean instanceof ExpertBean) {
            member = expertToMember((ExpertBean) bean);
        } else {
            member = null;
        }

        if (member == null) {
            return;
        }
        data.add(member);
    }

    /**
     * Maps expert fields with trimmed values; this is the only converter that copies a phone
     * number, and opinion text and time start empty. A blank user id gives null.
     */
    private ConsultationMember expertToMember(ExpertBean bean) {
        if ((bean == null) || StringUtils.isEmpty(bean.getUserId().trim())) {
            return null;
        }
        ConsultationMember member = new ConsultationMember();

        member.setUserId(bean.getUserId().trim());
        member.setDepartmentName(bean.getDepartment().trim());
        member.setOrgName(bean.getHospitalName().trim());
        member.setDepartmentNo(bean.getDepartCode().trim());
        member.setOrgCode(bean.getHospitalCode().trim());
        member.setRole(bean.getProfessional().trim());
        member.setGender(bean.getGender().trim());
        member.setName(bean.getName().trim());
        member.setConsultationOpinion("");
        member.setPhone(bean.getPhone().trim());
        member.setOpinionTime("");
        return member;
    }

    /**
     * Uses the friend's office as the role and leaves the phone unset.
     */
    private ConsultationMember orgFriendToMember(OrgFriendBean bean) {
        if ((bean == null) || StringUtils.isEmpty(bean.getUserId().trim())) {
            return null;
        }
        ConsultationMember member = new ConsultationMember();

        member.setUserId(bean.getUserId().trim());
        member.setDepartmentName(bean.getDeptName().trim());
        member.setOrgName(bean.getOrgName().trim());
        member.setDepartmentNo(bean.getDeptCode().trim());
        member.setOrgCode(bean.getOrgCode().trim());
        member.setRole(bean.getOffice().trim());
        member.setGender(bean.getGender().trim());
        member.setName(bean.getName().trim());
        member.setConsultationOpinion("");

        member.setOpinionTime("");
        return member;
    }

    /**
     * No department code is read from a contact, so departmentNo is set empty and the phone is
     * left unset.
     */
    private ConsultationMember toConsultationMember(UserBaseInfoBean bean) {
        if ((bean == null) || StringUtils.isEmpty(bean.getUserId().trim())) {
            return null;
        }
        ConsultationMember member = new ConsultationMember();

        member.setUserId(bean.getUserId().trim());
        member.setDepartmentName(bean.getDepartmentName().trim());
        member.setOrgName(bean.getOrgName().trim());
        member.setDepartmentNo("");
        member.setOrgCode(bean.getOrgCode().trim());
        member.setRole(bean.getRole().trim());
        member.setGender(bean.getGender().trim());
        member.setName(bean.getName().trim());
        member.setConsultationOpinion("");
        member.setOpinionTime("");
        return member;
    }

    /**
     * Mode 7 confirm: returns selectMap to the caller with RESULT_OK and closes.
     */
    private void returnSelectedMap() {
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("selectMap", selectMap);
        setResult(RESULT_OK, intent);
        finish();
    }
}
