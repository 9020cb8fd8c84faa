/*
 * Shows the stored system messages in a vertical list, under a header whose back button closes the
 * screen. The activity owns one message list and shares it by reference with the adapter. The
 * presenter loads messages in onCreate and hands them back through showMessages, which refills
 * that list in place and tells the adapter to redraw.
 */
package com.elviro.annetconsultation.activity.systemmessage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elviro.annetconsultation.bean.SystemMessage;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageActivity extends MVPBaseActivity<SystemMessageView,
      SystemMessagePresenterImpl> implements SystemMessageView, View.OnClickListener {

  private RecyclerView recyclerView;
  private SystemMessageAdapter adapter;
  /**
   * The adapter reads this same list object, so it must be changed in place rather than
   * reassigned, or the adapter would keep showing the old list.
   */
  private List<SystemMessage> messages = new ArrayList<>();

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_system_message);
    initViews();
    // This runs after initViews so the adapter already exists when the presenter calls
    // showMessages back.
    presenter.loadMessages();
  }

  private void initViews() {
    initHeadViews();
    titleLayout.setBackgroundResource(R.color.common_base_head);
    backIcon.setImageResource(R.drawable.annet_nav_back_black);
    rightText.setVisibility(View.INVISIBLE);
    UiHelper
          .setTextViewText(titleText, StringUtils.getStringResource(R.string.system_message_tytle));
    titleText.setTextColor(getResources().getColor(R.color.common_font_black));
    backIcon.setOnClickListener(this);
    recyclerView = (RecyclerView) findViewById(R.id.rv_system_message);
    if (adapter == null) {
      adapter = new SystemMessageAdapter(messages);
    }
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setAdapter(adapter);
  }

  @Override
  public void showMessages(List<SystemMessage> messages) {
    // A null or empty argument leaves the list empty.
    this.messages.clear();
    if (messages != null && messages.size() > 0) {
      this.messages.addAll(messages);
    }
    adapter.notifyDataSetChanged();
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.iv_basehead_back) {
      finish();
    }
  }
}
