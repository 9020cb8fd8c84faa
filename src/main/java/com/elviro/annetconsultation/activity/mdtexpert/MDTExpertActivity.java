/*
 * Shows the MDT expert groups of one organisation and, when opened to pick consultation or group
 * members, turns a tapped group into selected doctors returned to the caller. onCreate reads the
 * intent extras, seeding selectedMembers from any map the caller passed, then builds the list;
 * onResume reloads the groups each time. A tap fetches that group's members from the server,
 * merges them into selectedMembers and calls finish, which in either selection mode hands the map
 * back under "selectMap" with result code 1001.
 */
package com.elviro.annetconsultation.activity.mdtexpert;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.elviro.annetconsultation.activity.ChatActivity;
import com.elviro.annetconsultation.activity.OrgFriendActivity;
import com.elviro.annetconsultation.adapter.MdtGroupAdapter;
import com.elviro.annetconsultation.bean.MdtGroupInfo;
import com.elviro.annetconsultation.bean.MdtGroupMemberBean;
import com.elviro.annetconsultation.bean.OrgFriendBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.engine.ConsultationApi;
import com.elviro.annetconsultation.engine.ConsultationMessageHelper;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class MDTExpertActivity extends MVPBaseActivity<MdtExpertView, Object> implements MdtExpertView, AdapterView.OnItemClickListener {

    private ImageView backImageView;
    private ListView expertListView;
    /**
     * Set from the "isConsultation" and "isCreateGroup" extras; only when one of them is true does
     * the activity take in a caller's selection or return one.
     */
    private boolean consultationMode = false;
    private boolean createGroupMode = false;
    private MdtGroupAdapter adapter;
    /**
     * Starts empty and is shared with the adapter; loadExperts swaps in the server's list, and
     * onItemClick indexes this same list by row position.
     */
    private List<MdtGroupInfo> groups = new ArrayList();


    /**
     * Selected doctors keyed by expert id, in insertion order; created in readIntentExtras, so
     * onCreate must run before a tap or finish uses it.
     */
    private LinkedHashMap<String, Object> selectedMembers;
    private String orgCode;

    private void readIntentExtras() {
        Intent intent = getIntent();
        consultationMode = intent.getBooleanExtra("isConsultation", false);
        createGroupMode = intent.getBooleanExtra("isCreateGroup", false);
        boolean isSingleSelect = intent.getBooleanExtra("isSingleSelect", false);
        boolean needSelect = intent.getBooleanExtra("needSelect", false);
        boolean isConsultationCenter = intent.getBooleanExtra("isConsultationCenter", false);
        orgCode = intent.getStringExtra("orgCode");
        // Always created, even outside the two selection modes, so later puts and finish have a
        // map to work on.
        selectedMembers = new LinkedHashMap();
        if (consultationMode || createGroupMode) {
            HashMap<String, Object> forward = (HashMap<String, Object>) getIntent().getSerializableExtra("selectMap");
            // Only a non-empty map from the caller is copied, so doctors chosen on an earlier
            // screen stay selected and are sent back with any new ones.
            if (forward != null && forward.size() >= 1) {
                selectedMembers.putAll(forward);
            }
        }
    }

    private void loadExperts() {
        ConsultationApi.getInstance().getConsultationGroup(orgCode, new ResultCallback() {
            @Override
            public void onResult(Object data) {
                // A null result leaves the current list shown; a non-null one replaces groups and
                // is pushed into the adapter so rows and click positions stay in step.
                if (data != null) {
                    groups = (List<MdtGroupInfo>) data;
                    adapter.updateData(groups);
                }
            }

            @Override
            public void onResult(String msg) {
                ToastUtils.showShortToast("暂无MDT会诊专家组");
            }
        });

    }

    private void initViews() {
        backImageView = (ImageView) findViewById(R.id.iv_back);
        // Back goes through the overridden finish, so the current selection is still returned to
        // the caller.
        backImageView.setOnClickListener((view) -> finish());
        expertListView = (ListView) findViewById(R.id.lv_expert);
        expertListView.setOnItemClickListener(this);
        if (adapter == null) {
            adapter = new MdtGroupAdapter(getContext(), groups, R.layout.item_group_mdt);
            expertListView.setAdapter(adapter);
        }
    }

    private void fetchGroupMembers(String sessionId) {
        if (StringUtils.isEmpty(sessionId)) {
            Logger.logClassMessage(ChatActivity.class, "getDiscussionMembers----StringUtil.StringisEmpty(sessionId)");
            return;
        }
        String url = "https://server.example/v3/consultation/getGroupMember/" + sessionId;
        NetworkClient.getInstance().postJson(url, (JSONObject response) -> {
            Logger.logText(response.toString());
            // The TypeToken subclass carries the full generic type, so the parser is told the data
            // is a list of MdtGroupMemberBean.
            ResponseMessage<List<MdtGroupMemberBean>> responseBean = BeanJsonParser.parseResponseMessage(response, new MdtGroupMemberListType().getType());
            // Both code "OK" and message "success" are needed to add members; any other reply
            // shows a short toast and still closes the screen with the selection unchanged. A
            // network error only logs and leaves the screen open.
            if (responseBean.getCode().equals("OK") && "success".equals(responseBean.getMessage())) {
                addSelectedMembers(responseBean.getData());
                finish();
            } else {
                Logger.logClassMessage(ChatActivity.class, responseBean.getMessage());
                ToastUtils.showShortToast("选择失败");
                finish();
            }
        }, (error) -> {
            Logger.parseNetworkError(ChatActivity.class, error);
        });
    }

    /**
     * Each member becomes a selected OrgFriendBean whose expertId and userId are both the member's
     * user id, used as the map key, so a doctor already present is replaced rather than added
     * twice: with a caller's map {u1} and members u1, u2, the map holds u1 in its original place
     * followed by u2. A null or empty list changes nothing.
     */
    void addSelectedMembers(List<MdtGroupMemberBean> members) {
        if (members == null) {
            Logger.logClassMessage(ConsultationMessageHelper.class, "parseRecordUserCard ---- bean == null");
            return;
        }
        if (members == null || members.size() < 1) {
            Logger.logClassMessage(ConsultationMessageHelper.class, "parseRecordUserCard ---- members == null || members.size() < 1");
            return;
        }
        for (MdtGroupMemberBean item : members) {
            OrgFriendBean bean = new OrgFriendBean();
            bean.setExpertId(item.getUserId());
            bean.setUserId(item.getUserId());
            bean.setName(item.getName());
            bean.setOrgCode(item.getOrgCode());
            bean.setDeptCode(item.getDepartmentNo());
            bean.setDeptName(item.getDepartmentName());
            bean.setOrgName(item.getOrgName());
            bean.setSelect(true);
            selectedMembers.put(bean.getExpertId(), bean);
        }
    }


    /**
     * Outside the two selection modes no result is set, so the caller gets only the default
     * result.
     */
    @Override
    public void finish() {
        if (consultationMode || createGroupMode) {
            int size = selectedMembers.size();
            Logger.logClassMessage(OrgFriendActivity.class, "finish  selectedMembers.size-->" + size);
            if (selectedMembers != null && selectedMembers.size() >= 0) {
                Intent intent = new Intent();
                intent.putExtra("selectMap", selectedMembers);
                setResult(1001, intent);
            }
        }
        super.finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mdt_expert);
        readIntentExtras();
        initViews();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Guards against a row position past the end of groups; a group with no id is ignored.
        if (groups != null && position < groups.size()) {
            MdtGroupInfo groupInfo = groups.get(position);
            String sessionId = null;
            if (groupInfo != null) {
                sessionId = groupInfo.getId();
            }
            if (StringUtils.isEmpty(sessionId)) {
                return;
            }
            fetchGroupMembers(sessionId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the groups whenever the screen comes back into view.
        loadExperts();
    }
}
