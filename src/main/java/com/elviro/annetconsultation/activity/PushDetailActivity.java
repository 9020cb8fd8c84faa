/*
 * Shows the push messages grouped for one patient, passed in through the launching Intent, and
 * marks the unread ones as read. onCreate first calls setupViews, which finds the views and sets a
 * default title. It then calls registerReceivers, which replaces that title from the extras and
 * fills the ListView. For each unread message from one fixed hospital code, registerReceivers
 * stamps the current account as checker, saves that to the local push store and calls reportRead
 * to post a read receipt. Nothing is shown or reported when the grouped bean or its list is
 * missing or empty.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.adapter.PushDetailAdapter;
import com.elviro.annetconsultation.bean.PushBaseBean;
import com.elviro.annetconsultation.bean.PushSamePatientBean;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.database.PushMsgStore;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.util.DateUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.HashMap;
import java.util.List;

/**
 * Function: (申请检验——危急值)推送详情Activity
 */

public class PushDetailActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Messages taken from the samePatientBean extra; the adapter shows this same list, so checker
     * fields set in the loop below are on the objects it displays.
     */
    private List<PushBaseBean> pushBeans;

    private PushDetailAdapter adapter;

    private ListView pushDetailList;

    /**
     * Reads the extras, then fills the list and reports reads; it sets an adapter on
     * pushDetailList, so it must run after setupViews has found that view.
     */
    private void registerReceivers()
    {
        Intent intent = getIntent();
        String pushType = intent.getStringExtra("pushType");
        String patientName = intent.getStringExtra("patientName");
        // With no patient name the title depends on pushType; any other pushType keeps the default
        // title set in setupViews.
        if (StringUtils.isEmpty(patientName))
        {
            if ("AnnetPushCirticalValues".equals(pushType))
            {
                titleText.setText(StringUtils.getStringResource(R.string.examine_values));
            }
            else if ("AnnetPushMedicalInsurance".equals(pushType))
            {
                titleText.setText(StringUtils.getStringResource(R.string.medical_insurance_update));
            }
        } else
        {
            titleText.setText(patientName);
        }
        PushSamePatientBean samePatientBean = (PushSamePatientBean) intent.getSerializableExtra("samePatientBean");
        if (samePatientBean == null)
        {
            return;
        }
        pushBeans = samePatientBean.getPushBaseBeanList();
        if (pushBeans == null || pushBeans.size() < 1)
        {
            return;
        }
        adapter = new PushDetailAdapter(this, pushBeans, R.layout.item_push_detail_msg);
        pushDetailList.setAdapter(adapter);
        //--------------------------------- 上报检验危机值已读 ---------------------------------
        PushMsgStore pushMsgStore = DbManager.getInstance().getPushMsgStore();
        for (PushBaseBean bean : pushBeans)
        {
            // Only messages whose read flag is "0" and whose hospital code equals this fixed code
            // are stamped and reported; all others are shown unchanged.
            if (bean.getIsRead().equals("0") && bean.getHospitalCode().equals("12320585467202976Q"))
            {
                bean.setCheckerName(UserSession.getAccountName());
                // Checker time is the current time formatted to the minute by DateUtils.
                bean.setCheckerTime(DateUtils.formatDateMinute(System.currentTimeMillis()));
                // The local store is updated before the post, and a failed post only logs, so the
                // stored checker stays either way.
                pushMsgStore.updateChecker(bean);
                // reportRead posts once per matching bean with that bean's flag and time.
                reportRead(bean);
            }
        }
    }

    private void setupViews()
    {
        initHeadViews();
        titleBarView.setBackgroundResource(R.color.common_base_head);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        rightIcon.setImageResource(R.drawable.annet_nav_scan_grey);
        rightIcon.setVisibility(View.INVISIBLE);
        titleText.setText(StringUtils.getStringResource(R.string.examine_values));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backIcon.setOnClickListener(this);
        TextView tv_topTitle = (TextView) findViewById(R.id.tv_push_detail_title);
        TextView tv_topTime = (TextView) findViewById(R.id.tv_push_detail_time);
        LinearLayout llt_item_list = (LinearLayout) findViewById(R.id.ll_detail_item_list);
        // Found here because registerReceivers later sets its adapter on it.
        pushDetailList = (ListView) findViewById(R.id.lv_push_detail_list);
    }

    /**
     * Builds and posts one read receipt for the given message; the toast appears before the
     * request is sent, so it shows even when the post fails.
     */
    private void reportRead(PushBaseBean bean) {
        ToastUtils.showShortToast("危急值已读");
        // Escapes XML special characters in the flag, replacing & first so the & of later entities
        // is not escaped again, e.g. "a<b" becomes "a&lt;b", not "a&amp;lt;b".
        String pushFlag = bean.getPushFlag().replaceAll("&","&amp;")
                            .replaceAll("<","&lt;")
                            .replaceAll(">","&gt;")
                            .replaceAll("'","&apos;");
        String userName = UserSession.getAccountName();
        String userId = UserSession.getUserId();
        String orgCode = bean.getHospitalCode();

        // reportTime carries the message's examine time, not the moment it was read.
        String reportTime = bean.getExamineTime();
        String url = "http://push.example:9630/push/watch";
        HashMap<String,String> params = new HashMap<>();
        params.put("criticalFlag",pushFlag);
        params.put("type","ADD");
        params.put("name",userName);
        params.put("userId",userId);
        params.put("orgCode",orgCode);
        params.put("reportTime",reportTime);
        // The callbacks only log: success logs the response text and failure logs the error, with
        // nothing shown to the user.
        NetworkClient.getInstance().postMap(url, response -> {
            Logger.logText("推送已读成功" + response.toString());
        }, error -> {
            Logger.logClassException(ChatActivity.class,error);
        },params);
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
        setContentView(R.layout.activity_push_detail);
        // Views must be set up before registerReceivers uses titleText and pushDetailList.
        setupViews();
        registerReceivers();
    }
}
