/*
 * Shows the members of one organization as a list grouped by department and indexed by the first
 * pinyin letter of each department, and in consultation or group-creation mode lets the user pick
 * members. Data flows from registerReceivers through loadOrgFriends and onFriendsLoaded, which
 * stores members through the DAO, to showFriendList. showFriendList sorts them and has
 * buildItemList flatten them into itemList rows plus the sectionPositions index read by the letter
 * bar. Selection is kept both in selectedMembers, keyed by user id, and in each bean's select flag
 * drawn by the adapter. The map goes back to the caller with result code 1001.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.searchorg.SearchOrgActivity;
import com.elviro.annetconsultation.activity.userdetail.UserDetailActivity;
import com.elviro.annetconsultation.adapter.OrgFriendsAdapter;
import com.elviro.annetconsultation.bean.DataAccountBaseInfoBean;
import com.elviro.annetconsultation.bean.FriendsBaseInfoBean;
import com.elviro.annetconsultation.bean.ItemBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.OrgFriendBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.database.DataManager;
import com.elviro.annetconsultation.database.FriendsBaseInfoDao;
import com.elviro.annetconsultation.engine.HospitalRepository;
import com.elviro.annetconsultation.session.ConsultationRemoteApi;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.tencent.TencentImManager;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.view.AssortView;
import com.elviro.annetconsultation.yblxt.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as click listener both for the title bar views and search box (onClick) and for list rows
 * through the adapter (onItemClick).
 */
public class OrgFriendListNewActivity extends BaseActivity implements View.OnClickListener, OrgFriendsAdapter.OrgFriendClickListener {

    /**
     * The adapter receives this same list at construction, so rows are rebuilt by clearing and
     * refilling it in place, never by assigning a new list.
     */
    private List<ItemBean> itemList = new ArrayList<>();//好友列表集合
    /**
     * Holds the same bean objects as the member rows in itemList, so select flags changed here
     * show up in the list; it is also what the search screen receives.
     */
    private List<OrgFriendBean> orgFriendList = new ArrayList<>();//医生数据
    private OrgFriendsAdapter friendsAdapter; // 好友列表
    private RecyclerView friendsRecyclerView; // recyclerView
    private AssortView assortView;
    /**
     * Maps a section letter, or "↑" for a leading "!" section, to the index of its header row in
     * itemList; rebuilt by buildItemList and read when the letter bar is touched.
     */
    private HashMap<String, Integer> sectionPositions = new HashMap<>();
    /**
     * Kept so that scrollToSection can remove the previous listener before adding a new one.
     */
    private RecyclerView.OnScrollListener sectionScrollListener;

    private LinearLayout searchLayout;
    private String orgName = "";
    /**
     * isConsultation and isCreateGroup both switch the screen into selection mode: member rows
     * become type 4, the signed-in user is hidden and the selection is returned on exit.
     */
    private boolean isConsultation = false;//会诊传值
    private boolean isCreateGroup;
    /**
     * When set, each click handled by onFriendClicked leaves at most one entry in selectedMembers.
     */
    private boolean isSingleSelect;

