/*
 * Lists PC authorization messages from the local database, for the request or respond kind picked
 * by the launching Intent, and opens the detail screen for a tapped one. onCreate builds the views
 * and adapter, reads the extras to set the title and requestType, then queries. onResume queries
 * again, so the list is refreshed whenever the screen returns to the front, including after the
 * detail screen. Tapping an item marks that message read in the database before starting
 * PcAnnetAuthorizeActivity with the message.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elviro.annetconsultation.adapter.AuthorizeAdapter;
import com.elviro.annetconsultation.bean.PCAuthorizeBean;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.database.PcAuthorizeDao;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Function: PC端授权消息列表Activity
 */
public class PushPCAuthorizeListActivity extends BaseActivity implements View.OnClickListener
        , AdapterView.OnItemClickListener
{
    private ListView authorizeList;
    private AuthorizeAdapter authorizeAdapter;
    /**
     * The adapter holds this same list, so it is only cleared and refilled, never reassigned; a
     * new list object would leave the adapter showing the old rows.
     */
    List<PCAuthorizeBean> authorizeBeans = new ArrayList<PCAuthorizeBean>();
    /**
     * Kind passed to getAuthorizeMsgs: 1 for "AnnetPCAuthorizeRequest", 2 for
     * "AnnetPCAuthorizeRespond", 0 otherwise.
     */
    private int requestType = 0;

    /**
     * Reloads the list from the store; a null DbManager or store returns early and leaves the
     * current rows as they are. It uses authorizeAdapter, so setupViews must run first.
     */
    private void registerReceivers()
    {
        DbManager dbManager = DbManager.getInstance();
        if (dbManager == null)
        {
            return;
        }
        PcAuthorizeDao msgStore = dbManager.getContactStore();
        if (msgStore == null)
        {
            return;
        }
        List<PCAuthorizeBean> authorizeMsgBeans = msgStore.getAuthorizeMsgs(requestType);
        // An empty result clears the list, so no outdated rows stay on screen.
        if (authorizeMsgBeans == null || authorizeMsgBeans.size() < 1)
        {
            authorizeBeans.clear();
            authorizeAdapter.notifyDataSetChanged();
            return;
        }
        authorizeBeans.clear();
        authorizeBeans.addAll(authorizeMsgBeans);
        authorizeAdapter.notifyDataSetChanged();
    }

    private void loadData()
    {
        // readIntentExtras comes first because the query uses the requestType it sets.
        readIntentExtras();
        registerReceivers();

    }

    private void setupViews()
    {
        initHeadViews();
        titleBarView.setBackgroundResource(R.color.common_base_head);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        rightIcon.setImageResource(R.drawable.annet_nav_scan_grey);
        rightIcon.setVisibility(View.INVISIBLE);
        titleText.setText(StringUtils.getStringResource(R.string.my_app_register_request));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backIcon.setOnClickListener(this);
        authorizeList = (ListView) findViewById(R.id.lv_push_pc_authorize_list);
        authorizeList.setOnItemClickListener(this);
        authorizeAdapter = new AuthorizeAdapter(this, authorizeBeans
                , R.layout.item_push_pc_authorize);
        authorizeList.setAdapter(authorizeAdapter);
    }

    private void readIntentExtras()
    {
        Intent intent = getIntent();
        String pushType = intent.getStringExtra("pushType");
        String titleName = intent.getStringExtra("titleName");

        if (StringUtils.isEmpty(titleName))
        {
            titleText.setText(StringUtils.getStringResource(R.string.my_app_register_request));
        } else
        {
            titleText.setText(titleName);
        }
        // Any other or missing pushType leaves requestType at 0.
        if ("AnnetPCAuthorizeRequest".equals(pushType))
        {
            requestType = 1;
        } else if ("AnnetPCAuthorizeRespond".equals(pushType))
        {
            requestType = 2;
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.iv_basehead_back)
        {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_pc_authorize_list);
        setupViews();
        // onResume runs right after onCreate, so the query runs twice on first launch.
        loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // position indexes authorizeBeans directly, which matches the rows because the adapter
        // shares this list.
        PCAuthorizeBean mPCAuthorizeBean = authorizeBeans.get(position);
        deleteAuthorize(mPCAuthorizeBean);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Opens the detail screen in a new task that is kept out of the recent-apps list.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        bundle.putSerializable("mPCAuthorizeBean", mPCAuthorizeBean);
        intent.putExtras(bundle);
        intent.setClass(this, PcAnnetAuthorizeActivity.class);
        startActivity(intent);
    }

    /**
     * Marks the tapped message read by its push GUID; each null check just skips the update.
     */
    private void deleteAuthorize(PCAuthorizeBean mPCAuthorizeBean)
    {
        if (mPCAuthorizeBean == null)
        {
            return;
        }
        DbManager dbManager = DbManager.getInstance();
        if (dbManager == null)
        {
            return;
        }
        PcAuthorizeDao msgStore = dbManager.getContactStore();
        if (msgStore == null)
        {
            return;
        }
        msgStore.markAuthorizeMsgRead(mPCAuthorizeBean.getPushGUID());
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        registerReceivers();
    }
}
