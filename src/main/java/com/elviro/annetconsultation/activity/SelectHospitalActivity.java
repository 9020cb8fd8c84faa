/*
 * Shows the hospitals the current user is authorised for, lets the user pick one, and returns that
 * pick to the caller. onCreate builds the list view and its adapter over the shared hospitals
 * list, then requests the data. The asynchronous reply refills that same list object and notifies
 * the adapter, so the adapter must keep referencing it rather than a copy. parseHospitals turns
 * the reply into beans, and markSelected flags the one matching the hospital saved in preferences.
 * A tap clears all flags, marks the tapped row, saves it under the same preferences key and
 * finishes with it in the result Intent.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.elviro.annetconsultation.adapter.SelectedHospitalAdapter;
import com.elviro.annetconsultation.bean.OrgDataInfo;
import com.elviro.annetconsultation.bean.RequestNetDataBean;
import com.elviro.annetconsultation.bean.SelectedHospital;
import com.elviro.annetconsultation.http.RequestTask;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.yblxt.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SelectHospitalActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Shared by the adapter and the network callback; it is cleared and refilled in place, never
     * reassigned, so the adapter sees every update.
     */
    private List<SelectedHospital> hospitals = new ArrayList<>();
    private ListView listView;
    private ImageView cancelIcon;

    private SelectedHospitalAdapter hospitalAdapter;

    /**
     * Resets every hospital's selection flag to "0", so at most one row stays flagged after
     * onItemClick marks the tapped one.
     */
    private void registerReceivers() {
        for (SelectedHospital selectedHospital : hospitals) {
            selectedHospital.setIsSelected("0");
        }
    }

    /**
     * 加载控制医院列表信息
     */
    private void loadHospitals() {
        requestHospitals();
    }

    /**
     * 从服务器获取被授权的医院列表
     */
    private void requestHospitals() {
        // Names and values are paired by index, so both arrays must keep the same length and
        // order.
        String[] paramNames = new String[] { "userId" };
        String[] paramValues = new String[] { UserSession.getUserId() };
        String requestMessage = StringUtils.getStringResource(R.string.on_loading_hospital_data);

        // The dialog is dismissed in onPostExecute before the result is checked, so it closes on
        // both success and failure.
        DialogUtils.showMessageProgressDialog(this, requestMessage);
        new RequestTask<Object>() {
            @Override
            protected void onPostExecute(String requestResult) {
                RequestNetDataBean bean = BeanJsonParser.parseRequestNetDataBean(requestResult);
                DialogUtils.dismissProgressDialog();

                if (bean != null && bean.checkRequestSucces()) {
                    String hospitalsData = bean.getData();
                    // The list is cleared even when the reply holds no data, so a successful but
                    // empty reply shows an empty list rather than the previous rows.
                    hospitals.clear();
                    if (!StringUtils.isEmpty(hospitalsData)) {
                        List<SelectedHospital> hospitalList = parseHospitals(bean);
                        // parseHospitals returns null when no hospital was parsed, because
                        // markSelected returns null for an empty list; this guard keeps addAll
                        // from receiving null.
                        if (hospitalList != null) {
                            hospitals.addAll(hospitalList);
                        }
                    }

                    hospitalAdapter.notifyDataSetChanged();
                } else {
                    String tipMessage = StringUtils.getStringResource(R.string.no_bind_hospital_info);
                    ToastUtils.showShortToast(tipMessage);

                    hospitals.clear();
                    hospitalAdapter.notifyDataSetChanged();
                }
            }
        }.executeProxy(10110, paramNames, paramValues);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        listView = findViewById(R.id.lv_select_hospital_list);
        cancelIcon = findViewById(R.id.iv_select_hospital_cancel);

        listView.setOnItemClickListener(this);
        cancelIcon.setOnClickListener(this);

        // Created once and bound to the hospitals field; the network callback uses this adapter,
        // which exists because onCreate runs initViews before loadHospitals.
        if (hospitalAdapter == null) {
            hospitalAdapter = new SelectedHospitalAdapter(this, hospitals, R.layout.item_select_hospital);
        }

        listView.setAdapter(hospitalAdapter);
    }

    /**
     * 将列表中的被选中的医院做出标记，以便显示被选中的标记
     */
    private List<SelectedHospital> markSelected(List<SelectedHospital> hospitals) {
        // Null or empty input gives null rather than an empty list; for example, a reply whose
        // array holds only entries with a null orgInfo leaves the list empty, and the caller then
        // adds nothing.
        if (hospitals == null || hospitals.size() < 1) {
            return null;
        }

        // The previous choice is read back from the same preferences key that onItemClick writes,
        // so the mark survives reopening the page; matching is by orgCode, and every hospital with
        // that code is flagged.
        SelectedHospital preHospital = BeanJsonParser.loadObjectFromPrefs("selectedHospital", SelectedHospital.class);
        if (preHospital != null && !StringUtils.isEmpty(preHospital.getOrgCode())) {
            for (SelectedHospital hospital : hospitals) {
                if (hospital.getOrgCode().equals(preHospital.getOrgCode())){
                    hospital.setIsSelected("1");
                }
            }
        }

        return hospitals;
    }

    /**
     * 点击取消按钮时关闭该页面
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 点击取消按钮
            case R.id.iv_select_hospital_cancel:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_hospital);

        initViews();
        loadHospitals();
    }

    /**
     * 当点击了列表中的某个医院时，保存该医院信息并将其作为被选中的医院
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the hospitals list directly, which holds because the adapter is built
        // over that same list.
        SelectedHospital hospital = hospitals.get(position);
        registerReceivers();
        hospital.setIsSelected("1");
        hospitalAdapter.notifyDataSetChanged();

        // Saved under the key that markSelected reads, then returned with result code 200 before
        // the page closes.
        BeanJsonParser.saveObjectToPrefs("selectedHospital", hospital);

        Intent intent = new Intent();
        intent.putExtra("selectedHospital", hospital);
        setResult(200, intent);
        finish();
    }

    /**
     * 将request请求到的医院json转换成控制医院的list
     */
    public List<SelectedHospital> parseHospitals(RequestNetDataBean netDataBean) {
        SelectedHospital hospital;
        List<SelectedHospital> commonHospitalList = new ArrayList<>();
        String dataValue = netDataBean.getData();
        if (!StringUtils.isEmpty(dataValue)) {
            // The data field is a JSON array whose items each carry orgInfo, itself a JSON string
            // describing one hospital, so two parse passes are needed.
            List<OrgDataInfo> orgDataList = new Gson().fromJson(dataValue, new TypeToken<List<OrgDataInfo>>() { }.getType());
            for (int i = 0; i < orgDataList.size(); i++) {
                OrgDataInfo orgData = orgDataList.get(i);
                String orgInfo = orgData.getOrgInfo();
                // Gson returns null for a null orgInfo, so such entries are skipped; the account
                // and token are copied from the outer item, not from the inner JSON.
                hospital = new Gson().fromJson(orgInfo, new TypeToken<SelectedHospital>() { }.getType());
                if (hospital != null) {
                    hospital.setDataAccount(orgData.getDataAccount());
                    hospital.setDataToken(orgData.getDataToken());
                    commonHospitalList.add(hospital);
                }
            }
        }

        return markSelected(commonHospitalList);
    }
}
