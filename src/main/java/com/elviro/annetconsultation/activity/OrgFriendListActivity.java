/*
 * Shows one hospital's members in an expandable list grouped by the initial of their department,
 * with a side letter index. In consultation or group-creation mode it also lets the user pick
 * members and returns the picks to the caller. onCreate reads the intent, which starts an
 * asynchronous fetch through HospitalRepository. The callback drops the current user when picking,
 * saves the members through the DAO, and then bindOrgFriends sorts members by name, groups them by
 * department, orders the departments, merges them into initial groups and attaches the adapter.
 * The selection lives in selectMap: it is seeded from the intent, replaced by results from
 * SearchOrgActivity (request 1002, result 1001) and sent back with result code 1001.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.searchorg.SearchOrgActivity;
import com.elviro.annetconsultation.adapter.OrgFriendAdapter;
import com.elviro.annetconsultation.bean.FriendsBaseInfoBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.OrgFriendBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.database.DataManager;
import com.elviro.annetconsultation.database.FriendsBaseInfoDao;
import com.elviro.annetconsultation.engine.HospitalRepository;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.tencent.TencentImManager;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.view.AssortView;
import com.elviro.annetconsultation.yblxt.R;
import com.github.promeg.pinyinhelper.Pinyin;

import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as its own click, group-click and selection-count listener, so the header buttons, the
 * search bar, the list and the adapter all call back into this instance.
 */
public class OrgFriendListActivity extends BaseActivity implements View.OnClickListener, ExpandableListView.OnGroupClickListener, OrgFriendAdapter.SelectCountListener {

    private ExpandableListView expandableList;
    private AssortView assortView;
    private OrgFriendAdapter orgAdapter;
    /**
     * Keys of the final initial-letter groups, in display order. collectDeptKeys sets it, and both
     * the adapter and setupAssortView use it. bindOrgFriends has a separate local of the same name
     * that holds department names.
     */
    private List<String> deptNames;
    /**
     * Every fetched member in server order, minus the current user in picking modes; handed whole
     * to SearchOrgActivity.
     */
    private List<OrgFriendBean> orgFriends = new ArrayList<>();
    private String orgName = "";
    private boolean isConsultation = false;
    private boolean isCreateGroup = false;
    private boolean isSingleSelect = false;
    private boolean isConsultationCenter = false;
    /**
     * Selected members in insertion order. Its size drives the header count, and it is the map
     * returned to the caller.
     */
    private LinkedHashMap<String, Object> selectMap;
    private LinearLayout searchLayout;

    // 展开全部分组并设置字母索引的触摸监听
    private void setupAssortView() {
        // 设置全部展开
        if (deptNames != null && deptNames.size() != 0) {
            // Expands one group per key in the deptNames field, so every group starts open;
            // onGroupClick keeps them that way.
            for (int i = 0; i < deptNames.size(); i++) {
                expandableList.expandGroup(i);
            }
        }
        // The popup and its inflated view belong to this listener, so one index view is reused
        // across touches.
        assortView.setOnTouchAssortListener(new AssortView.AssortListener() {
            PopupWindow popupWindow;
            View menuView = LayoutInflater.from(OrgFriendListActivity.this.getApplicationContext())
                    .inflate(R.layout.adress_book_atctivity_dialog_menu, null);
            TextView menuText = menuView.findViewById(R.id.content);

            @Override
            public void onLetterSelected(String s) {
                //该字母首次出现的位置
                int position = orgAdapter.getGroups().indexOf(s);
                // The "↑" entry jumps to the group keyed "♥" if there is one. A letter with no
                // group leaves the list where it is, but the popup still shows that letter.
                if (!s.equals("↑")) {
                    if (position != -1) {
                        expandableList.setSelectedGroup(position);
                    }
                } else {
                    int index = orgAdapter.getGroups().indexOf("♥");
                    if (index != -1) {
                        expandableList.setSelectedGroup(index);
                    }
                }
                if (popupWindow != null) {
                    menuText.setText(s);
                } else {
                    // Built on the first letter of a touch as a 150 by 150 non-focusable window
                    // centred over the list; later letters in the same touch only change its text.
                    popupWindow = new PopupWindow(menuView, 150, 150, false);
                    popupWindow.showAtLocation(expandableList, Gravity.CENTER, 0, 0);
                }
                menuText.setText(s);
            }

            @Override
            public void onSelectionReleased() {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // Cleared on release so the next touch builds and shows a fresh popup.
                popupWindow = null;
            }
        });
    }

