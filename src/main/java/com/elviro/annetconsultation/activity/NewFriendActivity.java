/*
 * Lists pending friend requests from the instant-messaging service and offers a phone-number
 * search entry. onCreate runs initViews before initAdapter, because the adapter is attached to the
 * list view that initViews finds. Each onResume re-fetches the requests and refills the same
 * friends list the adapter holds, then notifies the adapter. A text watcher on the phone field
 * shows a clear button while there is text and a search row while the text is all digits. Tapping
 * the search area hands off to SearchActivity and closes this screen.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.adapter.NewFriendAdapter;
import com.elviro.annetconsultation.bean.NewFriendBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.tencent.TencentImManager;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

public class NewFriendActivity extends IMBaseActivity implements View.OnClickListener {

    private View addFriendView;
    private RelativeLayout centerLayout;

    private ImageView clearView;
    private TextView cancelView;
    private EditText phoneEdit;

    private RelativeLayout resultLayout;
    private TextView resultCountText;

    private ListView friendListView;

    /**
     * Handed to the adapter by reference, so it must be changed in place (clear/addAll) rather
     * than replaced, or the adapter would keep showing the old list.
     */
    private ArrayList<NewFriendBean> friends = new ArrayList<>();

    private NewFriendAdapter adapter;


    private View searchLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_friend);
        initViews();
        initAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        DialogUtils.showMessageProgressDialog(this, StringUtils.getStringResource(R.string.on_loading_data));
        final long timemillis = System.currentTimeMillis();
        // Shows the loading dialog first; both callback overloads dismiss it and log the elapsed
        // time since timemillis.
        TencentImManager.getFriendRequests(new ResultCallback() {
            @Override
            public void onResult(Object obj) {
                DialogUtils.dismissProgressDialog();
                // Only a List result refreshes the screen; any other object leaves the list as it
                // was, apart from closing the dialog. The unchecked cast assumes the elements are
                // NewFriendBean.
                if (obj instanceof List<?>) {
                    List<NewFriendBean> newFriends = (List<NewFriendBean>) obj;
                    friends.clear();
                    // An empty result still clears the old entries and notifies the adapter, so
                    // the list becomes empty rather than stale.
                    if (newFriends.size() > 0) {
                        friends.addAll(newFriends);
                    }
                    adapter.notifyDataSetChanged();
                    friendListView.setVisibility(View.VISIBLE);
                }
                Logger.logText("加载新的好友耗时：" + (System.currentTimeMillis() - timemillis));
            }

            @Override
            public void onResult(String result) {
                DialogUtils.dismissProgressDialog();
                Logger.logText("加载新的好友耗时：" + (System.currentTimeMillis() - timemillis));
                Logger.logText(result);
            }
        });
    }

    private void initAdapter() {
        // The null check keeps a second call from creating another adapter over the same list.
        if (adapter == null) {
            adapter = new NewFriendAdapter(NewFriendActivity.this, friends, R.layout.item_new_friend);
            friendListView.setAdapter(adapter);
        }
    }

    private void initViews() {

        super.initHeadViews();

        addFriendView = findViewById(R.id.include_add_friend);
        addFriendView.setBackgroundResource(R.color.common_base_head);
        titleText.setText(StringUtils.getStringResource(R.string.new_friends));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        rightIcon.setVisibility(View.INVISIBLE);

        centerLayout = (RelativeLayout) findViewById(R.id.rl_center);
        RelativeLayout allLayout = (RelativeLayout) findViewById(R.id.rl_all);

        clearView = (ImageView) findViewById(R.id.iv_clear);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        phoneEdit = (EditText) findViewById(R.id.et_phone);

        resultLayout = (RelativeLayout) findViewById(R.id.rl_result);
        resultCountText = (TextView) findViewById(R.id.tv_num_result);
        resultLayout.setOnClickListener(this);

        friendListView = (ListView) findViewById(R.id.lv_new_friend);

        searchLayout = findViewById(R.id.ll_new_friends_search);
        searchLayout.setOnClickListener(this);

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    clearView.setVisibility(View.VISIBLE);
                    // The search row is shown only when the whole text is digits, for example
                    // "13800", and its label is the search-friends string followed by the typed
                    // text.
                    if (StringUtils.isDigits(charSequence.toString())) {
                        resultLayout.setVisibility(View.VISIBLE);
                        resultCountText.setText(StringUtils.getStringResource(R.string.search_friends) + charSequence);
                    }
                } else {
                    // Reached when the field becomes empty, for example after the clear or cancel
                    // taps, and hides both the search row and the clear button.
                    resultLayout.setVisibility(View.GONE);
                    clearView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        centerLayout.setOnClickListener(this);
        clearView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        backIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        int i = v.getId();
        if (i == R.id.iv_basehead_back) {
            finish();
        } else if (i == R.id.ll_new_friends_search) {
            // Passes "NewFriendActivity" as the fromActivity extra, then finishes this screen so
            // the search screen replaces it.
            intent = new Intent(NewFriendActivity.this, SearchActivity.class);
            intent.putExtra("fromActivity",
                    "NewFriendActivity");
            startActivity(intent);
            finish();
        } else if (i == R.id.iv_clear) {
            // Setting empty text fires the watcher above, which hides the clear button and the
            // search row.
            phoneEdit.setText("");
        } else if (i == R.id.tv_cancel) {
            phoneEdit.setText("");
            // Unlike the clear icon, cancel also drops focus from the phone field.
            phoneEdit.clearFocus();
        }
    }

}
