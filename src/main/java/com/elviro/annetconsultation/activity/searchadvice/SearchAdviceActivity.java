/*
 * Search screen for entering orders. Text typed in the search box asks the presenter for matching
 * drugs, and showDrugs refills the list. Tapping a drug opens the create screen through the
 * presenter, along with the hospital bean and the temporary/long-term flag. After at least one
 * order comes back, updateAddCount shows the count and the floating button, which opens the
 * confirm screen. Cancel and back both go through presenter.finishWithResult, so the added orders
 * are always returned to the caller.
 */
package com.elviro.annetconsultation.activity.searchadvice;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.adapter.AdviceDrugAdapter;
import com.elviro.annetconsultation.bean.AdviceDrugBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 医嘱录入：开始搜索界面
 */

public class SearchAdviceActivity extends MVPBaseActivity<SearchAdviceView, SearchAdvicePresenterImpl>
        implements SearchAdviceView, View.OnClickListener, AdapterView.OnItemClickListener,TextWatcher {

    private LinearLayout typeLayout;

    private EditText searchEdit;

    private TextView typeText;

    private TextView cancelText;

    private TextView addNumText;

    private ListView drugListView;

    /**
     * Starts hidden and only appears once updateAddCount reports a positive count.
     */
    private FloatAdvice floatAddView;

    /**
     * The adapter is bound to drugList itself, so results are copied into that same list and then
     * announced with notifyDataSetChanged. Swapping in a new list object would leave the adapter
     * showing stale data.
     */
    private AdviceDrugAdapter adapter;


    // 数据
    private List<AdviceDrugBean> drugList = new ArrayList<>();

    /**
     * Taken from the launching intent and passed on unchanged to both the create and confirm
     * screens.
     */
    private NewHospitalBean hospitalBean;

    // 是否是临时/长期医嘱
    private boolean isTempAdvice = true;

    // 传递过来的搜索内容
    private String searchStr = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_advice);
        // initViews must run first because loadIntentData writes into typeLayout, typeText and
        // searchEdit.
        initViews();
        loadIntentData();
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        if(intent!=null){
            hospitalBean = (NewHospitalBean) intent.getSerializableExtra("hospitalBean");
            // Defaults to a temporary order when the extra is missing.
            isTempAdvice = intent.getBooleanExtra("isTempAdvice", true);
            searchStr = intent.getStringExtra("searchStr");
        }
        // The green shape and the label 临 mean a temporary order; the other shape and 长 mean a
        // long-term one.
        typeLayout.setBackground(getResources().getDrawable(isTempAdvice? R.drawable.shape_green_advice_temp_change:R.drawable.shape_green_advice_long_change));
        UiHelper.setTextViewText(typeText,isTempAdvice?"临":"长");
        UiHelper.setTextViewText(searchEdit,searchStr);
    }

    private void initViews() {
        typeLayout = (LinearLayout) findViewById(R.id.ll_change_advice_type);
        searchEdit = (EditText) findViewById(R.id.et_search_advice);
        typeText = (TextView) findViewById(R.id.tv_advice_type);
        cancelText = (TextView) findViewById(R.id.tv_search_advice_cancel);
        addNumText = (TextView) findViewById(R.id.tv_add_advice_num);
        drugListView = (ListView) findViewById(R.id.lv_advice_drug);
        floatAddView = (FloatAdvice) findViewById(R.id.float_add_advice);

        searchEdit.addTextChangedListener(this);
        typeLayout.setOnClickListener(this);
        floatAddView.setOnClickListener(this);
        floatAddView.setVisibility(View.GONE);
        cancelText.setOnClickListener(this);
        addNumText.setOnClickListener(this);
        drugListView.setOnItemClickListener(this);

        if(adapter==null){
            adapter = new AdviceDrugAdapter(this,drugList,R.layout.item_advice_drug);
            drugListView.setAdapter(adapter);
        }
    }

    @Override
    public void updateAddCount(int count) {
        // A count of 0 hides both the number and the floating button.
        addNumText.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        floatAddView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        UiHelper.setTextViewText(addNumText,count);
    }

    @Override
    public void toggleAdviceType() {
        // Reads the old flag to pick the opposite drawable and label, then flips the flag.
        // Flipping first would redraw the type that is already shown.
        typeLayout.setBackground(getResources().getDrawable(isTempAdvice ? R.drawable.shape_green_advice_long_change : R.drawable.shape_green_advice_temp_change));
        UiHelper.setTextViewText(typeText,isTempAdvice?"长":"临");
        isTempAdvice = !isTempAdvice;
    }

    @Override
    public void showDrugs(List<AdviceDrugBean> drugs) {
        // Null or empty results leave the list empty, which the adapter then shows.
        drugList.clear();
        if(drugs!=null && drugs.size()>0){
            drugList.addAll(drugs);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode,data);
        // Forwarded so the presenter can collect an order returned by the create screen.
        presenter.handleActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onBackPressed() {
        // The parent handler is not called; the presenter sets the result and finishes the
        // activity.
        presenter.finishWithResult();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 点击取消按钮
            case R.id.tv_search_advice_cancel:
                presenter.finishWithResult();
                break;
            // 点击悬浮按钮
            case R.id.float_add_advice:
                presenter.openConfirmAdvice(hospitalBean);
                break;
            // 点击长期/临时图标
            case R.id.ll_change_advice_type:
                presenter.requestToggleType();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes drugList directly because it is the adapter's backing list.
        AdviceDrugBean drugBean = drugList.get(position);
        presenter.openCreateAdvice(drugBean,hospitalBean,isTempAdvice);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String keyWord = searchEdit.getText().toString().trim();
        // Searching starts at two trimmed characters: "a" clears the list, while "ab" sends a
        // request tagged with the current order type. Every later edit sends another request.
        if(keyWord.length()>1){
            presenter.searchDrugs(keyWord,isTempAdvice);
        }else {
            drugList.clear();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void showError(String errorStr) {
        // A failed search logs the message and empties the list, so no stale results stay visible.
        Logger.logText(StringUtils.getErrorMessage(errorStr));
        drugList.clear();
        adapter.notifyDataSetChanged();
    }
}