    /**
     * 读取界面传入的参数
     */
    private void readIntentExtras() {
        // 获取通过选择界面传递过来的数据
        Intent intent = getIntent();
        // Required extra: the hospital bean supplies the org code used for the fetch and the name
        // stored in orgName, which the title, adapter and saved records use.
        NewHospitalBean hospitalBean = (NewHospitalBean) intent.getSerializableExtra("hospital");
        String orgId = hospitalBean.getOrgCode();
        orgName = hospitalBean.getOrgName();
        UiHelper.setTextViewText(titleText, (Object) orgName);
        isConsultation = intent.getBooleanExtra("isConsultation", false);
        isCreateGroup = intent.getBooleanExtra("isCreateGroup", false);
        isSingleSelect = intent.getBooleanExtra("isSingleSelect", false);
        intent.getBooleanExtra("needSelect", false);
        isConsultationCenter = intent.getBooleanExtra("isConsultationCenter", false);
        selectMap = new LinkedHashMap<>();
        if (isConsultation || isCreateGroup) {
            // In picking modes the starting intent is expected to carry a "selectMap" map; its
            // entries are copied into the fresh LinkedHashMap.
            selectMap.putAll((Map<String, Object>) getIntent().getSerializableExtra("selectMap"));
            rightText.setVisibility(View.VISIBLE);
            // Header reads the formatted select_member_num string; for example, 3 preselected
            // entries give that string formatted with 3.
            String showText = String.format(StringUtils.getStringResource(R.string.select_member_num), selectMap.size());
            UiHelper.setTextViewText(rightText, (Object) showText);
            rightText.setTextColor(getResources().getColor(R.color.common_font_black));
            rightText.setOnClickListener(this);
        }

        // With an empty org code the screen only logs, no fetch happens and the list stays empty.
        if (StringUtils.isEmpty(orgId)) {
            Logger.logClassMessage(OrgFriendListActivity.class, "选择医院的机构编码为空！");
            return;
        }
        loadOrgFriends(orgId);
    }

    private void initViews() {
        initHeadViews();
        titleBarView.setBackgroundResource(R.color.common_base_head);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        rightIcon.setVisibility(View.INVISIBLE);
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backIcon.setOnClickListener(this);
        searchLayout = findViewById(R.id.ll_contacts_search);
        expandableList = findViewById(R.id.edlv_friends_list);
        assortView = findViewById(R.id.assort_friends_list);
        expandableList.setOnGroupClickListener(this);
        searchLayout.setOnClickListener(this);

    }

    private void openSearch() {
        Intent intent = new Intent(this, SearchOrgActivity.class);
        // Sends the full member list and the current selection. isSelect is true only in picking
        // modes, and the reply arrives in onActivityResult under request 1002.
        intent.putExtra("orgList", (Serializable) this.orgFriends);
        intent.putExtra("selectMap", selectMap);
        intent.putExtra("isSelect", isConsultation || isCreateGroup);
        intent.putExtra("isSingleSelect", isSingleSelect);
        startActivityForResult(intent, 1002);
    }

    private List<OrgFriendBean> markEmptyDeptNames(List<OrgFriendBean> allData) {
        // Mutates the beans in place, and the orgFriends field holds the same objects, so they
        // also get the "♥" department.
        for (OrgFriendBean friendsBaseInfoBean : allData) {
            if (StringUtils.isEmpty(friendsBaseInfoBean.getDeptName())) {
                friendsBaseInfoBean.setDeptName("♥");
            }
        }
        return allData;
    }

    private List<String> collectDeptNames(List<OrgFriendBean> allData) {
        // Distinct trimmed names in first-seen order; for example, "Surgery", " Surgery", "Eye"
        // gives ["Surgery", "Eye"].
        List<String> deptNames = new ArrayList<>();
        for (OrgFriendBean friendsBaseInfoBean : allData) {
            String temp = friendsBaseInfoBean.getDeptName();
            if (!StringUtils.isEmpty(temp)) {
                temp = temp.trim();
                if (!deptNames.contains(temp)) {
                    deptNames.add(temp);
                }
            }
        }
        return deptNames;
    }

