/*
 * Lets the user pick a consultation from a list and returns it to the calling screen. A horizontal
 * strip of six fixed category tabs sits above a ListView, and one OnItemClickListener serves both,
 * routing by which view was clicked. The presenter delivers data through showConsults, which
 * refills the consults list that the adapter holds. Only the first tab loads consultations; the
 * others clear the list. Choosing a row finishes the screen with result code 800 and the chosen
 * bean under "consultBean".
 */
package com.elviro.annetconsultation.activity.consultlist;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elviro.annetconsultation.adapter.ConsultTabAdapter;
import com.elviro.annetconsultation.adapter.MedicalConsultAdapter;
import com.elviro.annetconsultation.bean.ConsultBean;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.view.HorizontalListView;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

public class ConsultListActivity extends MVPBaseActivity<ConsultListView, ConsultListPresenterImpl> implements ConsultListView , AdapterView.OnItemClickListener {

    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place. Assigning
     * a new list would leave the adapter showing the old one.
     */
    private List<ConsultBean> consults = new ArrayList<>();
    private List<String> topTabs = new ArrayList<>();

    private MedicalConsultAdapter consultAdapter;
    private ConsultTabAdapter topTabAdapter;

    private LinearLayout emptyView;
    private ListView listView;
    private HorizontalListView topTabView;

    private void loadTopTabs() {
        topTabs.add("疑难病例");
        topTabs.add("诊疗规范");
        topTabs.add("学科动态");
        topTabs.add("诊疗进展");
        topTabs.add("专业文章");
        topTabs.add("工作通知");
        // The adapter already holds topTabs, so it only needs to be told the contents changed.
        topTabAdapter.notifyDataSetChanged();
    }

    /**
     * Must run after initViews, because loadTopTabs notifies topTabAdapter, which initViews
     * creates.
     */
    private void loadData() {
        loadTopTabs();
        presenter.loadConsults();
    }

    private void initViews() {
        initHeadViews();
        titleBarView.setBackgroundResource(R.color.common_base_head);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        rightIcon.setVisibility(View.INVISIBLE);
        titleText.setText(StringUtils.getStringResource(R.string.medical_consult_str));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backIcon.setOnClickListener(v -> finish());

        emptyView = findViewById(R.id.ll_no_context);

        listView = findViewById(R.id.lv_consults);
        listView.setOnItemClickListener(this);
        // The null checks mean each adapter is created only once, even if initViews runs again.
        if (consultAdapter == null) {
            consultAdapter = new MedicalConsultAdapter(this, consults, R.layout.item_consult);
        }
        listView.setAdapter(consultAdapter);
        // The ListView shows emptyView whenever the adapter has no items, for example after a tab
        // other than the first is chosen.
        listView.setEmptyView(emptyView);

        topTabView = findViewById(R.id.hlv_top_tab_medical_consult);
        if (topTabAdapter == null) {
            topTabAdapter = new ConsultTabAdapter(this, topTabs, R.layout.item_medical_consult_top_tab);
        }
        topTabView.setAdapter(topTabAdapter);
        topTabView.setOnItemClickListener(this);
    }

    private void onConsultSelected(int pos){
        ConsultBean selectedConsult = consults.get(pos);
        Intent resultIntent = new Intent();
        resultIntent.putExtra("consultBean", selectedConsult);
        // The caller reads the "consultBean" extra only when it checks for this result code, 800.
        setResult(800, resultIntent);
        finish();
    }

    private void onTopTabSelected(int pos){
        // Tab 0 reloads the consultations. Any other tab empties the list, which brings up the
        // empty view.
        if (pos == 0) {
            presenter.loadConsults();
        } else {
            consults.clear();
            consultAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consult_list);
        initViews();
        loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // View does not override equals, so this compares identity. It tells the consult list
        // apart from the tab strip.
        if (listView.equals(parent)) {
            onConsultSelected(position);
        } else if (topTabView.equals(parent)) {
            onTopTabSelected(position);
        }
    }

    @Override
    public void showError(String errMsg) {
        // The user always sees this fixed message. The raw error text only goes to the log.
        ToastUtils.showShortToast("获取咨询列表失败，请稍后重试");
        Logger.logText(errMsg);
    }

    @Override
    public void showConsults(List<ConsultBean> consultBeans) {
        // The list is cleared first, so a null or empty result leaves it empty instead of keeping
        // stale rows.
        consults.clear();
        if (consultBeans != null && consultBeans.size() > 0) {
            consults.addAll(consultBeans);
        }
        consultAdapter.notifyDataSetChanged();
    }
}
