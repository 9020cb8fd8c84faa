/*
 * Shows the current user's bound hospitals in a list whose first row is always a placeholder entry
 * with org code "addType", which opens AssociatedHospitalActivity. onResume asks the presenter to
 * load hospitals. The presenter answers through showHospitals or showLoadError, and both rebuild
 * the shared hospitals list and refresh the adapter. Tapping a real hospital opens
 * DeleteHospitalActivity with request code 1002, and a reported successful deletion triggers a
 * reload. onCreate must build the adapter before initView attaches it to the ListView.
 */
package com.elviro.annetconsultation.activity.controlhospital;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elviro.annetconsultation.activity.DeleteHospitalActivity;
import com.elviro.annetconsultation.activity.associatedhospital.AssociatedHospitalActivity;
import com.elviro.annetconsultation.adapter.NewHospitalAdapter;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理接入的院区
 */
public class ControlHospitalActivity extends MVPBaseActivity<ControlHospitalView, ControlHospitalPresenterImpl>
        implements ControlHospitalView, AdapterView.OnItemClickListener, View.OnClickListener {

    private ListView hospitalListView;
    /**
     * Rows behind the adapter; it is only cleared and refilled in place, so the list object handed
     * to the adapter at creation stays in use.
     */
    private List<NewHospitalBean> hospitals = new ArrayList();


    private NewHospitalAdapter adapter;

    /**
     * Appends a bean whose only set field is org code "addType"; onItemClick recognises it by that
     * code and opens the add-hospital screen instead of the delete screen.
     */
    private void addAddTypeItem() {
        NewHospitalBean hospitalBean = new NewHospitalBean();
        hospitalBean.setOrgCode("addType");
        hospitals.add(hospitalBean);
    }

    /**
     * 初始化数据适配器
     */
    private void initAdapter() {
        // The guard keeps a single adapter built over the hospitals list, however often this runs.
        if (adapter == null) {
            adapter = new NewHospitalAdapter(this, hospitals, R.layout.item_account_hospital);
        }
    }

    /**
     * The load is asynchronous; its outcome arrives later in showHospitals or showLoadError.
     */
    private void requestHospitals() {
        presenter.loadHospitals(UserSession.getUserId());
    }

    /**
     * 初始化布局
     */
    private void initView() {
        initHeadViews();
        titleBarView.setBackgroundResource(R.color.common_base_head);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        rightIcon.setImageResource(R.drawable.add_press);
        rightIcon.setColorFilter(getResources().getColor(R.color.common_font_dark_gray));
        titleText.setText(StringUtils.getStringResource(R.string.binding_hospital_manage));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);

        // The header add icon is hidden, so the addType row in the list is the visible route to
        // AssociatedHospitalActivity.
        rightIcon.setVisibility(View.INVISIBLE);

        hospitalListView = (ListView) findViewById(R.id.lv_control_hospital);
        // adapter is already non-null here because onCreate calls initAdapter first.
        hospitalListView.setAdapter(adapter);
        hospitalListView.setOnItemClickListener(this);
    }

    @Override
    public void showLoadError(String code, String failMsg) {
        // On any failure the list collapses to just the addType row, so the user can still add a
        // hospital; the failure text is only logged.
        Logger.logClassMessage(ControlHospitalActivity.class, "getAllDataAccountFail ---- " + failMsg);
        hospitals.clear();
        addAddTypeItem();
        adapter.notifyDataSetChanged();
    }

    /**
     * 跳转返回回调方法
     *
     * @param requestCode 请求码
     * @param resultCode  请求结果码
     * @param data        数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only when the delete screen, launched with request code 1002 by onItemClick,
        // returns result code 1001 with the deleteSuccess extra set to true.
        if (1002 == requestCode && 1001 == resultCode && data.getBooleanExtra("deleteSuccess", false)) {
            //删除成功，更新医院数据
            requestHospitals();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_basehead_back: {
                finish();
            }
            break;
            case R.id.iv_basehead_right: {
                Intent intent = new Intent();
                intent.setClass(ControlHospitalActivity.this, AssociatedHospitalActivity.class);
                startActivity(intent);
            }
            break;
            default:

                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_control_hospital);

        initAdapter();
        initView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NewHospitalBean hospitalBean = hospitals.get(position);
        // The placeholder row is told apart from real hospitals only by its "addType" org code.
        if ("addType".equals(hospitalBean.getOrgCode())) {
            Intent intent = new Intent();
            intent.setClass(ControlHospitalActivity.this, AssociatedHospitalActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // A real hospital is passed as the Serializable "hospital" extra, and the outcome
            // comes back to onActivityResult under request code 1002.
            bundle.putSerializable("hospital", hospitalBean);
            intent.putExtras(bundle);
            intent.setClass(this, DeleteHospitalActivity.class);
            startActivityForResult(intent, 1002);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes the list every time the screen returns to the foreground,
        // including after AssociatedHospitalActivity closes.
        requestHospitals();
    }

    @Override
    public void showHospitals(List<NewHospitalBean> list) {
        // Both branches put the addType row first; three loaded hospitals give four rows with the
        // placeholder at position 0, and a null or empty list gives that single row.
        hospitals.clear();
        if (list != null && list.size() > 0) {
            addAddTypeItem();
            hospitals.addAll(list);
        } else {
            addAddTypeItem();
        }
        adapter.notifyDataSetChanged();
    }
}
