/*
 * Shows the contact list as an always-expanded list grouped by initial, with a "♥" group first
 * that holds a new-friends entry and, unless the theme is 1, a customer-service entry. Each resume
 * fetches the user DAO, starts a contact sync, rebuilds the groups from the DAO and updates the
 * unread-notice flag. A main-thread EventBus event with a non-null value triggers the same
 * rebuild. A side letter index jumps to the matching group and shows the letter in a small
 * centered popup while touched. loadFriendData must run before refreshFriendList, and
 * refreshFriendList before refreshNewFriendNotice, since each reads state the previous one sets.
 */
package com.elviro.annetconsultation.fragment.friendaddress;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.adapter.ContactsExpandableAdapter;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.database.DataManager;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.database.SystemMsgStore;
import com.elviro.annetconsultation.database.UserBaseInfoDao;
import com.elviro.annetconsultation.engine.event.ObjectCarrier;
import com.elviro.annetconsultation.tencent.IMMessageHandler;
import com.elviro.annetconsultation.tencent.TencentImManager;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.view.AssortView;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FriendAddressFragment extends Fragment {
    private View rootView;
    private ExpandableListView listView;
    private AssortView assortView;
    private PopupWindow popupWindow;
    private ContactsExpandableAdapter friendAdapter;
    private UserBaseInfoDao friendDataSource;
    private SystemMsgStore noticeManager;
    /**
     * LinkedHashMap keeps insertion order, so groups display in the order they are put: "♥" first,
     * then the initial groups; the keys double as the group titles given to the adapter.
     */
    private LinkedHashMap<String, List<UserBaseInfoBean>> friendGroups = new LinkedHashMap<>();
    /**
     * Uses the looper of the thread that constructs the fragment; its pending delayed reloads are
     * removed in onDestroy so none runs after destruction.
     */
    private final Handler retryHandler = new Handler();

    /**
     * Expands every group, consumes group clicks so headers can never collapse, and leaves child
     * clicks to default handling; it runs after every refresh so newly added groups are expanded
     * too, installing a fresh letter listener each time.
     */
    private void setupListeners() {
        for (int i = 0; i < friendAdapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
        listView.setOnGroupClickListener((parent, v, g, id) -> true);
        listView.setOnChildClickListener((parent, v, g, c, id) -> false);
        assortView.setOnTouchAssortListener(new AssortView.AssortListener() {
            // Inflated once per listener instance and reused for every letter shown during its
            // touches.
            View menuView = LayoutInflater.from(getActivity()).inflate(R.layout.adress_book_atctivity_dialog_menu, null);
            TextView contentView = menuView.findViewById(R.id.content);

            @Override
            public void onLetterSelected(String title) {
                // indexOf returns -1 when no group has that title, in which case the list does not
                // move.
                int index = friendAdapter.getGroupList().indexOf(title);
                if (!title.equals("↑")) {
                    if (index != -1) {
                        listView.setSelectedGroup(index);
                    }
                } else {
                    // For "↑" the list goes to a "↑" group if one exists, otherwise to the top
                    // group, index 0.
                    int index1 = friendAdapter.getGroupList().indexOf(title);
                    if (index1 != -1) {
                        listView.setSelectedGroup(index1);
                    } else {
                        listView.setSelectedGroup(0);
                    }
                }
                // The popup is created only on the first letter of a touch; later letters just
                // change its text, so dragging across the index never stacks windows; it is 150 by
                // 150 pixels, centered over the list, and not focusable.
                if (popupWindow == null) {
                    popupWindow = new PopupWindow(menuView, 150, 150, false);
                    popupWindow.showAtLocation(listView, Gravity.CENTER, 0, 0);
                }
                contentView.setText(title);
            }

            @Override
            public void onSelectionReleased() {
                if (popupWindow != null)
                    popupWindow.dismiss();
                // Cleared so the next touch creates a new popup.
                popupWindow = null;
            }
        });
    }

    /**
     * Rebuilds the groups from scratch: reads all users, fills their sort names, collects and
     * collator-sorts those names, puts the special group first, then adds the groups built from
     * users and sorted names; titles are read back from the map so they match its order.
     */
    private void refreshFriendList() {
        friendGroups.clear();
        List<UserBaseInfoBean> friends = friendDataSource.getAllUsers();
        // Sort names must be filled before the loop below collects them.
        cacheUsers(friends);
        List<String> initials = new ArrayList<>();
        for (UserBaseInfoBean user : friends) {
            initials.add(user.getSortName());
        }
        initials = StringUtils.sortByCollator(initials);

        // Put before putAll so "♥" comes first in iteration order; a later put under the same key
        // would replace its value but keep that position.
        addSpecialGroups(friendGroups);
        friendGroups.putAll(StringUtils.groupUsersByInitial(friends, initials));

        List<String> allInitials = new ArrayList<>();
        allInitials.clear();
        for (Map.Entry<String, List<UserBaseInfoBean>> item : friendGroups.entrySet()) {
            allInitials.add(item.getKey().toString());
        }
        // The adapter is created on the first refresh only; later refreshes hand the existing
        // adapter the new titles and map.
        if (friendAdapter == null) {
            friendAdapter = new ContactsExpandableAdapter(getContext(), friendGroups, allInitials, false);
            listView.setAdapter(friendAdapter);
        } else {
            friendAdapter.setGroups(allInitials);
            friendAdapter.setChildrenMap(friendGroups);
        }
        friendAdapter.notifyDataSetChanged();
        setupListeners();
    }

    /**
     * Must run before refreshFriendList, which reads friendDataSource; the list is then built from
     * whatever the DAO returns at that moment.
     */
    private void loadFriendData() {
        friendDataSource = DataManager.getInstance().getUserInfoDao();
        TencentImManager.syncContacts();
    }

    /**
     * Flags the first "♥" entry, the new-friends entry, when any system message is unread: a count
     * of 3 gives true, 0 gives false; relies on refreshFriendList having created the group and the
     * adapter.
     */
    private void refreshNewFriendNotice() {
        noticeManager = DbManager.getInstance().getSystemMsgStore();
        int i = noticeManager.countUnread();
        friendGroups.get("♥").get(0).setNotice(i > 0);
        friendAdapter.notifyDataSetChanged();
    }

    /**
     * EventBus throws if an already registered subscriber registers again, and onCreateView can
     * run more than once for this fragment.
     */
    private void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    private void cacheUsers(List<UserBaseInfoBean> users) {
        for (UserBaseInfoBean user : users) {
            TencentImManager.fillSortName(user);
        }
    }

    /**
     * The root view is cached, so a recreated view reuses the same list and index; views are
     * looked up only on first inflation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        registerEventBus();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_friend_address, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        retryHandler.removeCallbacksAndMessages(null);
    }

    /**
     * When the fragment is shown again and the adapter exists but has no groups, the load and
     * rebuild are retried after 500 ms; with no adapter yet, nothing is scheduled.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (friendAdapter != null && friendAdapter.getGroupCount() < 1) {
                retryHandler.postDelayed(() -> {
                    loadFriendData();
                    refreshFriendList();
                }, 500);
            }
        }
    }

    /**
     * Delivered on the main thread; any ObjectCarrier with a non-null value rebuilds the list and
     * notice, whatever it carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ObjectCarrier event) {
        if (event.getValue() == null) return;
        refreshFriendList();
        refreshNewFriendNotice();
    }

    /**
     * Clears the message callback and dismisses an open letter popup so it does not stay on screen
     * while the fragment is paused.
     */
    @Override
    public void onPause() {
        IMMessageHandler.setMessageCallback(null);
        if (popupWindow != null)
            popupWindow.dismiss();
        popupWindow = null;
        super.onPause();
    }

    /**
     * Full reload on every resume, in the required order: DAO, list, then notice.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadFriendData();
        refreshFriendList();
        refreshNewFriendNotice();
    }

    /**
     * Writes into the map passed in, which shadows the field; the new-friends entry is added first
     * because refreshNewFriendNotice reads index 0.
     */
    private void addSpecialGroups(LinkedHashMap<String, List<UserBaseInfoBean>> friendGroups) {
        List<UserBaseInfoBean> newFriend = new ArrayList<>();
        newFriend.add(new UserBaseInfoBean("NewFriends", StringUtils.getStringResource(R.string.new_friends_str)));
        if (ThemeResources.getTheme() != 1) {
            newFriend.add(new UserBaseInfoBean("AnnetCustomService", StringUtils.getStringResource(R.string.online_custom_anan)));
        }
        friendGroups.put("♥", newFriend);
    }

    private void initViews(View rootView) {
        listView = rootView.findViewById(R.id.edlv);
        assortView = rootView.findViewById(R.id.assort_net_friends_list);
    }
}
