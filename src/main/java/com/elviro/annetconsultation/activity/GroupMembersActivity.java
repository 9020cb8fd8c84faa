/*
 * Shows a grid of group members handed over by the launching Intent, and opens a user detail
 * screen for the tapped member. onCreate reads the serialized list before building the header and
 * grid, because initViews uses that list to decide whether to attach an adapter. The same list
 * backs both the adapter and the click handler, so a grid position indexes straight into it.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.elviro.annetconsultation.activity.userdetail.UserDetailActivity;
import com.elviro.annetconsultation.adapter.TimUserProfileAdapter;
import com.elviro.annetconsultation.bean.TIMUserProfileBean;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;

public class GroupMembersActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private GridView gridMembers;
    private ArrayList<TIMUserProfileBean> members = new ArrayList<>();
    private TimUserProfileAdapter membersAdapter;

    /**
     * 初始化数据
     */
    private void registerReceivers() {
        // Replaces the empty default list with the Intent extra, which is null when the caller
        // supplied no "groupMembers"; the later code therefore checks members for null.
        members = (ArrayList<TIMUserProfileBean>) this.getIntent().getSerializableExtra("groupMembers");
    }

    private void initViews() {
        initHeadViews();
        titleBarView.setBackgroundResource(R.color.common_base_head);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        rightIcon.setVisibility(View.INVISIBLE);
        titleText.setText(StringUtils.getStringResource(R.string.consultation_group_info));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backIcon.setOnClickListener(this);

        gridMembers = (GridView) findViewById(R.id.gv_group_members);
        gridMembers.setOnItemClickListener(this);
        // The adapter is attached only for a non-empty list, which leaves the grid blank
        // otherwise; the membersAdapter null check keeps a repeated call from replacing an adapter
        // that already exists.
        if (members != null && members.size() >= 1 && membersAdapter == null) {
            membersAdapter = new TimUserProfileAdapter(this, members, R.layout.item_im_group_member);
            gridMembers.setAdapter(membersAdapter);
        }
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_basehead_back) {
            finish();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_members);
        registerReceivers();
        initViews();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Same conditions as in initViews: without an adapter the grid has no items, so a click is
        // ignored.
        if (members == null || members.size() < 1 || membersAdapter == null) {
            return;
        }
        TIMUserProfileBean user = members.get(position);
        Intent intent = new Intent(this, UserDetailActivity.class);
        intent.putExtra("user", user);
        // The detail screen receives the member under "user", plus a type tag naming the bean
        // class it was serialized from.
        intent.putExtra("userBeanType", "TIMUserProfileBean");
        startActivity(intent);
    }
}
