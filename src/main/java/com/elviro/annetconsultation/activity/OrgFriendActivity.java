/*
 * Lets the user browse organisations to reach their contacts, and can also collect a selection of
 * members for a consultation or a new group. onCreate reads the intent flags and any preselected
 * members, starts an asynchronous request for the user's organisation contacts and binds the list.
 * Tapping an organisation opens OrgFriendListNewActivity with the flags and the current selection
 * under request code 1002. A 1001 result from that screen replaces the selection; if it also
 * carries finish=true, this screen returns the selection to its caller with code 1003 and closes.
 * Under one application name, a schedule page is shown one second after start in a full-screen
 * popup.
 */
package com.elviro.annetconsultation.activity;

import com.elviro.annetconsultation.ui.ServerUrls;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.adapter.HospitalAdapter2;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.OrgContactBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.database.DataManager;
import com.elviro.annetconsultation.engine.CdsOperationService;
import com.elviro.annetconsultation.engine.HospitalRepository;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.view.popup.CustomPopupWindow;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 医联好友（联系人功能）
 */
public class OrgFriendActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Built anew on each showScheduleDialog call; registerReceivers dismisses it.
     */
    CustomPopupWindow schedulePopup;
    /**
     * Replaced as a whole by each successful contact load; row positions index straight into it.
     */
    private List<NewHospitalBean> hospitals = new ArrayList<>();
    private ListView orgListView;
    private HospitalAdapter2 hospitalAdapter;
    private boolean isConsultation = false;//是否为选择会诊联系人
    private NewHospitalBean selectedHospital;
    private boolean isCreateGroup = false;//是否为选择群组成员
    private boolean isSingleSelect = false;//判断是否是单选
    private boolean needSelect = false;
    /**
     * A LinkedHashMap keeps members in insertion order as the map travels to the child screen and
     * back.
     */
    private LinkedHashMap<String, Object> selectedMembers;//已选中的成员
    private boolean isConsultationCenter = false;

    public OrgFriendActivity() {
        // Obtains the CdsOperationService singleton without storing it.
        CdsOperationService.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_select);
        // Intent data is read before initViews because the title and the member count depend on
        // the flags and on the preselected members.
        initIntentData();//1、加载数据及创建adapter，
        initViews();//2、给列表绑定adapter
    }

    private void initIntentData() {
        loadHospitals();//从服务端加载所有机构联系人数据
        // DataManager is reset and then initialised again each time this screen is created.
        DataManager.getInstance().reset();
        DataManager.getInstance().init();
        hospitalAdapter = new HospitalAdapter2(this, hospitals, R.layout.item_hostipal_list);
        Intent intent = getIntent();
        isConsultation = intent.getBooleanExtra("isConsultation", false);
        isCreateGroup = intent.getBooleanExtra("isCreateGroup", false);
        isSingleSelect = intent.getBooleanExtra("isSingleSelect", false);
        needSelect = intent.getBooleanExtra("needSelect", false);
        isConsultationCenter = intent.getBooleanExtra("isConsultationCenter", false);
        selectedMembers = new LinkedHashMap<>();
        // Preselected members are taken over only in consultation or group mode, and only from a
        // non-empty map.
        if (isConsultation || isCreateGroup) {
            HashMap<String, Object> map = (HashMap<String, Object>) getIntent().getSerializableExtra("selectMap");
            if (map != null && map.size() >= 1) {//已经选中的人
                selectedMembers.putAll(map);
            }
        }
    }

    private void loadHospitals() {
        // On success the result is cast to OrgContactBean entries and reduced to hospital beans,
        // which replace the list; an empty conversion shows the refresh_fail toast and keeps the
        // earlier list. A failure is only logged.
        ResultCallback loadCallback = new ResultCallback() {
            @Override
            public void onResult(Object obj) {
                List<OrgContactBean> hospitalBeans = (List<OrgContactBean>) obj;
                List<NewHospitalBean> hospitalBeanList = convertContacts(hospitalBeans);
                if (hospitalBeanList != null && hospitalBeanList.size() >= 1) {
                    hospitals.clear();
                    hospitals.addAll(hospitalBeanList);
                    hospitalAdapter.updateData(hospitals);
                } else {
                    ToastUtils.showShortToast(StringUtils.getStringResource(R.string.refresh_fail));
                }
            }

            @Override
            public void onResult(String message) {
                Logger.logClassMessage(OrgFriendActivity.class, "initHospitalDatas ---- failCallBack " + message);
            }
        };
        // Contacts are requested for the current user id, and the callback above receives the
        // result.
        HospitalRepository.getInstance().requestOrgContacts(UserSession.getUserId(), loadCallback);
    }

    /**
     * 初始化标题栏
     */
    private void initViews() {
        initHeadViews();
        titleBarView.setBackgroundResource(R.color.common_base_head);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        rightIcon.setVisibility(View.INVISIBLE);
        UiHelper.setTextViewText(titleText, isConsultation ? StringUtils.getStringResource(R.string.select_consultation_doctor) : StringUtils.getStringResource(R.string.org_friends));
        // Group mode wins: isCreateGroup gives select_org_friends, otherwise isConsultation gives
        // the consultation-doctor title, otherwise org_friends.
        UiHelper.setTextViewText(titleText, isCreateGroup ? StringUtils.getStringResource(R.string.select_org_friends) : isConsultation ? StringUtils.getStringResource(R.string.select_consultation_doctor) : StringUtils.getStringResource(R.string.org_friends));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        // Shows the count of any preselected members straight away.
        updateSelectedCount();
        backIcon.setOnClickListener(this);
        orgListView = (ListView) findViewById(R.id.lv_org_select);
        orgListView.setAdapter(hospitalAdapter);
        orgListView.setOnItemClickListener(this);
        rootLayout = findViewById(R.id.select_root_view);
        // Only under this application name is message 0 queued, which opens the schedule popup one
        // second later.
        if (CCPApplication.getAppName().equals("重症互联")) {
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    private LinearLayout rootLayout;
    /**
     * Created as a field of the activity, so message 0 is handled on the main thread; onDestroy
     * removes it if it is still pending.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                showScheduleDialog();
            }
        }
    };

    private void showScheduleDialog() {
            View win = LayoutInflater.from(OrgFriendActivity.this).inflate(R.layout.schedule_dialog, null, false);
            // The close icon dismisses the popup through registerReceivers.
            win.findViewById(R.id.iv_close).setOnClickListener(v -> {
                registerReceivers();
            });
            WebView webView = win.findViewById(R.id.schedule_webview);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            webSettings.setDisplayZoomControls(false);
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setDomStorageEnabled(true);
            webSettings.setSupportMultipleWindows(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setGeolocationEnabled(true);
            webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
            webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
            webSettings.setSavePassword(false);
            webView.loadUrl(ServerUrls.url("http://203.0.113.10/paiban/index.html"));
            // Loading each link in the same view and returning true keeps navigation inside this
            // WebView.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
        CustomPopupWindow.CustomPopupWindowBuilder builder = new CustomPopupWindow.CustomPopupWindowBuilder(OrgFriendActivity.this);
        builder.setContentView(win);
        builder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        builder.setAlpha(0.8f);
        builder.setAnimationStyle(R.style.AnimDown);
        schedulePopup = builder.build();

        if (!schedulePopup.isShowing()) {
            // 0x11 is the Gravity.CENTER value, so the popup is centred over the window holding
            // rootLayout.
            schedulePopup.showAtLocation(rootLayout, 0x11, 0, 0);
        }
    }

    /**
     * 右上角显示已选择的联系人数量
     */
    private void updateSelectedCount() {
        // The count appears only for one or more members; with three members the select_member_num
        // format gets 3. With none, the right text is hidden and gets no click listener.
        if (selectedMembers != null && selectedMembers.size() >= 1) {
            String memberSize = String.format(StringUtils.getStringResource(R.string.select_member_num), selectedMembers.size());
            UiHelper.setTextViewText(rightText, memberSize);
            UiHelper.setTextColorRes(rightText, R.color.common_font_black);
            rightText.setVisibility(View.VISIBLE);
            rightText.setOnClickListener(this);
        } else {
            rightText.setVisibility(View.GONE);
        }
    }

    /**
     * Each contact becomes a hospital bean that carries only the org name, code and logo URL; an
     * empty input gives an empty list.
     */
    private List<NewHospitalBean> convertContacts(List<OrgContactBean> hospitalBeans) {
        List<NewHospitalBean> result = new ArrayList<>();
        for (OrgContactBean bean : hospitalBeans) {
            NewHospitalBean tempBean = new NewHospitalBean();
            tempBean.setOrgName(bean.getOrgName());
            tempBean.setOrgCode(bean.getOrgCode());
            tempBean.setLogoUrl(bean.getLogoUrl());
            result.add(tempBean);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_basehead_back:
                finish();
                break;
            case R.id.tv_basehead_right_text:
                // In consultation or group mode the selection is returned under 1001 with
                // finish=true. super.finish is called so that the overridden finish does not
                // replace this result with one lacking the flag.
                if (isConsultation || isCreateGroup) {
                    int size = selectedMembers.size();
                    Logger.logClassMessage(OrgFriendActivity.class, "finish  selectedMembers.size-->" + size);
                    if (selectedMembers != null && selectedMembers.size() >= 0) {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("selectMap", selectedMembers);
                        resultIntent.putExtra("finish", true);
                        setResult(1001, resultIntent);
                        super.finish();
                    } else {
                        ToastUtils.showShortToast(StringUtils.getStringResource(R.string.please_least_select_one_people));
                    }
                }
                break;
            default:
                break;
        }
    }

    public void registerReceivers() {
        if (schedulePopup.isShowing()) {
            schedulePopup.dismiss();
        }
    }

    @Override
    public void finish() {
        // Every exit through this method, including the back icon, returns the current selection
        // with code 1001 in consultation or group mode, without the finish flag.
        if (isConsultation || isCreateGroup) {
            int size = selectedMembers.size();
            Logger.logClassMessage(OrgFriendActivity.class, "finish  selectedMembers.size-->" + size);
            if (selectedMembers != null && selectedMembers.size() >= 0) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("selectMap", selectedMembers);
                setResult(1001, resultIntent);
            }
        }
        super.finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position indexes hospitals directly, which is the list handed to the adapter.
        selectedHospital = hospitals.get(position);
        if (selectedHospital != null) {
            Intent intent = new Intent();
            intent.putExtra("hospital", selectedHospital);
            intent.putExtra("isConsultation", isConsultation);
            intent.putExtra("isCreateGroup", isCreateGroup);
            intent.putExtra("selectMap", selectedMembers);
            intent.putExtra("isSingleSelect", isSingleSelect);
            intent.putExtra("needSelect", needSelect);
            intent.putExtra("isConsultationCenter", isConsultationCenter);
            intent.setClass(this, OrgFriendListNewActivity.class);
            startActivityForResult(intent, 1002);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a 1001 result for request 1002 is handled. The selection is cleared first, so a
        // null or empty returned map leaves no members selected.
        if (1002 == requestCode && 1001 == resultCode) {
            selectedMembers.clear();
            HashMap<String, Object> map = (HashMap<String, Object>) data.getSerializableExtra("selectMap");
            if (map != null && map.size() > 0) {
                selectedMembers.putAll(map);
            } else {
                Logger.logClassMessage(SelectGroupMemberActivity.class, "onActivityResult----tempMap  == null");
            }
            boolean finish = data.getBooleanExtra("finish", false);
            // With finish set, the selection goes to this screen's caller under 1003, and
            // super.finish keeps the overridden finish from replacing that result.
            if (finish) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("selectMap", selectedMembers);
                resultIntent.putExtra("finish", finish);
                setResult(1003, resultIntent);
                super.finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the count each time this screen comes back to the front, for example after the
        // child screen changed the selection.
        updateSelectedCount();//修改标题栏右上角的人数
    }

    @Override
    protected void onDestroy() {
        // Removes the pending schedule message so it cannot open the popup after this screen is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
