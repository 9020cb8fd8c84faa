/*
 * Lets the user pick an advice frequency, either from a grid split into day, week and other tabs
 * or through a separate search screen, and returns it to the caller. A tab click asks the
 * presenter to load that category and moves the underline indicator. Loaded results land in
 * showFrequencies, which refills the frequencies list the FrequencyAdapter renders. A grid tap
 * returns result code 600 with the bean under "frequencyBean". The presenter starts the search
 * screen for a result; onActivityResult hands that result back to the presenter, which sets the
 * same 600 result and finishes.
 */
package com.elviro.annetconsultation.activity.selectadvicefrequency;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.searchadvicefrequency.FrequencyAdapter;
import com.elviro.annetconsultation.activity.searchadvicefrequency.SearchAdviceFrequencyActivity;
import com.elviro.annetconsultation.bean.FrequencyBean;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

public class SelectAdviceFrequencyActivity extends MVPBaseActivity<FrequencyView, FrequencyPresenterImpl> implements FrequencyView, View.OnClickListener, AdapterView.OnItemClickListener {
    private GridView frequencyGrid;
    private FrequencyAdapter adapter;
    /**
     * The adapter shares this list, so it is changed in place; assigning a new list would leave
     * the grid showing the old one.
     */
    private List<FrequencyBean> frequencies = new ArrayList<>();
    private LinearLayout searchLayout;
    private TextView cancelText;
    private RelativeLayout dayLayout;
    private RelativeLayout weekLayout;
    private RelativeLayout otherLayout;
    private View dayIndex;
    private View weekIndex;
    private View otherIndex;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_advice_frequency);
        initViews();
        // The day category loads first. The indicator views keep their layout visibility until a
        // tab is clicked.
        presenter.selectDay();
    }

    private void initViews() {
        searchLayout = (LinearLayout) findViewById(R.id.ll_search_advice_frequency);
        cancelText = (TextView) findViewById(R.id.tv_search_cancel);
        dayLayout = (RelativeLayout) findViewById(R.id.rl_advice_frequency_day);
        weekLayout = (RelativeLayout) findViewById(R.id.rl_advice_frequency_week);
        otherLayout = (RelativeLayout) findViewById(R.id.rl_advice_frequency_other);
        dayIndex = findViewById(R.id.v_index_frequency_day);
        weekIndex = findViewById(R.id.v_index_frequency_week);
        otherIndex = findViewById(R.id.v_index_frequency_other);
        frequencyGrid = (GridView) findViewById(R.id.gv_search_result);
        frequencyGrid.setOnItemClickListener(this);
        searchLayout.setOnClickListener(this);
        dayLayout.setOnClickListener(this);
        weekLayout.setOnClickListener(this);
        otherLayout.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        if (adapter == null) {
            adapter = new FrequencyAdapter(this, frequencies, R.layout.item_frequency);
            frequencyGrid.setAdapter(adapter);
        }
    }

    @Override
    public void showFrequencies(List<FrequencyBean> frequencyBeans) {
        frequencies.clear();
        // A null or empty result clears the grid instead of failing.
        if (frequencyBeans != null && frequencyBeans.size() > 0) {
            frequencies.addAll(frequencyBeans);
        }
        adapter.notifyDataSetChanged();

    }

    @Override
    public void showSearchFailed(String responseMsg) {
        Logger.logClassMessage(SearchAdviceFrequencyActivity.class, "searchFrequencyFailed ---- " + responseMsg);
        // Clearing on failure keeps the previous category's frequencies from showing under a newly
        // selected tab.
        frequencies.clear();
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position indexes frequencies directly, since the adapter displays that list in order.
        FrequencyBean frequencyBean = frequencies.get(position);
        Intent intent = new Intent();
        intent.putExtra("frequencyBean", frequencyBean);
        // The search path finishes with the same code 600 and the same "frequencyBean" key, so the
        // caller gets one result shape from either path.
        setResult(600, intent);
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded whatever its codes; the presenter keeps only request 100 with
        // result 200.
        presenter.onSearchResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_search_advice_frequency:
                presenter.openSearch();
                break;
            case R.id.tv_search_cancel:
                // Cancel finishes without setting a result.
                finish();
                break;
            case R.id.rl_advice_frequency_day:
                presenter.selectDay();
                // After any tab click exactly one of the three indicators is visible, marking the
                // selected category.
                dayIndex.setVisibility(View.VISIBLE);
                weekIndex.setVisibility(View.GONE);
                otherIndex.setVisibility(View.GONE);
                break;
            case R.id.rl_advice_frequency_week:
                presenter.selectWeek();
                dayIndex.setVisibility(View.GONE);
                weekIndex.setVisibility(View.VISIBLE);
                otherIndex.setVisibility(View.GONE);
                break;
            case R.id.rl_advice_frequency_other:
                presenter.selectOther();
                dayIndex.setVisibility(View.GONE);
                weekIndex.setVisibility(View.GONE);
                otherIndex.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
