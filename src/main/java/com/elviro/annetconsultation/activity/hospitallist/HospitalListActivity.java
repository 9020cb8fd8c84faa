/*
 * Screen that lists the hospitals bound to the current user. onCreate builds the views and the
 * adapter, then asks HospitalListPresenterImpl to load data, and the presenter replies through
 * showHospitals or showError. The adapter holds the hospitals field itself, so updates change that
 * same list in place and then notify the adapter.
 */
package com.elviro.annetconsultation.activity.hospitallist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elviro.annetconsultation.adapter.HospitalListAdapter;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定医院列表
 */

public class HospitalListActivity extends MVPBaseActivity<HospitalListView, HospitalListPresenterImpl> implements HospitalListView, View.OnClickListener, AdapterView.OnItemClickListener {


    private ImageView backView;      //返回按钮
    private LinearLayout myRecordLayout;    //我的病例
    private LinearLayout bindHospitalLayout;    //绑定医院
    private LinearLayout createRecordLayout;    //创建病例
    private ListView listView;      //listview
    /**
     * Shared with the adapter. Reassigning this field would leave the adapter showing the old
     * list, so change it in place instead.
     */
    private List<NewHospitalBean> hospitals = new ArrayList<>();    //已经绑定的医院列表

    private HospitalListAdapter adapter;//适配器

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_list);
        initViews();    //初始化视图
        //初始化程序
        presenter.init(this);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        backView = (ImageView) findViewById(R.id.iv_hospital_list_back);
        listView = (ListView) findViewById(R.id.lv_hospital_list);
        LinearLayout noContentView = (LinearLayout) findViewById(R.id.ll_hospital_list_no_context_view);
        myRecordLayout = (LinearLayout) findViewById(R.id.ll_read_my_create_record);
        bindHospitalLayout = (LinearLayout) findViewById(R.id.ll_tab_add_bind_hospital);
        createRecordLayout = (LinearLayout) findViewById(R.id.ll_tab_create_record);

        backView.setOnClickListener(this);
        myRecordLayout.setOnClickListener(this);
        bindHospitalLayout.setOnClickListener(this);
        createRecordLayout.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        if (adapter == null) {
            // The adapter is built around the hospitals field, which showHospitals later refills.
            adapter = new HospitalListAdapter(this, hospitals, R.layout.item_bind_hospital);
            listView.setAdapter(adapter);

        }
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled; taps on the other registered layouts fall through with no
        // action.
        switch (v.getId()) {
            case R.id.iv_hospital_list_back:    //返回，点击按钮结束此界面
                finish();
                break;
        }
    }

    /* 点击listview中的item*/
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }


    /**
     * 获取当前已经绑定的医院列表
     */
    @Override
    public void showHospitals(List<NewHospitalBean> hospitals) {
        // Clearing first means a null or empty result shows an empty list instead of old rows.
        this.hospitals.clear();
        if (hospitals != null && hospitals.size() > 0) {
            this.hospitals.addAll(hospitals);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String message) {
        // Errors are only written to the log and are not shown on screen.
        Logger.logText("getHospitalFail ---- " + message);
    }

}
