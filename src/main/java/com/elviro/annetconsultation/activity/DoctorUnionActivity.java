/*
 * Shows a list of experts loaded by one server request and lets the user pick members, keeping the
 * picks in an insertion-ordered map that is handed to the list adapter. onCreate sets up the title
 * bar and filter rows, then initData reads the intent extras and sends the request. The response
 * builds the adapter and gives it the current selection. The right title text shows how many
 * members are picked. In consultation mode, finishing returns the adapter's selection with result
 * code 1001.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.adapter.ExpertAdapter;
import com.elviro.annetconsultation.bean.ExpertBean;
import com.elviro.annetconsultation.bean.FilterDoctorBean;
import com.elviro.annetconsultation.bean.RequestNetDataBean;
import com.elviro.annetconsultation.http.RequestTask;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.view.FilterPopupWindow;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * doctor union activity
 */
public class DoctorUnionActivity extends BaseActivity implements View.OnClickListener, ExpertAdapter.SelectionListener {

    /**
     * return the selected members as result
     */
    private boolean isConsultation;

    //region labels
    private LinearLayout regionLayout;
    //department labels
    private LinearLayout departmentLayout;
    //professional title labels
    private LinearLayout professionalLayout;
    /**
     * Stays empty until the first successful response with a non-empty expert list sets the
     * adapter on it.
     */
    private ListView doctorListView;

    //select List
    private LinkedHashMap<String, Object> selectMap;
    /**
     * Created only on the first non-empty response; a later response keeps the existing adapter
     * and its original list. onResume and finish copy its selection back into selectMap.
     */
    private ExpertAdapter adapter;

    /**
     * filter popupwindow
     */
    private FilterPopupWindow filterPopup;

    /**
     * filter bean
     */
    private FilterDoctorBean filterBean;