    private void bindOrgFriends(List<OrgFriendBean> orgAllData) {
        orgFriends.clear();
        // The field is filled before sorting; sortByName returns a new list, so the field keeps
        // server order.
        orgFriends.addAll(orgAllData);
        orgAllData = sortByName(orgAllData);
        markEmptyDeptNames(orgAllData);
        // Runs after markEmptyDeptNames, so every member has a department and the empty-name check
        // here skips nothing; names are trimmed for the key list while the beans keep their
        // untrimmed department, so groupByDept compares each key with the bean's trimmed
        // department.
        List<String> deptNames = collectDeptNames(orgAllData);
        HashMap<String, List<OrgFriendBean>> orgMap = new HashMap<>();
        // Each stage returns null for empty input and the next stage passes that null on, so no
        // groups are produced.
        orgMap = groupByDept(deptNames, orgAllData);
        orgMap = sortDeptGroups(orgMap, deptNames);
        orgMap = groupByInitial(orgMap);
        // Replaces the deptNames field with the initial-letter keys, which become the adapter's
        // groups and the count for expandGroup.
        collectDeptKeys(orgMap);

        boolean needSelect = isConsultation || isCreateGroup;
        // The adapter is built only on the first bind, with the current selection and this
        // activity as count listener; later binds reattach that same adapter.
        if (orgAdapter == null) {
            orgAdapter = new OrgFriendAdapter(this, orgMap, this.deptNames, needSelect, isSingleSelect, orgName);
            orgAdapter.setSelectedUsers(selectMap);
            orgAdapter.setOnSelectCountChangedListener(this);
        }
        expandableList.setAdapter(orgAdapter);
        setupAssortView();
        // The progress dialog was already dismissed in the fetch callback; this call repeats it
        // after binding.
        DialogUtils.dismissProgressDialog();
    }

    /**
     * Orders members by sort name using StringUtils.sortByCollator; members with equal sort names
     * stay together in their incoming order. A member whose sort name is null matches no entry in
     * the sorted list and is dropped.
     */
    private List<OrgFriendBean> sortByName(List<OrgFriendBean> orgAllData) {
        List<String> sortName = new ArrayList<>();
        for (OrgFriendBean allDatum : orgAllData) {
            String name = allDatum.getSortName();
            // Keeping the names distinct stops the nested loop below from adding a member twice.
            if (!sortName.contains(name)) {
                sortName.add(name);
            }
        }
        sortName = StringUtils.sortByCollator(sortName);
        List<OrgFriendBean> data = new ArrayList<>();
        for (String s : sortName) {
            for (OrgFriendBean allDatum : orgAllData) {
                if (s.equals(allDatum.getSortName())) {
                    data.add(allDatum);
                }
            }
        }
        return data;
    }

    private void loadOrgFriends(String orgId) {
        DialogUtils.showMessageProgressDialog(this, StringUtils.getStringResource(R.string.on_load_org_friends_data));
        // The result arrives asynchronously; the progress dialog stays up until one of the two
        // callbacks runs.
        HospitalRepository.getInstance().getOrgFriends(orgId, new ResultCallback() {
            @Override
            public void onResult(Object data) {
                DialogUtils.dismissProgressDialog();
                List<OrgFriendBean> result = (List<OrgFriendBean>) data;
                // A null or empty result shows nothing and leaves the list empty.
                if (result != null && result.size() > 0) {

                    // 在会诊或创建群时，排除自己的显示
                    if (isConsultation || isCreateGroup) {
                        // Removes through the iterator so deleting the current user during the
                        // traversal does not throw ConcurrentModificationException.
                        Iterator<OrgFriendBean> it = result.iterator();
                        while (it.hasNext()) {
                            OrgFriendBean r = it.next();
                            if (UserSession.getUserId().equals(r.getUserId())) {
                                it.remove();
                            }
                        }
                    }
                    showOrgFriends(result);
                }
            }

            @Override
            public void onResult(String msg) {
                // On failure the message is only logged and the list stays empty.
                DialogUtils.dismissProgressDialog();
                Logger.logClassMessage(SearchActivity.class, "searchNewFriends ---- " + msg);
            }
        });
    }

    /**
     * 显示服务器返回的数据列表
     */
    protected void showOrgFriends(List<OrgFriendBean> orgFriends) {
        if (orgFriends == null || orgFriends.size() < 1) return;
        // Names are trimmed in place before the members are saved and grouped.
        trimNames(orgFriends);
        DataManager manager = DataManager.getInstance();
        if (manager == null) return;
        FriendsBaseInfoDao orgInfoDao = manager.getExtraDao();
        if (orgInfoDao == null) return;
        List<FriendsBaseInfoBean> orgInfoBeans = TencentImManager.orgFriendsToBeans(orgFriends, orgName);
        if (orgInfoBeans == null || orgInfoBeans.size() < 1) return;
        // Members are saved before binding, so any early return above leaves the list unbound.
        orgInfoDao.saveBaseInfos(orgInfoBeans);
        bindOrgFriends(orgFriends);
    }

