/*
 * Lists recent conversations from the local recent store and routes a tap, by session id, to the
 * push, PC authorization, system message or chat screen. Header buttons open contacts, add friend,
 * group creation, consultation and referral screens. The list is reloaded on every resume and
 * whenever an ObjectPacket event is posted. The view is inflated once and then reused, and
 * EventBus registration happens with that first inflation and ends in onDestroy.
 */
package com.elviro.annetconsultation.fragment.messages;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elviro.annetconsultation.activity.AddFriendActivity;
import com.elviro.annetconsultation.activity.ChatActivity;
import com.elviro.annetconsultation.activity.PushCirticalValuesActivity;
import com.elviro.annetconsultation.activity.PushPCAuthorizeListActivity;
import com.elviro.annetconsultation.activity.SelectGroupMemberActivity;
import com.elviro.annetconsultation.activity.TansconsultationListActivity;
import com.elviro.annetconsultation.activity.addressbook.AddressBookActivity;
import com.elviro.annetconsultation.activity.consultationlist.ConsultationListActivity;
import com.elviro.annetconsultation.activity.main.MainActivity;
import com.elviro.annetconsultation.activity.systemmessage.SystemMessageActivity;
import com.elviro.annetconsultation.adapter.RecentNewsAdapter;
import com.elviro.annetconsultation.bean.RecentItem;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.engine.event.ObjectPacket;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页“消息”Tab：最近会话列表（推送、PC授权、系统消息、聊天），以及通讯录、发起群聊、添加好友、会诊、转诊入口
 */
public class MessagesFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private RecyclerView recyclerView;
    private RecentNewsAdapter adapter;
    /**
     * This same list instance is given to the adapter, so loadRecentList clears and refills it in
     * place instead of replacing it.
     */
    private List<RecentItem> recentItems = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.messages_fragment, container, false);
            rootView.findViewById(R.id.messages_tv_contacts).setOnClickListener(this);
            rootView.findViewById(R.id.messages_tv_add_friend).setOnClickListener(this);
            rootView.findViewById(R.id.messages_tv_group_chat).setOnClickListener(this);
            rootView.findViewById(R.id.messages_ll_consultation).setOnClickListener(this);
            rootView.findViewById(R.id.messages_ll_referral).setOnClickListener(this);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.messages_rv_recent);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // The host activity must be MainActivity, or this cast throws ClassCastException.
            adapter = new RecentNewsAdapter(recentItems, (MainActivity) getActivity());
            adapter.setClickListener(this::openSession);
            recyclerView.setAdapter(adapter);
            // Registration sits inside the first-inflation guard, so it happens once even if
            // onCreateView runs again.
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadRecentList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 收到新消息时刷新会话列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ObjectPacket packet) {
        loadRecentList();
    }

    private void loadRecentList() {
        recentItems.clear();
        // A null result from the store leaves the list empty.
        List<RecentItem> list = DbManager.getInstance().getRecentStore().getRecentList();
        if (list != null) {
            recentItems.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    private void openSession(int position) {
        // Guards against a position from a row that has gone away after the list was reloaded.
        if (position < 0 || position >= recentItems.size()) {
            return;
        }
        RecentItem item = recentItems.get(position);
        String sessionId = item.getSessionId();
        Intent intent;
        // These are substring matches checked in order, so an id containing both "AnnetPush" and
        // "AnnetPC" goes to the push screen; "ANNETMONITOR" must match exactly.
        if (sessionId.contains("AnnetPush")) {
            intent = new Intent(getContext(), PushCirticalValuesActivity.class);
            intent.putExtra("pushType", sessionId);
        } else if (sessionId.contains("AnnetPC")) {
            intent = new Intent(getContext(), PushPCAuthorizeListActivity.class);
            intent.putExtra("pushType", sessionId);
            intent.putExtra("titleName", item.getName());
        } else if ("ANNETMONITOR".equals(sessionId)) {
            intent = new Intent(getContext(), SystemMessageActivity.class);
        } else {
            // The unread count is cleared only for chat sessions, before the chat opens.
            DbManager.getInstance().getSessionStore().clearNewCount(sessionId);
            intent = new Intent(getContext(), ChatActivity.class);
            intent.putExtra("sessionId", sessionId);
            intent.putExtra("sessionType", item.getSessionType());
        }
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.messages_tv_contacts) {
            startActivity(new Intent(getContext(), AddressBookActivity.class));
        } else if (id == R.id.messages_tv_add_friend) {
            startActivity(new Intent(getContext(), AddFriendActivity.class));
        } else if (id == R.id.messages_tv_group_chat) {
            // 选择联系人发起群聊：SelectGroupMemberActivity 未列出的模式，确定即建群
            Intent intent = new Intent(getContext(), SelectGroupMemberActivity.class);
            intent.putExtra("mode", 8);
            intent.putExtra("isCreateGroup", true);
            startActivity(intent);
        } else if (id == R.id.messages_ll_consultation) {
            Intent intent = new Intent(getContext(), ConsultationListActivity.class);
            // Tells ConsultationListActivity which tab launched it; TabHoloMedicalFragment passes
            // its own name instead.
            intent.putExtra("from", "TabNewsFragment");
            startActivity(intent);
        } else if (id == R.id.messages_ll_referral) {
            startActivity(new Intent(getContext(), TansconsultationListActivity.class));
        }
    }
}
