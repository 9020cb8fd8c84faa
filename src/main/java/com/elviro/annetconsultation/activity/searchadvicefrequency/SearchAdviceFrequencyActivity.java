/*
 * Lets the user search advice frequencies by keyword and hand the chosen one back to the calling
 * screen. Typing in the search box reaches afterTextChanged, which passes queries of two or more
 * characters to the presenter. The presenter answers through showFrequencies or showSearchError.
 * Both refill the frequencies list that the adapter draws. Tapping a row puts that entry in the
 * result intent and finishes the activity, while the cancel text finishes it without setting a
 * result.
 */
package com.elviro.annetconsultation.activity.searchadvicefrequency;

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

import com.elviro.annetconsultation.bean.FrequencyBean;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

public class SearchAdviceFrequencyActivity extends MVPBaseActivity<FrequencyView, FrequencyPresenter> implements FrequencyView, TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener {

    private EditText searchEditText;
    private ImageView clearIcon;
    private TextView cancelView;
    private ListView resultListView;

    private FrequencyAdapter adapter;
    /**
     * Shared with the adapter by reference, so it is cleared and refilled in place rather than
     * replaced; a new list object would leave the adapter showing the old one.
     */
    private List<FrequencyBean> frequencies = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_advice_frequency);
        initViews();
    }

    private void initViews() {
        searchEditText = (EditText) findViewById(R.id.et_search_advice_frequency);
        clearIcon = (ImageView) findViewById(R.id.iv_clear_search);
        clearIcon.setOnClickListener(this);
        cancelView = (TextView) findViewById(R.id.tv_search_cancel);
        cancelView.setOnClickListener(this);
        resultListView = (ListView) findViewById(R.id.lv_search_result);
        resultListView.setOnItemClickListener(this);

        searchEditText.addTextChangedListener(this);

        if (adapter == null) {
            adapter = new FrequencyAdapter(this, frequencies, R.layout.item_advice_frequency);
            resultListView.setAdapter(adapter);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String content = s.toString();
        if (content.length() > 0) {
            clearIcon.setVisibility(View.VISIBLE);
            // One character only reveals the clear icon; from two characters on, every edit sends
            // the whole text, so typing "abc" searches "ab" and then "abc".
            if (content.length() >= 2) {
                presenter.search(content);
            }
        } else {
            clearIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_search_cancel) {
            finish();
        }
    }

    @Override
    public void showFrequencies(List<FrequencyBean> list) {
        // Cleared first, so a null or empty reply leaves the list blank instead of keeping earlier
        // matches.
        frequencies.clear();
        if (list != null && list.size() > 0) {
            frequencies.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showSearchError(String message) {
        Logger.logClassMessage(SearchAdviceFrequencyActivity.class,
                "searchFrequencyFailed ---- " + message);
        frequencies.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes frequencies directly, which lines up with the rows because the adapter
        // was built on this same list.
        FrequencyBean model = frequencies.get(position);
        Intent data = new Intent();
        data.putExtra("frequencyBean", model);
        // The caller receives result code 200 with the entry stored under the key "frequencyBean".
        setResult(200, data);
        finish();
    }
}
