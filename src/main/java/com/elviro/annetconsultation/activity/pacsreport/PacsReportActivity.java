/*
 * Shows a horizontal tab row of modality codes and, below it, the departments the server returns
 * for the selected code. onCreate fills the fixed modality list, builds both lists, and loads
 * departments for the first tab. Tapping a tab changes currentModality and reloads. Tapping a
 * department opens PacsModeList with the modality and the department. An OK result from that
 * screen is passed back to this activity's caller, and this screen closes. Both lists are the
 * backing data of their adapters, so they are changed in place and the adapters notified.
 */
package com.elviro.annetconsultation.activity.pacsreport;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elviro.annetconsultation.activity.BaseActivity_;
import com.elviro.annetconsultation.activity.PacsModeList;
import com.elviro.annetconsultation.adapter.CustomRecordTabAdapter;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.view.HorizontalListView;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * pacs报告入口接口集成
 */
public class PacsReportActivity extends MVPBaseActivity<PacsReportView, Object>
        implements PacsReportView, View.OnClickListener, AdapterView.OnItemClickListener {
    private HorizontalListView topTabList;
    private CustomRecordTabAdapter topTabAdapter;

    private ListView typeList;

    /**
     * Stored from this at construction; loadDepartments casts it to BaseActivity_ to show the
     * waiting dialog.
     */
    private Context context = this;
    private ArrayList<String> modalities = new ArrayList<>();
    private ArrayList<String> departments = new ArrayList<>();
    private ArrayAdapter<String> departmentAdapter = null;

    /**
     * Remembers the selected tab so a department click can send the matching modality. It is set
     * in onCreate and on every tab click.
     */
    private String currentModality = "";

    /**
     * Counts department requests so that only the answer to the latest one updates the list.
     */
    private int departmentRequestId = 0;

    /**
     * Tab order follows insertion order, so index 0, MR, is the tab highlighted and loaded first.
     */
    private void initModalities() {
        modalities.add("MR");
        modalities.add("DR");
        modalities.add("PA");
        modalities.add("GS");
        modalities.add("PET");
        modalities.add("CT");
        modalities.add("us.a");
        modalities.add("ECT");
        modalities.add("X线");
        modalities.add("MB");
        modalities.add("CR");
        modalities.add("RF");
        modalities.add("ICT");
        modalities.add("MG");
        modalities.add("us");
        modalities.add("us1");
        modalities.add("us2");
    }

    private void initViews() {
        initHeadViews();

        titleBarView.setBackgroundResource(R.color.common_base_head);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);

        rightIcon.setVisibility(View.INVISIBLE);
        UiHelper.setTextViewText(titleText, StringUtils.getStringResource(R.string.pacs_report_mode));
        titleText.setTextColor(this.getResources().getColor(R.color.common_font_black));
        backIcon.setOnClickListener(this);


        topTabList = (HorizontalListView) findViewById(R.id.hlv_top_tab);
        topTabList.setOnItemClickListener(this);

        typeList = (ListView) findViewById(R.id.lv_pacs_type);
        typeList.setOnItemClickListener(this);

        // The tab adapter is built only once, and the first tab is highlighted only when at least
        // one modality exists.
        if (topTabAdapter == null) {
            topTabAdapter = new CustomRecordTabAdapter(context, modalities, R.layout.item_custom_record_top_tab);
            topTabList.setAdapter(topTabAdapter);
            if (modalities.size() != 0) {
                topTabAdapter.setSelectedIndex(0);
            }
        }

        // Shares the departments list, so loadDepartments only has to mutate the list and call
        // notifyDataSetChanged.
        departmentAdapter = new ArrayAdapter<>(context, R.layout.view_text_list_view, departments);
        typeList.setAdapter(departmentAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back icon and the right head text both just close the screen.
            case R.id.iv_basehead_back:
                finish();
                break;
            case R.id.tv_basehead_right_text:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pacs_peport_activity);
        initModalities();
        initViews();

        // initModalities always adds entries before this, so get(0) cannot be out of range here.
        currentModality = modalities.get(0);
        loadDepartments(currentModality);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One listener serves both lists and tells them apart by comparing the parent view.
        if (typeList == parent) {
            String kindType = departments.get(position);
            Intent intent = new Intent(this, PacsModeList.class);
            intent.putExtra("pacsType", currentModality);
            intent.putExtra("pacsKindType", kindType);
            // Request code 1 is the only one onActivityResult acts on.
            startActivityForResult(intent, 1);//跳转到检查项目页面
        } else if (topTabList == parent) {
            currentModality = modalities.get(position);
            topTabAdapter.setSelectedIndex(position);
            topTabList.clearFocus();
            topTabList.requestFocusFromTouch();
            loadDepartments(currentModality);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for request 1 closes this screen. If data is present it becomes this
        // activity's result; with null data the activity finishes with its default,
        // RESULT_CANCELED.
        if (resultCode == RESULT_OK && requestCode == 1) {
            if (data != null) {
                setResult(RESULT_OK, data);
            }
            finish();
        }
    }

    /**
     * Requests the department names for one modality as JSON over HTTP, with the modality appended
     * to the query string. Every outcome below rewrites departments, so the rows of a previously
     * selected tab never remain on screen.
     */
    public void loadDepartments(String modality) {
        DialogUtils.showWaitingDialog((BaseActivity_) context);
        if (StringUtils.isEmpty(modality)) {
            return;
        }

        String url = "http://203.0.113.10:8080/v1/pan/findDeptByModality?modality=" + modality;
        final int requestId = ++departmentRequestId;

        NetworkClient.getInstance().getJson(url, repsonse -> {
            if (requestId != departmentRequestId) {
                return;
            }
            DialogUtils.dismissProgressDialog();

            // The TypeToken subclass carries the full generic type, so the data field parses as a
            // List of String.
            ResponseMessage<List<String>> responseMessage = BeanJsonParser.parseResponseMessage(repsonse,
                    new ResponseListType().getType());
            // Success needs both the code "OK" and the message "success". Any other response
            // empties the list and shows a "no data" toast.
            if ("OK".equals(responseMessage.getCode()) && "success".equals(responseMessage.getMessage())) {
                List<String> list = responseMessage.getData();
                departments.clear();
                if (list != null && list.size() > 0) {
                    departments.addAll(list);
                }
                departmentAdapter.notifyDataSetChanged();

            } else {
                ToastUtils.showShortToast("无数据");
                departments.clear();
                departmentAdapter.notifyDataSetChanged();
            }
        }, error -> {
            // A network failure also dismisses the dialog and empties the list, and the error is
            // only logged.
            if (requestId != departmentRequestId) {
                return;
            }
            DialogUtils.dismissProgressDialog();
            Logger.parseNetworkError(PacsReportActivity.class, error);
            departments.clear();
            departmentAdapter.notifyDataSetChanged();
        });
    }
}
