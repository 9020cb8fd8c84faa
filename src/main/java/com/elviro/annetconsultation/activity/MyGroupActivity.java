/*
 * Shows the groups in the local group store as a swipeable list sorted by create date, reloaded on
 * each resume. Swiping reveals a right-side delete item. Deleting a row quits the group on the IM
 * service and removes its recent-chat entry and stored record before the row is dropped. Tapping a
 * row clears the group's unread count, opens its chat and closes this screen.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.elviro.annetconsultation.bean.Group;
import com.elviro.annetconsultation.adapter.GroupAdapter;
import com.elviro.annetconsultation.adapter.OnItemClickListener;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.database.GroupDao;
import com.elviro.annetconsultation.database.RecentStore;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.tencent.TencentImManager;
import com.elviro.annetconsultation.view.SpaceItemDecoration;
import com.elviro.annetconsultation.yblxt.R;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的群组界面
 */
public class MyGroupActivity extends IMBaseActivity implements View.OnClickListener {
  /**
   * Refilled in place on resume with clear and addAll. Positions from the swipe menu and item
   * clicks index into this list.
   */
  private List<Group> groups = new ArrayList<>();
  private GroupAdapter groupAdapter;
  private GroupDao groupManager;
  private RecentStore chatSessionStore;
  private SwipeMenuRecyclerView groupListView;

  private void initManagers() {
    groupManager = DbManager.getInstance().getGroupStore();
    chatSessionStore = DbManager.getInstance().getRecentStore();
  }

  private void initViews() {
    initHeadViews();
    titleLayout.setBackgroundResource(R.color.common_base_head);
    backIcon.setImageResource(R.drawable.annet_nav_back_black);
    rightIcon.setVisibility(View.INVISIBLE);
    titleText.setText(StringUtils.getStringResource(R.string.group_chat));
    titleText.setTextColor(getResources().getColor(R.color.common_font_black));
    backIcon.setOnClickListener(this);
    groupListView = (SwipeMenuRecyclerView) findViewById(R.id.group_list_recycler_view);
    groupListView.setLayoutManager(new LinearLayoutManager(this));
    groupListView.setHasFixedSize(true);
    groupListView.setItemAnimator(new DefaultItemAnimator());
    groupListView.addItemDecoration(new SpaceItemDecoration());

    groupListView.setSwipeMenuCreator(swipeMenuCreator);
    groupListView.setSwipeMenuItemClickListener(swipeMenuItemClickListener);// 点击事件
    // The adapter is created only once, so later resumes only notify it of changes.
    if (groupAdapter == null) {
      groupAdapter = new GroupAdapter(groups, this);
      groupAdapter.setListener(groupItemClickListener);
      groupListView.setAdapter(groupAdapter);
    }
  }

  @Override
  public void onClick(View view) {
    finish();
  }

  /**
   * The managers are set after the views; the listeners use them only later, on user action.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_mygroup);
    bindHandler(this);
    initViews();
    initManagers();
  }

  /**
   * A null or empty store result returns before clearing, so the rows already shown stay.
   * Otherwise the list is replaced with the sorted store contents.
   */
  @Override
  protected void onResume() {
    super.onResume();
    if (groupManager == null) {
      return;
    }
    List<Group> groupList = groupManager.getAllGroups();
    if (groupList == null || groupList.size() < 1) {// 判断当前数据库中群组个数
      return;
    }
    groups.clear();
    StringUtils.sortGroupsByCreateDate(groupList);
    groups.addAll(groupList);
    if (groups != null && groups.size() >= 1) {// 判断当前群组集合中元素个数
      groupAdapter.notifyDataSetChanged();
    }
  }

  private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
    @Override
    public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
      // The delete item is as wide as the item-height dimension and fills the row's height.
      int width = getResources().getDimensionPixelSize(R.dimen.item_height);

      SwipeMenuItem deleteItem = new SwipeMenuItem(
          MyGroupActivity.this)
          .setBackgroundDrawable(R.drawable.selector_red)
          .setImage(R.drawable.ic_action_delete)
          .setText(StringUtils.getStringResource(R.string.delete_news_str))
          .setTextColor(Color.WHITE)
          .setWidth(width)
          .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
      swipeRightMenu.addMenuItem(deleteItem); // 添加删除菜单
    }
  };

  private OnSwipeMenuItemClickListener swipeMenuItemClickListener = new OnSwipeMenuItemClickListener() {
    @Override
    public void onItemClick(Closeable closeable, int position, int menuPosition, int direction) {
      // Order matters: the group is quit on the IM service, its recent session and stored record
      // are deleted, and only then is the row at the same position dropped and removal notified,
      // so list and adapter positions stay aligned.
      closeable.smoothCloseMenu();
      final Group group = groups.get(position);
      if (group == null) {
        Logger.logClassMessage(MyGroupActivity.class, "删除群组 ---- group == null");
        return;
      }

      TencentImManager.quitGroupById(group.getGroup_id());// 退出群组
      chatSessionStore.deleteRecent(group.getGroup_id());// 删除会话
      groupManager.deleteGroup(group.getGroup_id());// 删除群组
      groups.remove(position);// 删除集合
      groupAdapter.notifyItemRemoved(position);
    }
  };
  private OnItemClickListener groupItemClickListener = new OnItemClickListener() {
    @Override
    public void onItemClick(int position) {
      // The chat is opened with the group id as sessionId and sessionType 1, after that session's
      // unread count is cleared; this activity then finishes.
      Intent intent = new Intent(MyGroupActivity.this, ChatActivity.class);
      String sessionId = groups.get(position).getGroup_id();
      DbManager.getInstance().getSessionStore().clearNewCount(sessionId);
      intent.putExtra("sessionId", sessionId);
      intent.putExtra("sessionType", 1);
      startActivity(intent);
      finish();
    }
  };


}
