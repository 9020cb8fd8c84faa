/*
 * Lets the user search advice usages by keyword and return the chosen usage to the calling screen.
 * Text changes reach afterTextChanged, which sends trimmed queries longer than one character to
 * the presenter. Results come back through showUsages or showSearchError, and both rewrite the
 * usages list that the adapter draws. Picking a row sets it as the activity result and finishes;
 * the cancel text finishes without one.
 */
package com.elviro.annetconsultation.activity.searchadviceusage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.AdviceUsageBean;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

public class SearchAdviceUsageActivity
        extends MVPBaseActivity<UsageView, UsagePresenter>
        implements UsageView, TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener {

    private EditText searchEditText;
    private ImageView clearIcon;
    private TextView cancelView;
    private ListView resultListView;

    private UsageAdapter adapter;
    /**
     * Owned here but read by the adapter through the same reference, so it must only be changed in
     * place, followed by notifyDataSetChanged.
     */
    private List<AdviceUsageBean> usages = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_advice_usage);
        initViews();
    }

    private void initViews() {
        searchEditText = (EditText) findViewById(R.id.et_search_advice_usage);
        clearIcon = (ImageView) findViewById(R.id.iv_clear_search);
        cancelView = (TextView) findViewById(R.id.tv_search_cancel);
        resultListView = (ListView) findViewById(R.id.lv_search_result);

        searchEditText.addTextChangedListener(this);

        clearIcon.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        resultListView.setOnItemClickListener(this);

        if (adapter == null) {
            adapter = new UsageAdapter(this, usages, R.layout.item_advice_usage);
            resultListView.setAdapter(adapter);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // Trimming happens before the length test, so " a " sends nothing, while " ab " is
        // searched as "ab".
        String content = s.toString().trim();
        // Both conditions together need at least two characters left after trimming before any
        // request is made.
        if (!StringUtils.isEmpty(content) && content.length() > 1) {
            presenter.search(content);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_clear_search: break;
            case R.id.tv_search_cancel:
                finish();
                break;
        }
    }

    @Override
    public void showUsages(List<AdviceUsageBean> list) {
        usages.clear();
        // The old entries were cleared just above, so a null or empty reply leaves the list empty.
        if (list != null && list.size() > 0) usages.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showSearchError(String message) {
        Logger.logClassMessage(SearchAdviceUsageActivity.class,
                "searchUsageFailed ---- " + message);
        // A failed search also empties the list, so matches for an earlier query do not stay on
        // screen.
        usages.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AdviceUsageBean usage = usages.get(position);
        Intent data = new Intent();
        data.putExtra("adviceUsageBean", usage);
        // The caller receives result code 400 with the usage under "adviceUsageBean", unlike the
        // frequency screen's code 200.
        setResult(400, data);
        finish();
    }
}