    /**
     * Read from the intent in registerReceivers and passed to the adapter's constructor, so it
     * must be set before the first response arrives.
     */
    private boolean isSingleSelect = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_union);
        // Views come first: initData calls refreshSelectInfo, which uses rightText from
        // initHeadViews, and the request callback uses doctorListView.
        initViews();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //刷新列表
        if (adapter != null && this.selectMap != null) {
            // The adapter is still null on the first onResume because the request is asynchronous,
            // so this copy only happens on later resumes.
            this.selectMap = adapter.getSelectedExperts();
            adapter.notifyDataSetChanged();
        }
        // Runs even without an adapter, so a selection passed in through the intent is already
        // counted in the title.
        refreshSelectInfo();

    }

    private void registerReceivers() {
        Intent intent = getIntent();
        isConsultation = intent.getBooleanExtra("isConsultation", false);
        isSingleSelect = intent.getBooleanExtra("isSingleSelect", false);
        // Expects the "selectMap" extra to be a HashMap of String to Object, as finish sends it
        // back.
        HashMap<String, Object> selectedExperts = (HashMap<String, Object>) getIntent().getSerializableExtra("selectMap");
        // A missing or empty extra leaves the selection empty. Otherwise its entries are merged
        // into the map that initData has just created.
        if (selectedExperts != null && selectedExperts.size() >= 1) {
            this.selectMap.putAll(selectedExperts);
            refreshSelectInfo();
        }
    }

    private void initData() {
        // Must exist before registerReceivers, which puts the passed-in selection into it.
        selectMap = new LinkedHashMap<String, Object>();
        registerReceivers();
        // Shared with every filter popup, so toggled choices survive closing and reopening the
        // popup.
        filterBean = new FilterDoctorBean();

        new ArrayList<ExpertBean>();
        // Empty strings for all three filters; they are sent under the keys address, department
        // and professional.
        loadExpertData("", "", "");

    }

    private void initViews() {
        // Fills in titleBarView, backIcon, rightIcon, titleText and rightText, which the next
        // lines style and wire up.
        initHeadViews();
        titleBarView.setBackgroundResource(R.color.common_base_head);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        rightIcon.setVisibility(View.INVISIBLE);
        titleText.setText(StringUtils.getStringResource(R.string.doctor_union));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backIcon.setOnClickListener(this);

        doctorListView = (ListView) findViewById(R.id.lv_docor_union_list);

        regionLayout = (LinearLayout) findViewById(R.id.ll_docotr_union_region);
        departmentLayout = (LinearLayout) findViewById(R.id.ll_docotr_union_department);
        professionalLayout = (LinearLayout) findViewById(R.id.ll_docotr_union_professional);
        regionLayout.setOnClickListener(this);
        departmentLayout.setOnClickListener(this);
        professionalLayout.setOnClickListener(this);

        // Tapping the count text finishes the screen, and finish returns the selection.
        rightText.setOnClickListener(this);


    }

    /**
     * 刷新已选信息
     */
    private void refreshSelectInfo() {
        // The count shows when at least one member is selected; with none the right
        // text is hidden. onSelectionChanged, by contrast, shows it for any count.
        if (selectMap != null && selectMap.size() > 0) {
            String infoForm = StringUtils.getStringResource(R.string.select_member_num);
            // The format gets selectMap.size(); with three selected members it is given the number
            // 3.
            String info = String.format(infoForm, selectMap.size());
            UiHelper.setTextViewText(rightText, info);
            UiHelper.setTextColorRes(rightText, R.color.common_font_black);
            rightText.setVisibility(View.VISIBLE);
            // Sets the same listener as initViews again.
            rightText.setOnClickListener(this);
        } else {
            rightText.setVisibility(View.GONE);
        }

    }

    @Override
    public void finish() {
        // Outside consultation mode no result is set and the selection is dropped.
        if (isConsultation) {
            Intent intent = new Intent();
            if (adapter != null) {
                // If the list never loaded, the adapter is null and the result intent carries no
                // selectMap extra, though code 1001 is still set.
                selectMap = adapter.getSelectedExperts();
                intent.putExtra("selectMap", selectMap);
            }
            setResult(1001, intent);
        }

        // setResult is called before super.finish so the caller receives the result.
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back and the count text take the same path, so either one returns the selection
            // through finish.
            case R.id.iv_basehead_back:
                finish();
                break;
            case R.id.tv_basehead_right_text:
                finish();
                break;
            case R.id.ll_docotr_union_region:
                // The region and department rows open the same filter activity with no extras and
                // do not wait for a result.
                Intent intent2 = new Intent(DoctorUnionActivity.this, FilterDoctorUnionActivity.class);
                startActivity(intent2);
                break;
            case R.id.ll_docotr_union_department:
                Intent intent1 = new Intent(DoctorUnionActivity.this, FilterDoctorUnionActivity.class);
                startActivity(intent1);
                break;
            case R.id.ll_docotr_union_professional:
                // A fresh popup is built on each tap around the shared filterBean and
                // filterClickListener.
                filterPopup = new FilterPopupWindow(DoctorUnionActivity.this, filterBean, filterClickListener);
                if (!filterPopup.isShowing()) {
                    try {
                        // Errors while showing the popup are caught and logged, so a failed show
                        // leaves the screen as it was.
                        filterPopup.showAtLocation((View) findViewById(R.id.ll_docotr_union_professional),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.logClassMessage(DoctorUnionActivity.class, e.getMessage());
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * filter list
     *
     * @param region
     * @param department
     * @param title
     */
    private void loadExpertData(String region, String department, String title) {
        String[] requestKey = {"address", "department", "professional"};
        // Values pair with requestKey by index: region to address, department to department, title
        // to professional.
        String[] requestValue = {region, department, title};
        // The progress dialog opened here is closed at the end of onPostExecute, whatever the
        // result.
        DialogUtils.showMessageProgressDialog(DoctorUnionActivity.this,
                StringUtils.getStringResource(R.string.on_load_union_data));
        new RequestTask<Object>() {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                // An empty response is only logged and the list is left unchanged.
                if (StringUtils.isEmpty(result)) {//服务器返回为空

                    //TODO服务器返回为空
                    Logger.logClassMessage(DoctorUnionActivity.class, "getExpertDatas-->返回result == null");
                } else {

                    //解析结果
                    RequestNetDataBean requestNetDataBean =
                            BeanJsonParser.parseRequestNetDataBean(result);
                    // Parsing continues only when the wrapper parsed and checkRequestSucces
                    // accepts its status.
                    if (requestNetDataBean != null && requestNetDataBean.checkRequestSucces()) {
                        List<ExpertBean> expertBeans = BeanJsonParser.parseExpertList(requestNetDataBean.getData());
                        // An empty or unparsable list changes nothing, so an earlier adapter stays
                        // on screen.
                        if (expertBeans != null && expertBeans.size() > 0) {
                            if (adapter == null) {
                                adapter = new ExpertAdapter(DoctorUnionActivity.this, expertBeans,
                                        R.layout.item_doctor_union, isConsultation, isSingleSelect);
                            }

                            // The listener and selection are set again on every successful load,
                            // before the adapter is attached.
                            adapter.setSelectionListener(DoctorUnionActivity.this);
                            adapter.setSelectedExperts(selectMap);
                            doctorListView.setAdapter(adapter);
                        }
                    } else {
                        //TODO服务器解析数据失败
                        if (requestNetDataBean == null) {
                            // A null bean means the wrapper could not be parsed; otherwise the
                            // server's status code and message are logged.
                            Logger.logClassMessage(DoctorUnionActivity.class, "getExpertDatas-->返回requestNetDataBean == null");
                        } else {
                            String errorCode = requestNetDataBean.getStatusCode();
                            String errorMessage = requestNetDataBean.getStatusMsg();
                            Logger.logClassMessage(DoctorUnionActivity.class, "错误码：" + errorCode + "错误描述：" + errorMessage);
                        }

                    }

                }
                // Runs on every branch, including empty and failed responses.
                DialogUtils.dismissProgressDialog();
            }
        }.executeProxy(10701, requestKey, requestValue);
    }

    /**
     * filter popup window click listener
     */
    private View.OnClickListener filterClickListener = new View.OnClickListener() {

        // Handles both the popup's own copies of the filter rows and its title toggles.
        @Override
        public void onClick(View v) {
            TextView doctorNoLimit;
            TextView doctorDirectorTextView;
            TextView doctorSecondDirectorTextView;
            TextView doctorIndicationsDirectorTextView;
            switch (v.getId()) {
                // Department and region close the popup and open the filter activity. The title
                // row only closes the popup.
                case R.id.ll_docotr_union_department:
                    startActivity(new Intent(DoctorUnionActivity.this, FilterDoctorUnionActivity.class));
                    filterPopup.dismiss();
                    break;
                case R.id.ll_docotr_union_professional:
                    filterPopup.dismiss();
                    break;
                case R.id.ll_docotr_union_region:
                    startActivity(new Intent(DoctorUnionActivity.this, FilterDoctorUnionActivity.class));
                    filterPopup.dismiss();
                    break;
                // Each toggle flips its flag in filterBean and swaps the background to match. For
                // example, noLimit false becomes true with the blue background, and another tap
                // sets it back to false with the white one.
                case R.id.tv_filter_doctor_no_limit:
                    doctorNoLimit = (TextView) filterPopup.findView(R.id.tv_filter_doctor_no_limit);
                    // "No limit" is toggled on its own and does not clear the other title flags.
                    if (filterBean.isNoLimit()) {
                        filterBean.setNoLimit(false);
                        doctorNoLimit.setBackgroundResource(R.drawable.shape_blank_solid_white_stroke_filter_doctor);
                    } else {
                        filterBean.setNoLimit(true);
                        doctorNoLimit.setBackgroundResource(R.drawable.shape_blue_solid_blue_stroke_filter_doctor);
                    }

                    break;
                // Each title toggle is independent, so several can be on at once.
                case R.id.tv_filter_doctor_director:
                    doctorDirectorTextView = (TextView) filterPopup.findView(R.id.tv_filter_doctor_director);
                    if (filterBean.isDoctorDirector()) {
                        filterBean.setDoctorDirector(false);
                        doctorDirectorTextView.setBackgroundResource(R.drawable.shape_blank_solid_white_stroke_filter_doctor);
                    } else {
                        filterBean.setDoctorDirector(true);
                        doctorDirectorTextView.setBackgroundResource(R.drawable.shape_blue_solid_blue_stroke_filter_doctor);
                    }
                    break;
                case R.id.tv_filter_doctor_second_director:
                    doctorSecondDirectorTextView = (TextView) filterPopup.findView(R.id.tv_filter_doctor_second_director);
                    if (filterBean.isDoctorSecondDirector()) {
                        filterBean.setDoctorSecondDirector(false);
                        doctorSecondDirectorTextView.setBackgroundResource(R.drawable.shape_blank_solid_white_stroke_filter_doctor);
                    } else {
                        filterBean.setDoctorSecondDirector(true);
                        doctorSecondDirectorTextView.setBackgroundResource(R.drawable.shape_blue_solid_blue_stroke_filter_doctor);
                    }

                    break;
                case R.id.tv_filter_doctor_indications_director:
                    doctorIndicationsDirectorTextView = (TextView) filterPopup.findView(R.id.tv_filter_doctor_indications_director);
                    if (filterBean.isDoctorIndicationsDirector()) {
                        filterBean.setDoctorIndicationsDirector(false);
                        doctorIndicationsDirectorTextView.setBackgroundResource(R.drawable.shape_blank_solid_white_stroke_filter_doctor);
                    } else {
                        filterBean.setDoctorIndicationsDirector(true);
                        doctorIndicationsDirectorTextView.setBackgroundResource(R.drawable.shape_blue_solid_blue_stroke_filter_doctor);
                    }

                    break;
                // OK only closes the popup. The chosen flags stay in filterBean, and no new
                // request is sent from here.
                case R.id.tv_filter_doctor_ok:
                    filterPopup.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Called by the adapter. The text shows the count the adapter passes, not selectMap.size().
     */
    @Override
    public void onSelectionChanged(int selectCount) {
        // The click listener set in initViews stays in place, so the text works as a finish
        // button.
        rightText.setVisibility(View.VISIBLE);
        rightText.setTextColor(getResources().getColor(R.color.common_font_black));
        String infoForm = StringUtils.getStringResource(R.string.select_member_num);
        String info = String.format(infoForm, selectCount);
        UiHelper.setTextViewText(rightText, info);
    }
}
