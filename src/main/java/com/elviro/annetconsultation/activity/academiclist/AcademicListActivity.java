/*
 * Shows a list of academic items for the current user, loaded through AcademicListPresenterImpl
 * when the screen is created. The activity owns the list that the AcademicAdapter is built with.
 * showAcademicList refills that same list and notifies the adapter, so the rows change without a
 * new adapter. The adapter also receives the comment input layout, which onBackPressed hides along
 * with the keyboard.
 */
package com.elviro.annetconsultation.activity.academiclist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elviro.annetconsultation.adapter.AcademicAdapter;
import com.elviro.annetconsultation.bean.AcademicBean;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

public class AcademicListActivity extends MVPBaseActivity<AcademicListView, AcademicListPresenterImpl> implements AcademicListView{

    private ListView academicListView;
    private List<AcademicBean> academicList = new ArrayList<>();
    private AcademicAdapter adapter;
    private LinearLayout commentLayout;

    private void loadData(){
        presenter.loadAcademicList();
    }

    private void initViews(){
        titleBarView = findViewById(R.id.include_academic_head);
        initHeadViews();
        titleBarView.setBackgroundResource(R.color.common_base_head);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        rightIcon.setVisibility(View.INVISIBLE);
        titleText.setText(StringUtils.getStringResource(R.string.academic_str));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backIcon.setOnClickListener(v -> finish());
        academicListView = (ListView) findViewById(R.id.lv_academic);
        commentLayout = (LinearLayout) findViewById(R.id.ll_academic_comment_send);
        // Created only if missing, and given the activity's own list instance and comment layout.
        if(adapter == null){
            adapter = new AcademicAdapter(this, academicList, R.layout.item_academic, commentLayout);
        }
        academicListView.setAdapter(adapter);
    }

    @Override
    public void showAcademicList(List<AcademicBean> academicList) {
        this.academicList.clear();
        if(academicList != null && academicList.size() > 0){
            this.academicList.addAll(academicList);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String errorInfo) {
        Logger.logText(errorInfo);

        ToastUtils.showShortToast(errorInfo);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling. The keyboard is closed through the comment field,
        // which has to exist inside commentLayout.
        hideKeyboard((EditText) commentLayout.findViewById(R.id.et_academic_comment));
        // 隐藏评论框
        commentLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_academic_list);
        // initViews must run before loadData, because results reach showAcademicList, which uses
        // the adapter created there.
        initViews();
        loadData();
    }

    /**
     * Hides the soft keyboard when the input service is available, and drops focus from the field
     * in every case.
     */
    private void hideKeyboard(EditText et) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
        }
        et.clearFocus();
    }
}