    @Override
    public void finish() {
        // Runs on every exit through finish, including the back icon, so the caller always gets
        // result 1001 in picking modes.
        if (isConsultation || isCreateGroup) {
            Intent data = new Intent();
            // If the data never loaded there is no adapter, and the result intent carries no
            // selectMap.
            if (orgAdapter != null) {
                // 从adapter中重新取选中的成员
                selectMap = orgAdapter.getSelectedMap();
                // In consultation-center mode the returned map is always emptied.
                if (isConsultationCenter) {
                    selectMap.clear();
                }
                data.putExtra("selectMap", selectMap);
            }
            this.setResult(1001, data);
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002 && resultCode == 1001) {
            HashMap<String, Object> map = (HashMap<String, Object>) data.getSerializableExtra("selectMap");
            // A missing or empty map from the search screen leaves the current selection as it
            // was.
            if (map != null && map.size() > 0) {
                selectMap.clear();
                selectMap.putAll(map);
                if (orgAdapter != null) {
                    orgAdapter.setSelectedUsers(selectMap);
                }
            }
        }
    }

    // 事件监听器
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_basehead_back:
                finish();
                break;
            case R.id.tv_basehead_right_text:
                if (isConsultation || isCreateGroup) {
                    int size = selectMap.size();
                    Logger.logClassMessage(OrgFriendListActivity.class, "finish  selectedMembers.size-->" + size);
                    // Confirming needs at least one selected member; otherwise a toast asks for
                    // one.
                    if (selectMap == null || selectMap.size() < 1) {
                        ToastUtils.showShortToast(StringUtils.getStringResource(R.string.please_least_select_one_people));
                    } else {
                        Intent data = new Intent();
                        data.putExtra("selectMap", selectMap);
                        data.putExtra("finish", true);
                        this.setResult(1001, data);
                        // Calls super.finish, bypassing this class's finish, so the field
                        // selectMap is returned with "finish" set to true and no
                        // consultation-center clearing happens.
                        super.finish();
                    }
                }
                break;
            case R.id.ll_contacts_search:
                openSearch();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_friend_list);
        // Views must be bound before readIntentExtras, which writes the header's title and right
        // text.
        initViews();
        readIntentExtras();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Android delivers onActivityResult before onResume, so a selection returned from search
        // is drawn here.
        if (orgAdapter != null && selectMap != null) {
            orgAdapter.notifyDataSetChanged();
        }
    }

    private HashMap<String, List<OrgFriendBean>> groupByDept(List<String> deptNames, List<OrgFriendBean> allData) {
        if (deptNames == null || deptNames.size() < 1) return null;
        if (allData == null || allData.size() < 1) return null;

        // A LinkedHashMap keeps the group order of deptNames.
        LinkedHashMap<String, List<OrgFriendBean>> groupedData = new LinkedHashMap<>();
        for (String deptName : deptNames) {
            List<OrgFriendBean> dataOfDept = new ArrayList<>();
            for (OrgFriendBean data : allData) {
                // Compares against the bean's trimmed department, so "Eye " and "Eye" both land
                // under "Eye". Within a department, members keep the name order of allData.
                if (data.getDeptName() != null && deptName.equals(data.getDeptName().trim())) {
                    dataOfDept.add(data);
                }
            }
            groupedData.put(deptName, dataOfDept);
        }
        return groupedData;
    }

    /**
     * 收集一下科室名称
     */
    private void collectDeptKeys(HashMap<String, List<OrgFriendBean>> groupedData) {
        // A null or empty map leaves the previous deptNames field unchanged.
        if (groupedData == null || groupedData.size() < 1) return;
        deptNames = new ArrayList<>();
        for (String key : groupedData.keySet()) {
            deptNames.add(key);
        }
    }

    /**
     * 按科室的首字母分组
     */
    private HashMap<String, List<OrgFriendBean>> groupByInitial(HashMap<String, List<OrgFriendBean>> groupedData) {
        if (groupedData == null || groupedData.size() < 1) return null;
        // 初始化一下分组的数据
        LinkedHashMap<String, List<OrgFriendBean>> map2 = new LinkedHashMap<>();
        Iterator<Map.Entry<String, List<OrgFriendBean>>> it1
                = groupedData.entrySet().iterator();
        List<String> listTmp = new ArrayList<>();
        while (it1.hasNext()) {
            listTmp.add(it1.next().getKey().toString());
        }

        // 收集分组用的键
        List<String> groupKeys = new ArrayList<>();
        for (String s : listTmp) {
            // Group key is the first character of whatever Pinyin.toPinyin returns for the
            // department name's first character; departments that map to the same first character
            // are merged into one group, in the department order of groupedData.
            String w = Pinyin.toPinyin(s.charAt(0));
            w = w + "";
            String g = (w.charAt(0)) + "";
            if (!groupKeys.contains(g)) {
                groupKeys.add(g);
            }
        }

        // For each key, every department is scanned again and the matching member lists are
        // concatenated in the department order of groupedData.
        for (String groupKey : groupKeys) {
            List<OrgFriendBean> dataOfGroup = new ArrayList<>();
            Iterator<Map.Entry<String, List<OrgFriendBean>>> it
                    = groupedData.entrySet().iterator();
            while (it.hasNext()) {
                String s = it.next().getKey().toString();
                String w = Pinyin.toPinyin(s.charAt(0));
                w = w + "";
                String keyStr = (w.charAt(0)) + "";
                if (groupKey.equals(keyStr)) {
                    dataOfGroup.addAll(groupedData.get(s));
                }
            }
            // Keys go in the order their initial first appears, which follows the department order
            // from sortDeptGroups.
            map2.put(groupKey, dataOfGroup);
        }
        return map2;
    }

    private void trimNames(List<OrgFriendBean> orgFriends) {
        for (OrgFriendBean orgFriend : orgFriends) {
            String name = orgFriend.getName();
            // Each member's name must be non-null here.
            name = name.trim();
            orgFriend.setName(name);
        }
    }

    private LinkedHashMap<String, List<OrgFriendBean>> sortDeptGroups(HashMap<String, List<OrgFriendBean>> groupedData, List<String> deptNames) {
        if (deptNames == null || deptNames.size() < 1) return null;
        if (groupedData == null || groupedData.size() < 1) return null;
        LinkedHashMap<String, List<OrgFriendBean>> sortedMap = new LinkedHashMap<>();
        // Keys of the map from StringUtils.buildPinyinIndexMap are sorted with an English
        // collator. Their values are then taken in that order, and those values must be keys of
        // groupedData.
        LinkedHashMap<String, String> departMap = StringUtils.buildPinyinIndexMap(deptNames);
        List<String> sortList = new ArrayList<>();
        Iterator<Map.Entry<String, String>> it = departMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            String value = entry.getKey().toString();
            sortList.add(value);
        }
        Collections.sort(sortList, Collator.getInstance(Locale.ENGLISH));
        LinkedHashMap<String, String> departMap2 = new LinkedHashMap<>();
        for (int i = 0; i < sortList.size(); i++) {
            // Reversing the map into departMap2 turns the sorted keys back into department names.
            // If two keys share a department, that department keeps its first position.
            departMap2.put(departMap.get(sortList.get(i)), sortList.get(i));
        }

        List<String> deptList = new ArrayList<>();
        Iterator<Map.Entry<String, String>> it2 = departMap2.entrySet().iterator();
        while (it2.hasNext()) {
            Map.Entry<String, String> entry = it2.next();
            String value = entry.getKey().toString();
            deptList.add(value);
        }

        // Tags list positions for the adapter. For a department of three members this gives
        // "first", the middle member unchanged, and "last".
        for (int i = 0; i < deptList.size(); i++) {
            List<OrgFriendBean> dataList = groupedData.get(deptList.get(i));
            for (int j = 0; j < dataList.size(); j++) {
                if (j == 0) {
                    dataList.get(j).setPosition("first");//第一条
                } else if (dataList.size() == (j + 1)) {
                    dataList.get(j).setPosition("last");//最后一条
                }
                // A one-member department first gets "first", which this then overwrites with
                // "onlyFirst".
                if (1 == dataList.size()) {
                    dataList.get(j).setPosition("onlyFirst");
                }
            }
            sortedMap.put(deptList.get(i), dataList);
        }
        return sortedMap;
    }

    @Override
    public void onSelectCountChanged(int selectCount) {
        // The adapter reports the new count and only the header text is refreshed.
        String showText = String.format(StringUtils.getStringResource(R.string.select_member_num), selectCount);
        UiHelper.setTextViewText(rightText, (Object) showText);
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true consumes the click, so the list's default collapse never runs and groups
        // stay expanded.
        return true;
    }
}
