/*
 * Lists stored push messages of one kind, abnormal indicators or medical-insurance payments, with
 * one row per patient. The kind comes from the pushType extra. Messages are read from the push
 * store and grouped by patient sno, with unread ones first. A tap marks that patient's messages
 * read and opens PushDetailActivity with the group. onResume reloads, so read state is refreshed
 * on return.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elviro.annetconsultation.adapter.PushSamePatientAdapter;
import com.elviro.annetconsultation.bean.CriticalValueBean;
import com.elviro.annetconsultation.bean.MedicalInsuranceBean;
import com.elviro.annetconsultation.bean.PushBaseBean;
import com.elviro.annetconsultation.bean.PushSamePatientBean;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

public class PushCirticalValuesActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private ListView lvPushMsg;
    /**
     * Owned by this activity and given to the adapter. loadData refills it in place so the adapter
     * keeps the same list.
     */
    List<PushSamePatientBean> samePatientList = new ArrayList<PushSamePatientBean>();
    private PushSamePatientAdapter samePatientAdapter;
    private int msgType = 0;    //消息类型：异常指标0  医保缴费1
    /**
     * Passed to the adapter, which alone decides what 0 and 1 mean. The right-text tap flips it
     * between the two.
     */
    private int filterMode = 1;

    private void loadData() {
        List<PushBaseBean> pushBeanList = DbManager.getInstance().getPushMsgStore().getPushListByType(msgType);
        List<PushSamePatientBean> samePatientBeanList = groupByPatient(pushBeanList);
        // An empty grouping returns early, so any groups already shown stay on screen.
        if (null == samePatientBeanList || samePatientBeanList.size() < 1) {
            return;
        }
        samePatientList.clear();
        samePatientList.addAll(samePatientBeanList);
        samePatientAdapter.setFilterMode(filterMode);
        samePatientAdapter.notifyDataSetChanged();
    }

    private void initData() {
        // readPushType sets both msgType and the title. It runs after initView, which created the
        // title view.
        readPushType();

        loadData();
    }

    private void initView() {
        initHeadViews();
        titleBarView.setBackgroundResource(R.color.common_base_head);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        rightIcon.setImageResource(R.drawable.annet_nav_scan_grey);
        rightIcon.setVisibility(View.INVISIBLE);
        rightText.setVisibility(View.GONE);
        titleText.setText(StringUtils.getStringResource(R.string.examine_values));
        titleText.setTextColor(this.getResources().getColor(R.color.common_font_black));
        backIcon.setOnClickListener(this);
        rightText.setOnClickListener(this);

        lvPushMsg = (ListView) findViewById(R.id.lv_push_msg_list);
        lvPushMsg.setOnItemClickListener(this);

        // The adapter must exist before loadData, which calls it directly. initView therefore runs
        // before initData in onCreate.
        samePatientAdapter = new PushSamePatientAdapter(this, samePatientList, R.layout.item_push_critical_values);
        lvPushMsg.setAdapter(samePatientAdapter);
    }

    private void readPushType() {
        Intent i = getIntent();
        String pushType = i.getStringExtra("pushType");
        // An unknown or missing pushType keeps msgType 0 and the indicator title set in initView.
        if ("AnnetPushCirticalValues".equals(pushType)) {
            msgType = 0;
            titleText.setText(StringUtils.getStringResource(R.string.examine_values));
        } else if ("AnnetPushMedicalInsurance".equals(pushType)) {
            msgType = 1;
            titleText.setText(StringUtils.getStringResource(R.string.medical_insurance_update));
        }
    }

    /**
     * The first pass gathers each distinct non-null patient sno in first-seen order. The second
     * pass builds one group per sno by scanning every message.
     */
    private List<PushSamePatientBean> groupByPatient(List<PushBaseBean> pushBeanList) {
        List<PushSamePatientBean> samePatientBeanGroupList = new ArrayList<PushSamePatientBean>();

        List<String> patientList = new ArrayList<String>();
        for (PushBaseBean pushBean : pushBeanList) {    //取各个病人的sno，放入一个list
            String patientSno = pushBean.getPatientSno();
            if (patientSno != null && !patientList.contains(patientSno)) {
                patientList.add(patientSno);
            }
        }
        for (String patientSno : patientList) {
            PushSamePatientBean samePatientBean = new PushSamePatientBean();

            List<PushBaseBean> pushBaseBeanList = new ArrayList<PushBaseBean>();
            List<CriticalValueBean> criticalValues = new ArrayList<CriticalValueBean>();

            for (PushBaseBean pushBean : pushBeanList) {
                criticalValues = pushBean.getCriticalValues();
                List<MedicalInsuranceBean> medicalInsurancesList = pushBean.getMedicalInsurances();
                pushBean.getPushFlag();

                // Each message's critical values and insurance records are sorted in place. This
                // runs again for every patient, and before the null-sno check.
                StringUtils.sortCriticalValuesByTime(criticalValues);
                StringUtils.sortInsuranceByTimeDesc(medicalInsurancesList);

                if (pushBean.getPatientSno() == null) {
                    continue;
                }

                if (patientSno.equals(pushBean.getPatientSno())) {
                    // Unread messages, marked "0", are put at the front, so they come before read
                    // ones in reverse arrival order. Example: read A, unread B, unread C gives
                    // [A], then [B, A], then [C, B, A].
                    if ("0".equals(pushBean.getIsRead())) {  //未读消息置顶
                        pushBaseBeanList.add(0, pushBean);
                    } else {
                        pushBaseBeanList.add(pushBean);
                    }
                }
            }
            samePatientBean.setPushBaseBeanList(pushBaseBeanList);
            samePatientBeanGroupList.add(samePatientBean);
        }
        return samePatientBeanGroupList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_basehead_back:
                finish();
                break;
            case R.id.tv_basehead_right_text:
                if (v.getId() == R.id.tv_basehead_right_text) {
                    // Toggles between modes 0 and 1 and redraws the rows with the new mode.
                    if (this.filterMode == 0) {
                        this.filterMode = 1;
                    } else {
                        this.filterMode = 0;
                    }
                    samePatientAdapter.setFilterMode(this.filterMode);
                    samePatientAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_cirtical_values_list);

        // On first launch onResume follows onCreate, so loadData runs twice.
        initView();
        initData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PushSamePatientBean samePatientBean = samePatientList.get(position);
        List<PushBaseBean> pushBaseBeanList = samePatientBean.getPushBaseBeanList();
        // A group with no messages is ignored. Otherwise its first message supplies the patient
        // sno and name.
        if (null == pushBaseBeanList || pushBaseBeanList.size() < 1) {
            return;
        }
        String patientSno = pushBaseBeanList.get(0).getPatientSno();
        String patientName = pushBaseBeanList.get(0).getName();
        // Marks read every stored message of this patient and type, with the type passed as a
        // string such as "0".
        DbManager.getInstance().getPushMsgStore().markRead(patientSno, msgType + "");

        Intent i2 = new Intent();
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("samePatientBean", samePatientBean);
        i2.putExtras(mBundle);

        Intent sourceIntent = getIntent();
        if (sourceIntent != null) {
            String pushType = sourceIntent.getStringExtra("pushType");
            // The push type and patient name are forwarded only when this screen itself received a
            // non-empty pushType.
            if (!StringUtils.isEmpty(pushType)) {
                i2.putExtra("pushType", pushType);
                i2.putExtra("patientName", patientName);
            }
        }

        i2.setClass(PushCirticalValuesActivity.this, PushDetailActivity.class);
        startActivity(i2);
    }

    @Override
    protected void onResume() {
        // Reloads on every return, so the grouping and unread order reflect the markRead done
        // before opening the detail screen.
        super.onResume();
        loadData();
    }
}
