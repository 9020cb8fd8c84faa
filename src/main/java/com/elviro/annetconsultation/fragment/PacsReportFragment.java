/*
 * Lists imaging modality codes as tabs across the top; picking one fetches that modality's
 * departments over HTTP and lists them, and picking a department opens PacsModeList with both
 * values. currentModality is shared between the tab handler and the network callback, so replies
 * for a modality that is no longer selected are ignored. onActivityCreated must fill modalities
 * before initViews builds the tab adapter, and initViews must create departmentAdapter before
 * loadDepartments uses it.
 */
package com.elviro.annetconsultation.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.PacsModeList;
import com.elviro.annetconsultation.adapter.CustomRecordTabAdapter;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.view.HorizontalListView;
import com.elviro.annetconsultation.yblxt.R;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PacsReportFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private View rootView;

    private HorizontalListView topTabList;

    private CustomRecordTabAdapter topTabAdapter;

    private ListView typeListView;

    /**
     * Fixed list of modality codes; a tab's position is its index here.
     */
    private ArrayList<String> modalities = new ArrayList<String>();

    /**
     * Backing list of departmentAdapter; it is changed in place and then the adapter is notified.
     */
    private ArrayList<String> departments = new ArrayList<String>();

    private ArrayAdapter<String> departmentAdapter = null;

    /**
     * Modality whose departments should be on screen; replies for any other modality are ignored.
     */
    private String currentModality = "";

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActivity();

        initModalities();
        initViews();

        // Opens on the first modality, matching the tab highlighted in initViews.
        currentModality = modalities.get(0);
        loadDepartments(currentModality);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pacs_peport_fragment, container, false);

        return rootView;
    }

    private void initModalities() {
        // Clearing first keeps repeated calls from adding duplicates.
        modalities.clear();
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

        topTabList = (HorizontalListView) rootView.findViewById(R.id.hlv_top_tab);
        topTabList.setOnItemClickListener(this);
        typeListView = (ListView) rootView.findViewById(R.id.lv_pacs_type);
        typeListView.setOnItemClickListener(this);

        if (topTabAdapter == null) {
            topTabAdapter = new CustomRecordTabAdapter(getActivity(), modalities, R.layout.item_custom_record_top_tab);
        }
        topTabList.setAdapter(topTabAdapter);
        if (modalities.size() != 0) {
            topTabAdapter.setSelectedIndex(0);
        }

        departmentAdapter = new ArrayAdapter<String>(CCPApplication.getInstance().getApplicationContext(), R.layout.view_text_list_view, departments);
        typeListView.setAdapter(departmentAdapter);
    }

    /**
     * Empties the list and refreshes the adapter at once, so the old departments disappear while
     * the request is pending; an empty modality stops there.
     */
    public void loadDepartments(final String modality) {
        departments.clear();
        departmentAdapter.notifyDataSetChanged();
        if (StringUtils.isEmpty(modality)) {
            return;
        }

        // The modality code is appended as the query value of a fixed endpoint.
        String pathUrl = "http://203.0.113.10:8080/v1/pan/findDeptByModality?modality=" + modality;
        NetworkClient.getInstance().getJson(pathUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Drops stale replies: after tapping MR and then CT, an MR reply that arrives late
                // sees CT selected and is ignored.
                if (!modality.equals(currentModality)) {
                    return;
                }
                Logger.logText(response.toString());
                ResponseMessage<Object> message = BeanJsonParser.parseResponseMessage(response, new TypeToken<ResponseMessage<Object>>() {
                }.getType());

                // A code of "OK" counts as success; the names are then read from the raw
                // response's "data" array, skipping empty strings.
                if (message.getCode().equals("OK")) {
                    try {
                        departments.clear();
                        // The data array is read element by element. Example: ["A","B"] gives A and B.
                        JSONArray departmentArr = response.optJSONArray("data");

                        for (int i = 0; departmentArr != null && i < departmentArr.length(); i++) {
                            String dept = departmentArr.optString(i);
                            if (!StringUtils.isEmpty(dept)) {
                                departments.add(dept);
                            }
                        }
                        departmentAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Logger.logText("list:" + response.toString());
                } else {
                    // Any other code only shows a toast, and the list stays empty.
                    ToastUtils.showShortToast("无数据");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged, and the list stays empty.
                Logger.logException(error);
            }
        });

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One handler serves both lists and tells them apart by parent.
        if (typeListView == parent) {
            String departmentStr = departments.get(position);
            Intent skipList = new Intent();
            skipList.setClass(getActivity(), PacsModeList.class);
            skipList.putExtra("pacsType", currentModality);
            skipList.putExtra("pacsKindType", departmentStr);

            getActivity().startActivity(skipList);

        } else if (topTabList == parent) {
            // A tab tap updates the selection and reloads departments for the new modality.
            currentModality = modalities.get(position);
            topTabAdapter.setSelectedIndex(position);
            topTabList.clearFocus();
            topTabList.requestFocusFromTouch();
            departments.clear();
            loadDepartments(currentModality);
        }
    }
}