    /**
     * User id to selected member; starts from the caller's selectMap and is what gets returned.
     * Values added on this screen are OrgFriendBean objects, while entries from the caller or the
     * search screen keep whatever type they arrived with.
     */
    private LinkedHashMap<String, Object> selectedMembers; //选中好友
    /**
     * When set, finish() empties the selection before returning it.
     */
    private boolean isConsultationCenter;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // initViews runs before registerReceivers because loading, started there, ends with
        // friendsAdapter.notifyDataSetChanged() and needs the adapter in place.
        setContentView(R.layout.activity_org_friend_list_new);
        initViews();
        registerReceivers();
    }


    /**
     * Reads the launch extras: it expects a NewHospitalBean under "hospital", since getOrgCode is
     * called on it without a null check, then sets the title and selection mode and starts
     * loading.
     */
    private void registerReceivers() {
        Intent intent = getIntent();
        NewHospitalBean hospital = (NewHospitalBean) intent.getSerializableExtra("hospital");
        String orgCode = hospital.getOrgCode();
        orgName = hospital.getOrgName();
        UiHelper.setTextViewText(titleText, orgName);

        isConsultation = intent.getBooleanExtra("isConsultation", false);
        isCreateGroup = intent.getBooleanExtra("isCreateGroup", false);
        isSingleSelect = intent.getBooleanExtra("isSingleSelect", false);
        intent.getBooleanExtra("needSelect", false);
        isConsultationCenter = intent.getBooleanExtra("isConsultationCenter", false);
        selectedMembers = new LinkedHashMap<>();
        // In selection mode the caller must also pass "selectMap"; putAll is given the extra
        // directly, so a missing map fails here.
        if (isConsultation || isCreateGroup) {
            selectedMembers.putAll((Map<? extends String, ?>) getIntent().getSerializableExtra("selectMap"));
            rightText.setVisibility(View.VISIBLE);
            // The counter text is the select_member_num format filled with the number of
            // preselected members, e.g. 2 for a map holding two ids.
            String selectMemberNum = String.format(StringUtils.getStringResource(R.string.select_member_num), selectedMembers.size());
            UiHelper.setTextViewText(rightText, selectMemberNum);
            rightText.setTextColor(getResources().getColor(R.color.common_font_black));
            rightText.setOnClickListener(this);
        }

        // With an empty org code nothing is requested and the list stays empty.
        if (StringUtils.isEmpty(orgCode)) {
            Logger.logClassMessage(OrgFriendListNewActivity.class, "选择医院的机构编码为空！");
        } else {
            loadOrgFriends(orgCode);
        }
    }

    /**
     * Builds the title bar, the list with its adapter, and the letter bar; the letter bar's
     * scrolling uses the layout manager created here.
     */
    private void initViews() {
        initHeadViews();
        titleBarView.setBackgroundResource(R.color.common_base_head);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        rightIcon.setVisibility(View.INVISIBLE);
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backIcon.setOnClickListener(this);

        searchLayout = (LinearLayout) findViewById(R.id.ll_contacts_search);
        assortView = (AssortView) findViewById(R.id.assort_friends_list);
        friendsRecyclerView = (RecyclerView) findViewById(R.id.rv_friends_list);
        friendsAdapter = new OrgFriendsAdapter(this, itemList);
        friendsAdapter.setOnItemClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        friendsRecyclerView.setLayoutManager(layoutManager);
        friendsRecyclerView.setAdapter(friendsAdapter);

        searchLayout.setOnClickListener(this);
        // The popup view is inflated once when the listener is created; the PopupWindow itself is
        // created on the first letter of a touch, reused while the finger moves and dropped on
        // release.
        assortView.setOnTouchAssortListener(new AssortView.AssortListener() {
            View popupView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.adress_book_atctivity_dialog_menu, null);
            TextView contentText = (TextView) popupView.findViewById(R.id.content);
            private PopupWindow popupWindow;
            @Override
            public void onLetterSelected(String letter) {
                if (popupWindow != null) {
                    contentText.setText(letter);
                } else {
                    // 150 by 150 pixels, not focusable, centered over the list.
                    popupWindow = new PopupWindow(popupView, 150, 150, false);
                    popupWindow.showAtLocation(friendsRecyclerView, Gravity.CENTER, 0, 0);
                }
                contentText.setText(letter);
                // A letter with no header row in sectionPositions, e.g. one that no department
                // starts with, only updates the popup and leaves the scroll position alone.
                Integer position = sectionPositions.get(letter);
                if (position == null) {
                    return;
                }
                scrollToSection(layoutManager, position);
            }

            @Override
            public void onSelectionReleased() {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                popupWindow = null;
            }
        });
    }


    /**
     * Hands the full member list and the current selection to the search screen; request code 1002
     * is what onActivityResult matches its answer against.
     */
    private void openSearch() {
        Intent intent = new Intent(this, SearchOrgActivity.class);
        intent.putExtra("orgList", (Serializable) orgFriendList);
        intent.putExtra("selectMap", selectedMembers);
        intent.putExtra("isSelect", isConsultation || isCreateGroup);
        intent.putExtra("isSingleSelect", isSingleSelect);
        startActivityForResult(intent, 1002);
    }

    /**
     * Hides the counter when nothing is selected; otherwise shows the count and makes it
     * clickable, since it may have been hidden earlier.
     */
    private void updateSelectionButton() {
        if (selectedMembers == null || selectedMembers.size() < 1) {
            rightText.setVisibility(View.GONE);
        } else {
            String selectMemberNum = String.format(StringUtils.getStringResource(R.string.select_member_num), selectedMembers.size());
            UiHelper.setTextViewText(rightText, selectMemberNum);
            UiHelper.setTextColorRes(rightText, R.color.common_font_black);
            rightText.setVisibility(View.VISIBLE);
            rightText.setOnClickListener(this);
        }
    }

    /**
     * Marks members with an empty department as "!" in place, so they still get a sort key and a
     * group; the returned list is the same instance that was passed in.
     */
    private List<OrgFriendBean> markEmptyDeptNames(List<OrgFriendBean> list) {
        // 给科室为空的标记容错字符
        for (OrgFriendBean orgFriendBean : list) {
            if (StringUtils.isEmpty(orgFriendBean.getDeptName())) {
                orgFriendBean.setDeptName("!");
            }
        }
        return list;
    }

    /**
     * Returns each trimmed department name once, in the order first met; it is called after
     * sorting, so the result follows the sorted member order. For example "Surgery " and "Surgery"
     * collapse to one entry.
     */
    private List<String> collectDeptNames(List<OrgFriendBean> list) {
        // 去重，若包含空格去除重复项
        List<String> deptNameList = new ArrayList<>();
        for (OrgFriendBean orgFriendBean : list) {
            String deptName = orgFriendBean.getDeptName();
            if (StringUtils.isEmpty(deptName)) {
                continue;
            }
            deptName = deptName.trim();
            if (!deptNameList.contains(deptName)) {
                deptNameList.add(deptName);
            }
        }
        return deptNameList;
    }

    /**
     * Maps each department name to the uppercase first letter of its pinyin when that is A to Z,
     * and to "!" otherwise.
     */
    private HashMap<String, String> buildIndexLetters(List<String> list) {
        // 获取科室名称拼音首字母，并准备标记
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < list.size(); i++) {
            String deptName = list.get(i);
            String pinyin = StringUtils.getFirstPinyinLetter(deptName);
            if (pinyin == null) {
                // 无拼音标记为 '!'
                map.put(deptName, "!");
            } else {
                // 首字符大写
                pinyin = pinyin.toUpperCase();
                // 获取首字符 ASCII 码值
                int ascii = (int) pinyin.charAt(0);
                // 65 to 90 are 'A' to 'Z': a result of "k" becomes "K" (75) and is kept, while "3"
                // (51) is mapped to "!".
                if (ascii >= 65 && ascii <= 90) {
                    // 大写英文，提取第一个字母
                    map.put(deptName, pinyin.substring(0, 1));
                } else {
                    // 其他情况标记为 '!'
                    map.put(deptName, "!");
                }
            }
        }
        return map;
    }

    private void loadOrgFriends(String orgCode) {
        DialogUtils.showMessageProgressDialog(this, StringUtils.getStringResource(R.string.on_load_org_friends_data));
        // The Object overload is the success path and the String overload the failure path; both
        // close the progress dialog.
        HospitalRepository.getInstance().getOrgFriends(orgCode, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                DialogUtils.dismissProgressDialog();
                @SuppressWarnings({"CheckResult", "unchecked"})
                List<OrgFriendBean> orgFriendList = (List<OrgFriendBean>) result;
                if (orgFriendList != null && orgFriendList.size() > 0) {
                    if (isConsultation || isCreateGroup) {
                        // In selection mode the signed-in user is removed so nobody can select
                        // themselves; Iterator.remove is used because removing inside a for-each
                        // loop would throw ConcurrentModificationException.
                        Iterator<OrgFriendBean> iterator = orgFriendList.iterator();
                        while (iterator.hasNext()) {
                            OrgFriendBean bean = iterator.next();
                            if (UserSession.getUserId().equals(bean.getUserId())) {
                                iterator.remove();
                            }
                        }
                    }
                    // A null or empty result shows nothing further; the list keeps its previous
                    // rows.
                    OrgFriendListNewActivity.this.onFriendsLoaded(orgFriendList);
                }
            }

            @Override
            public void onResult(String result) {
                DialogUtils.dismissProgressDialog();
                Logger.logClassMessage(SearchActivity.class, "searchNewFriends ---- " + result);
            }
        });
    }

    /**
     * Sorts by the uppercase pinyin of the department name, a space and the member name, so
     * members come out grouped by department and ordered by name within it. Keys are computed once
     * per bean into a map instead of inside the comparator, which would convert them again on
     * every comparison.
     */
    private void sortByPinyin(List<OrgFriendBean> list) {
        HashMap<OrgFriendBean, String> map = new HashMap<>();
        for (int i = 0; i < list.size(); i++) {
            OrgFriendBean bean = list.get(i);
            String combinedName = bean.getDeptName().trim() + ' ' + bean.getName().trim();
            String upperPinyin = StringUtils.toPinyin(combinedName).toUpperCase();
            // 首字符不是英文，前面追加容错字符 '!'
            if (upperPinyin.charAt(0) < 65 || upperPinyin.charAt(0) > 90) {
                // '!' (33) sorts before 'A' (65), so these entries come first.
                upperPinyin = "!" + upperPinyin;
            }
            map.put(bean, upperPinyin);
        }
        // Returns the sign of String.compareTo, so equal keys keep their relative order under the
        // stable Collections.sort.
        Collections.sort(list, (o1, o2) -> {
            String p1 = map.get(o1);
            String p2 = map.get(o2);
            // 比较拼音大小
            if (p1.compareTo(p2) > 0) {
                return 1;
            } else if (p1.compareTo(p2) < 0) {
                return -1;
            } else {
                return 0;
            }
        });
    }

    /**
     * Trims names in place before they are saved and used in sort keys.
     */
    private void trimNames(List<OrgFriendBean> list) {
        for (OrgFriendBean orgFriendBean : list) {
            orgFriendBean.setName(orgFriendBean.getName().trim());
        }
    }

    /**
     * Returns without showing anything if the list is empty, the data manager or DAO is
     * unavailable, or the conversion yields no beans; otherwise stores the converted members
     * together with orgName and then displays them.
     */
    protected void onFriendsLoaded(List<OrgFriendBean> orgFriends) {
        if (orgFriends == null || orgFriends.size() < 1) {
            return;
        }
        trimNames(orgFriends);

        DataManager dataModManager = DataManager.getInstance();
        if (dataModManager == null) {
            return;
        }
        FriendsBaseInfoDao userDao = dataModManager.getExtraDao();
        if (userDao == null) {
            return;
        }

        List<FriendsBaseInfoBean> allUsers = TencentImManager.orgFriendsToBeans(orgFriends, orgName);
        if (allUsers == null || allUsers.size() < 1) {
            return;
        }
        userDao.saveBaseInfos(allUsers);
        showFriendList(orgFriends);
    }

    /**
     * Only sets flags to true for ids present as keys; clearing flags of members no longer
     * selected is left to removeUnselectedFriends and onFriendClicked.
     */
    public void markSelectedFriends(List<OrgFriendBean> list) {
        for (String key : selectedMembers.keySet()) {
            for (OrgFriendBean bean : list) {
                if (key.equals(bean.getUserId())) {
                    // 设置被选中的好友item,在好友列表中显示对勾
                    bean.setSelect(true);
                }
            }
        }
    }


    /**
     * In selection mode every exit, including the back button, returns selectMap with result code
     * 1001; for the consultation center the map is emptied first, so the caller receives an empty
     * selection.
     */
    @Override
    public void finish() {
        if (isConsultation || isCreateGroup) {
            Intent intent = new Intent();
            if (friendsAdapter != null) {
                if (isConsultationCenter) {
                    //只有会诊中心才清除选中的会诊成员
                    selectedMembers.clear();
                }
                intent.putExtra("selectMap", selectedMembers);
            }
            setResult(1001, intent);
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002 &&
                resultCode == 1001) {
            HashMap<String, Object> selects = (HashMap<String, Object>) data.getSerializableExtra("selectMap");
            if (selects != null && selects.size() > 0) {
                // Flags are cleared against the new map before it replaces the old one, then set
                // again from it, so each member's flag ends up matching the returned selection.
                removeUnselectedFriends(selects);
                selectedMembers.clear();
                selectedMembers.putAll(selects);
                markSelectedFriends(orgFriendList);
                friendsAdapter.notifyDataSetChanged();
                updateSelectionButton();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_basehead_back) {
            finish();

        } else if (i == R.id.ll_contacts_search) {
            openSearch();

        } else if (i == R.id.tv_basehead_right_text) {
            // The counter confirms the selection: it returns the map with an extra "finish" flag
            // and calls super.finish() directly, so the override above does not run and replace
            // this result with one lacking that flag and, for the consultation center, holding an
            // emptied map.
            if (isConsultation || isCreateGroup) {
                int count = selectedMembers.size();
                Logger.logClassMessage(OrgFriendListNewActivity.class, "finish  selectedMembers.size-->" + count);
                if (selectedMembers != null && selectedMembers.size() >= 0) {
                    Intent intent = new Intent();
                    intent.putExtra("selectMap", selectedMembers);
                    intent.putExtra("finish", true);
                    setResult(1001, intent);
                    super.finish();
                } else {
                    ToastUtils.showShortToast(StringUtils.getStringResource(R.string.please_least_select_one_people));
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws every row on each resume so the list reflects the current select flags.
        if (friendsAdapter != null && selectedMembers != null) {
            friendsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 取消不在新选择结果中的好友的选中状态
     */
    protected void removeUnselectedFriends(HashMap<String, Object> selects) {
        // Works on orgFriendList, whose beans are the ones shown in itemList, so the cleared flags
        // are drawn after the next adapter refresh.
        for (OrgFriendBean friend : orgFriendList) {
            if (!selects.containsKey(friend.getUserId())) {
                friend.setSelect(false);
            }
        }
    }

    /**
     * Order matters here: empty departments are marked before sorting because the sort key starts
     * with the department; department names are collected after sorting so they come out in list
     * order; buildItemList then relies on members of one department being adjacent.
     */
    private void showFriendList(List<OrgFriendBean> list) {
        itemList.clear();
        // orgFriendList is refilled with the same bean objects, so later flag changes on either
        // side are shared.
        orgFriendList.clear();
        orgFriendList.addAll(list);

        // 标记选中好友
        markSelectedFriends(list);
        // 标记空科室字符
        markEmptyDeptNames(list);

        // 根据科室与姓名拼音排序
        long currentTimeMillis = System.currentTimeMillis();
        sortByPinyin(list);
        Logger.logDebug("转拼音耗时：" + (System.currentTimeMillis() - currentTimeMillis));

        // 去重，提取出科室名称列表
        List<String> deptNames = collectDeptNames(list);
        // 准备科室名称拼音索引标记
        HashMap<String, String> indexLetters = buildIndexLetters(deptNames);
        // 构建排序有序列表
        buildItemList(itemList, list, deptNames, indexLetters);

        friendsAdapter.notifyDataSetChanged();

        // Closes the loading dialog opened by loadOrgFriends.
        DialogUtils.dismissProgressDialog();
    }

    /**
     * Brings the header row at position to the top of the list. A row above the screen is reached
     * with scrollToPosition alone; a visible row is moved up by its own top offset; a row below
     * the screen only becomes visible at the bottom, so the final scrollBy is left to the scroll
     * listener. For example, with rows 10 to 20 visible and target 15, child 5 is measured and the
     * list scrolls by its top.
     */
    private void scrollToSection(LinearLayoutManager layoutManager, Integer position) {
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        // A one-element array so the anonymous listener below can both read and reset the flag.
        final boolean[] isMove = {false};
        if (position <= firstVisibleItem) {
            // 当要置顶的项是在当前屏幕的项之前就用scrollToPosition
            friendsRecyclerView.scrollToPosition(position);
        } else if (position <= lastVisibleItem) {
            // 当要置顶的项已经在屏幕上显示时
            int top = friendsRecyclerView.getChildAt(position - firstVisibleItem).getTop();
            friendsRecyclerView.scrollBy(0, top);
        } else {
            // 当要置顶的项在屏幕的项之后就用scrollToPosition+标志
            friendsRecyclerView.scrollToPosition(position);
            isMove[0] = true;
        }
        // 滚动监听
        if (sectionScrollListener != null) {
            friendsRecyclerView.removeOnScrollListener(sectionScrollListener);
        }
        sectionScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (isMove[0]) {
                    isMove[0] = false;
                    // 获取要置顶的项在当前屏幕的位置，position是要置顶项在RecyclerView中的位置
                    int m = position - layoutManager.findFirstVisibleItemPosition();
                    // Guards against the target not being among the laid-out children.
                    if (m >= 0 && m < recyclerView.getChildCount()) {
                        // 获取要置顶的项(在当前屏幕中)的顶部离RecyclerView顶部的距离
                        int top = recyclerView.getChildAt(m).getTop();
                        // 最后的移动
                        recyclerView.scrollBy(0, top);
                    }
                }
            }
        };
        friendsRecyclerView.addOnScrollListener(sectionScrollListener);
    }

    /**
     * Only member rows react: type 3 opens the summary detail; type 4 toggles the row's flag,
     * redraws it and hands the member to onFriendClicked, which updates selectedMembers and,
     * except when a single-select entry is deselected, sets the flag again from the map.
     */
    private void onItemSelected(View view, int position) {
        ItemBean item = itemList.get(position);
        if (item == null) {
            return;
        }
        int type = item.getType();
        Object data = item.getData();
        if (type == 3 ||
                type == 4) {
            if (data instanceof OrgFriendBean) {
                OrgFriendBean friend = (OrgFriendBean) data;
                if (type == 3) {
                    openSummaryDetail(friend);
                } else {
                    if (friend.isSelect()) {
                        friend.setSelect(false);
                    } else {
                        friend.setSelect(true);
                    }
                    friendsAdapter.notifyItemChanged(position);
                    onFriendClicked(friend);
                    updateSelectionButton();
                }
            }
        }
    }

    /**
     * Flattens the sorted members into rows: type 1 letter header, type 2 department header, and
     * type 3 or 4 member rows, 4 in selection mode. Departments and members are walked in
     * parallel, and realPos counts rows added so sectionPositions points at each letter header.
     * For example, if the first department starts with "K" and has two members and the next starts
     * with "N", K maps to 0 (department at 1, members at 2 and 3) and N to 4.
     */
    private void buildItemList(List<ItemBean> itemList, List<OrgFriendBean> list, List<String> deptNameList, HashMap<String, String> indexLetters) {
        itemList.clear();
        sectionPositions.clear();
        if (list == null || list.size() == 0) {
            return;
        }
        if (deptNameList == null || deptNameList.size() == 0) {
            return;
        }

        int type;
        if (isConsultation || isCreateGroup) {
            type = 4;
        } else {
            type = 3;
        }

        // 记录上一科室名称拼音首字母
        String lastIndexLetter = indexLetters.get(deptNameList.get(0));
        if (lastIndexLetter == null) {
            // 无首字母标记为 '!'
            lastIndexLetter = "!";
        }
        // 记录真实布局项位置
        int realPos = 0;
        // When the first section is the "!" one, its header reads "↑" and the letter bar finds it
        // under that key.
        if ("!".equals(lastIndexLetter)) {
            itemList.add(new ItemBean(1, "↑"));
            sectionPositions.put("↑", realPos);
        } else {
            itemList.add(new ItemBean(1, lastIndexLetter));
            sectionPositions.put(lastIndexLetter, realPos);
        }
        realPos++;
        // 科室列表位置与医生列表位置
        int deptPos = 0, listPos = 0;
        while (deptPos < deptNameList.size()) {
            // 当前科室名称
            String deptName = deptNameList.get(deptPos).trim();
            // 科室名称拼音首字母
            String indexLetter = indexLetters.get(deptName);
            if (indexLetter == null) {
                // 无首字母标记为 '!'
                indexLetter = "!";
            }
            // 当前科室名称拼音首字母与上一科室名称不一致
            if (!indexLetter.equals(lastIndexLetter)) {
                // 当前科室设为上一科室
                lastIndexLetter = indexLetters.get(deptName);
                // 添加首字母项
                itemList.add(new ItemBean(1, lastIndexLetter));
                // 包含真实布局项
                sectionPositions.put(lastIndexLetter, realPos);
                realPos++;
            }

            // 添加科室名称项
            if (!"!".equals(deptName)) {
                itemList.add(new ItemBean(2, deptName));
                realPos++;
            }

            // 将属于同一科室的医生合并显示
            for (; listPos < list.size(); listPos++) {
                OrgFriendBean friend = list.get(listPos);

                // listPos is shared across departments: the loop consumes members until the first
                // whose trimmed department differs, which only groups correctly because sorting
                // put each department's members next to each other.
                if (!deptName.equals(friend.getDeptName().trim())) {
                    break;
                }
                // 添加医生简要信息项
                itemList.add(new ItemBean(type, friend));
                realPos++;
            }

            deptPos++;
        }

        // 剩余未匹配科室的医生追加到列表末尾
        if (listPos < list.size()) {
            // These rows get no header and are not recorded in sectionPositions.
            for (int i = listPos; i < list.size(); i++) {
                OrgFriendBean friend = list.get(i);
                itemList.add(new ItemBean(type, friend));
            }
        }
    }

    /**
     * Applies a click in the current mode. Single select: clicking the selected member empties the
     * map; clicking another clears the flags of previously selected members, redraws and makes
     * this member the only entry. Multi-select toggles membership and the flag together. Outside
     * selection mode the member's detail screen opens with type "OrgFriendBean".
     */
    private void onFriendClicked(OrgFriendBean bean) {
        String userId = bean.getUserId();
        if (isSingleSelect) {
            if (selectedMembers.containsKey(userId)) {
                selectedMembers.clear();
            } else {
                for (OrgFriendBean friend : orgFriendList) {
                    if (selectedMembers.containsKey(friend.getUserId())) {
                        friend.setSelect(false);
                    }
                }
                selectedMembers.clear();
                friendsAdapter.notifyDataSetChanged();
                bean.setSelect(true);
                selectedMembers.put(userId, bean);
            }
        } else if (isConsultation || isCreateGroup) {
            if (selectedMembers.containsKey(userId)) {
                selectedMembers.remove(userId);
                bean.setSelect(false);
            } else {
                selectedMembers.put(userId, bean);
                bean.setSelect(true);
            }
        } else {
            Intent intent = new Intent(this, UserDetailActivity.class);
            intent.putExtra("user", bean);
            intent.putExtra("userBeanType", "OrgFriendBean");
            startActivity(intent);
        }
    }

    // 只展示简要信息的用户详情
    private void openSummaryDetail(OrgFriendBean bean) {
        // Outside selection mode rows are type 3 and end up here, opening the detail screen in
        // summary-only mode.
        Intent intent = new Intent(this, UserDetailActivity.class);
        intent.putExtra("user", bean);
        intent.putExtra("userBeanType", "OnlyShowSummary");
        startActivity(intent);
    }


    /**
     * Entry point for row clicks from the adapter. For selection rows (type 4) of members whose
     * org code equals the fixed code compared below, the member's account data is fetched first
     * and the row is only selected if the role is "1", "2" or "3"; every other row goes straight
     * to onItemSelected.
     */
    @Override
    public void onItemClick(View view, int position) {
        ItemBean item = itemList.get(position);
        if (item == null) {
            return;
        }
        int type = item.getType();
        Object data = item.getData();
        // Starts as "" so header rows, which carry no bean, fail the code check below and are
        // handled locally.
        String orgCode = "";
        OrgFriendBean bean = null;
        if (data instanceof OrgFriendBean) {
            bean = (OrgFriendBean) data;
            orgCode = bean.getOrgCode();
        }
        // Copied to an effectively final local so the anonymous callback can use it.
        OrgFriendBean finalBean = bean;
        if (orgCode.equals("12320583467170249F") && type == 4) {
            ConsultationRemoteApi.getTempDataToken(finalBean.getUserId(), new ResultCallback() {
                @Override
                public void onResult(Object result) {

                    String response = (String) result;
                    if (StringUtils.isEmpty(response)) {
                        DialogUtils.dismissProgressDialog();
                        ToastUtils.showShortToast("获取会诊成员信息失败，请重试。");
                        return;
                    }
                    List<DataAccountBaseInfoBean> list = BeanJsonParser.parseDataAccountList(response);
                    // An unparsable or empty account list ends the click without a message.
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    String role = list.get(0).getRole();
                    if ("1".equals(role) || "2".equals(role) || "3".equals(role)) {//主治医师及以上级别才能参与会诊
                        OrgFriendListNewActivity.this.onItemSelected(view, position);
                    } else {
                        DialogUtils.dismissProgressDialog();
                        ToastUtils.showShortToast("主治医师及或以上级别可参与会诊");
                    }
                }

                @Override
                public void onResult(String error) {
                    DialogUtils.dismissProgressDialog();
                    ToastUtils.showShortToast("获取会诊成员信息失败，请重试。");
                }
            });
        } else {
            onItemSelected(view, position);
        }
    }


}
