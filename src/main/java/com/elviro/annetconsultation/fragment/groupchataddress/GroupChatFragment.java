/*
 * Shows the locally stored chat groups as a list and opens a group chat when one is tapped.
 * onCreateView inflates the layout once and keeps it, wires up the list, then rebuilds groupItems
 * from the group table. For each group, an item is added right away and a two-step asynchronous
 * lookup starts: first the group's members, then their user profiles. The face URLs from those
 * profiles are written into that same item, and then the adapter is told to redraw. The adapter
 * holds groupItems itself, so the list is cleared and refilled in place, never replaced.
 */
package com.elviro.annetconsultation.fragment.groupchataddress;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elviro.annetconsultation.activity.ChatActivity;
import com.elviro.annetconsultation.adapter.GroupChatItemBinder;
import com.elviro.annetconsultation.bean.Group;
import com.elviro.annetconsultation.bean.GroupChatItemBean;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.database.GroupDao;
import com.elviro.annetconsultation.tencent.TencentImManager;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

public class GroupChatFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Shared with the adapter by reference. Callbacks from the member and profile lookups change
     * its items after they have been added.
     */
    private List<GroupChatItemBean> groupItems = new ArrayList<>();

    private ListView listView;

    private GroupChatItemBinder adapter;

    private GroupDao groupRepository;

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is kept in the field, so later calls return the same view instead of
        // inflating again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_group_chat, container, false);
        }
        initViews(rootView);
        // Must be set before loadGroups, which reads from it.
        groupRepository = DbManager.getInstance().getGroupStore();
        loadGroups();
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getContext(), ChatActivity.class);
        // position indexes groupItems directly, which lines up because the adapter is built on
        // this same list.
        String groupId = groupItems.get(position).getGroup_id();
        // The group's unread counter is cleared before the chat opens, using the group ID as the
        // session key.
        DbManager.getInstance().getSessionStore().clearNewCount(groupId);
        intent.putExtra("sessionId", groupId);
        // ChatActivity receives the group ID as its session ID, and session type 1 is used for
        // every group opened from this list.
        intent.putExtra("sessionType", 1);
        startActivity(intent);
    }

    private void initViews(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.group_list_list_view);
        listView.setOnItemClickListener(this);
        // The adapter is created only once and bound to groupItems; later calls only reattach the
        // click listener.
        if(adapter == null){
            adapter = new GroupChatItemBinder(getContext(), groupItems, R.layout.item_group_chat);
            listView.setAdapter(adapter);
        }
    }

    //加载本地信息
    private void loadGroups() {
        List<Group> groups = groupRepository.getAllGroups();
        // Cleared even when the query returns null or an empty list, so the list then shows
        // nothing.
        groupItems.clear();
        if(groups != null && groups.size() > 0){
            for(Group group : groups){
                GroupChatItemBean item = new GroupChatItemBean();
                item.setGroup_id(group.getGroup_id());
                item.setGroup_name(group.getGroup_name());
                //读取群组成员头像信息
                loadMemberFaces(item);
                groupItems.add(item);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 读取群组成员头像信息
     */
    private void loadMemberFaces(final GroupChatItemBean item) {
        // Items without a group ID are skipped with a log entry and never get a face list.
        if(item == null) return;

        String id = item.getGroup_id();
        if (StringUtils.isEmpty(id)) {
            Logger.logText("群组ID为空！");
            return;
        }
        // The detail request is sent without a callback, separately from the member lookup below.
        TencentImManager.fetchGroupDetail(id);
        TencentImManager.fetchGroupMembers(id, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                // A null or empty member list leaves the item without faces, and no profile lookup
                // is made.
                if (timGroupMemberInfos != null && timGroupMemberInfos.size() > 0) {
                    List<String> userList = new ArrayList<>(timGroupMemberInfos.size());
                    for (TIMGroupMemberInfo memberInfo : timGroupMemberInfos) {
                        userList.add(memberInfo.getUser());
                    }
                    //调用腾讯接口获取用户信息，获得头像
                    loadFaceUrls(userList, item);
                }
            }

            @Override
            public void onError(int i, String s) {
                Logger.logText("错误码 = " + i + "描述 = " + s);
            }
        });
    }

    /**
     * 获取用户信息，设置头像
     */
    private void loadFaceUrls(List<String> userList, final GroupChatItemBean item) {
        TIMFriendshipManager.getInstance().getUsersProfile(userList, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                List<String> faceUrls = new ArrayList<>();
                // The size check before each add caps the list at five. With seven profiles that
                // all have faces, the sixth pass sees size 5 and breaks.
                for (TIMUserProfile profile : timUserProfiles) {
                    //最多取5个头像
                    if(faceUrls.size() > 4)
                        break;
                    if(profile != null && profile.getFaceUrl() != null) {
                        faceUrls.add(profile.getFaceUrl());
                    }
                }
                // When no profile had a face URL, a one-element list holding an empty string is
                // stored, so the item never ends up with an empty list here.
                if (faceUrls.size() == 0) {
                    faceUrls.add("");
                }
                item.setHttpFaceUrlList(faceUrls);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int i, String s) {
                Logger.logText("错误码 = " + i + "描述 = " + s);
                // A failure stores the same one-element empty-string list as the no-faces case,
                // and the list is still redrawn.
                List<String> defaultUrl = new ArrayList<>();
                defaultUrl.add("");
                item.setHttpFaceUrlList(defaultUrl);
                adapter.notifyDataSetChanged();
            }
        });

    }

}
