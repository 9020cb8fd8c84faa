/*
 * Drives the whole hospital search screen. It finds the activity's widgets, listens for typing,
 * clicks and row taps, queries the organisation search service and shows the matches. attach wires
 * the widgets and must come first; initAdapter then binds an adapter to the shared hospitals list.
 * Every edit of two or more characters posts a search, and the reply passes through showHospitals
 * or showSearchError, which both rewrite that list. Choosing a row returns the hospital to the
 * caller.
 */
package com.elviro.annetconsultation.activity.searchhospital;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.SearchActivity;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.adapter.HospitalAdapter3;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.yblxt.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class HospitalPresenter extends BasePresenter<HospitalView> implements HospitalPresenterContract,
        TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Set by attach and used for every widget lookup, the result intent and finishing; it stays
     * null until attach runs.
     */
    private SearchHospitalActivity activity;
    private EditText searchEditText;
    private ImageView clearIcon;
    private TextView okView;
    private ListView resultListView;

    private HospitalAdapter3 adapter;
    private List<NewHospitalBean> hospitals = new ArrayList<>();
    private String latestKeyword;

    public void attach(SearchHospitalActivity activity) {
        this.activity = activity;
        searchEditText = (EditText) this.activity.findViewById(R.id.et_search_hospital);
        clearIcon = (ImageView) this.activity.findViewById(R.id.iv_clear_search);
        okView = (TextView) this.activity.findViewById(R.id.tv_search_ok);
        resultListView = (ListView) this.activity.findViewById(R.id.lv_search_hospital);

        searchEditText.addTextChangedListener(this);
        clearIcon.setOnClickListener(this);
        okView.setOnClickListener(this);
        resultListView.setOnItemClickListener(this);
        // In the "Demo Client" app a search for "Sample" starts at once, so matches can appear
        // before the user types.
        if(CCPApplication.getAppName().equals("Demo Client")) {
            search("Sample");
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
            if (content.length() >= 2) search(content);
        } else {
            clearIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_clear_search:
                // Setting empty text fires afterTextChanged, which hides the clear icon again.
                searchEditText.setText("");
                break;
            case R.id.tv_search_ok:
                activity.finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position maps straight into hospitals because the adapter renders that same list.
        NewHospitalBean hospital = hospitals.get(position);
        Intent data = new Intent();
        data.putExtra("hospital", hospital);
        // The caller receives result code 200 with the hospital under the key "hospital".
        activity.setResult(200, data);
        activity.finish();
    }

    public void initAdapter() {
        if (adapter == null) {
            adapter = new HospitalAdapter3(activity, hospitals, R.layout.item_search_hospital);
            resultListView.setAdapter(adapter);
        }
    }

    /**
     * 搜索医院信息
     *
     * @param content 搜索关键字
     */
    private void search(String content) {
        try {
            latestKeyword = content;
            String url = "https://app.server.example/v3/org/searchOrg/";
            // The keyword is URL-encoded as UTF-8 and appended as the last path segment, so "a b"
            // is sent as "a+b".
            url = url + URLEncoder.encode(content, "utf-8");

            NetworkClient.getInstance().postJson(url, response -> {
                if (!content.equals(latestKeyword)) return;
                Logger.logClassMessage(SearchActivity.class, response.toString());
                ResponseMessage<List<NewHospitalBean>> msg = BeanJsonParser.parseResponseMessage(
                        response, new HospitalResponseType().getType());
                // Both the code "OK" and the message "success" must match; any other reply is
                // treated as a failure and its message is used as the error.
                if (msg.getCode().equals("OK") && "success".equals(msg.getMessage())) {
                    showHospitals(msg.getData());
                } else {
                    showSearchError(msg.getMessage());
                }
            }, error -> {
                if (!content.equals(latestKeyword)) return;
                // A network failure clears the list just as a server-reported failure does, and
                // the error is then logged in detail.
                showSearchError(error.getMessage());
                Logger.parseNetworkError(error);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载医院信息
     *
     * @param list List<NewHospitalBean>
     */
    private void showHospitals(List<NewHospitalBean> list) {
        // Shows the list again in case an earlier error hid it.
        resultListView.setVisibility(View.VISIBLE);
        hospitals.clear();
        // 该客户端只显示指定的两家医院
        if(CCPApplication.getAppName().equals("Demo Client")) {
         List<NewHospitalBean> filtered = new ArrayList<>();
            for (NewHospitalBean bean: list){
                // Names must match exactly and case-sensitively, so a reply of ten hospitals
                // containing one "Sample Clinic" entry yields a single row.
                if(bean.getOrgName().equals("Sample Clinic Branch") || bean.getOrgName().equals("Sample Clinic")) {
                    filtered.add(bean);
                }
            }
            hospitals.addAll(filtered);
        } else {
            hospitals.addAll(list);
        }
            adapter.notifyDataSetChanged();
    }

    /**
     * 展示搜索失败时的信息
     *
     * @param message String
     */
    private void showSearchError(String message) {
        // Hiding and clearing the list together means an error never leaves earlier matches
        // visible.
        resultListView.setVisibility(View.GONE);
        hospitals.clear();
        adapter.notifyDataSetChanged();
        Logger.logClassMessage(HospitalPresenter.class, "searchHospitalFail ---- message ---- " + message);
    }
}
