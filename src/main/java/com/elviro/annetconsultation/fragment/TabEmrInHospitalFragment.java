/*
 * Shows in-hospital records in one of two ways, chosen by a display mode read from the
 * consultation session or the user session. At mode 2 or above it fetches a record in the
 * background through CdsDataQuery and wraps the returned data in a single bean. At mode exactly
 * 1.0 it shows the list passed in through the arguments. Either way, the loaded list, the adapter
 * and onItemClick share inHospitalList, and a double tap within a second toggles a row between
 * font sizes 24 and 16. onDestroy cancels a fetch still in progress, and each resume draws the
 * hospital label watermark.
 */
package com.elviro.annetconsultation.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.adapter.EmrInHospitalAdapter;
import com.elviro.annetconsultation.bean.CDSRequestResult;
import com.elviro.annetconsultation.bean.EmrInHospitalBean;
import com.elviro.annetconsultation.session.CdsDataQuery;
import com.elviro.annetconsultation.session.ConsultationSession;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.WatermarkDrawer;
import com.elviro.annetconsultation.yblxt.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TabEmrInHospitalFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /** 用来显示记录的列表 */
    private ListView listView;
    private TextView noDataView;
    /**
     * This starting list is overwritten in onCreateView by the argument list, which can be null,
     * and again by a successful fetch.
     */
    private List<EmrInHospitalBean> inHospitalList = new ArrayList<EmrInHospitalBean>();
    /**
     * Kept so that onDestroy can cancel a fetch that has not finished yet.
     */
    private AsyncTask<Void, Void, CDSRequestResult> loadTask;
    /**
     * Compared against 2 and 1.0 in onCreateView; a value below 2 other than 1.0, such as 1.5,
     * matches neither branch, so no adapter and no empty view are set.
     */
    private double displayMode = 1.0;
    private long firstClickTime = 0L;
    private long secondClickTime = 0L;

    private EmrInHospitalAdapter adapter;


    private void loadCdsData() {
        loadTask = new AsyncTask<Void, Void, CDSRequestResult>() {

            @Override
            protected CDSRequestResult doInBackground(Void... params) {

                // Runs off the main thread; the result is handed to onPostExecute on the main
                // thread.
                return CdsDataQuery.getInstance().getSpecifyRecord("1");
            }

            @Override
            protected void onPostExecute(CDSRequestResult cdsRequestResult) {
                // A code of 0 counts as success; any other code falls through to the no-data view.
                if (!isCancelled() && cdsRequestResult.getCode() == 0) {
                    // The whole response becomes a single row, so after a successful fetch the
                    // list has one bean holding the returned data.
                    inHospitalList = new ArrayList<EmrInHospitalBean>();
                    EmrInHospitalBean bean = new EmrInHospitalBean();
                    bean.setContent(cdsRequestResult.getData());
                    inHospitalList.add(bean);
                    // The adapter is created once per list view; later results replace inHospitalList, but
                    // an adapter that already exists keeps its old list.
                    if(adapter == null || listView.getAdapter() == null)
                    {
                        adapter = new EmrInHospitalAdapter(getActivity(), inHospitalList, R.layout.item_emr_in_hospital);
                        listView.setAdapter(adapter);
                        listView.setOnItemClickListener(TabEmrInHospitalFragment.this);
                    }
                } else {
                    // No adapter has been set on this path, so the empty view appears at once with
                    // the mode-specific text.
                    showNoDataView();
                }
            }
        }.execute();
    }

    /**
     * Sets the no-data text for the current mode and attaches it as the list's empty view; the
     * view is shown only while the list has no adapter or no rows.
     */
    private void showNoDataView() {
        if (CCPApplication.getInstance().isConsultationMode()) {
            UiHelper.setTextViewText(noDataView, StringUtils.getStringResource(R.string.consultation_no_data));
        } else {
            UiHelper.setTextViewText(noDataView, StringUtils.getStringResource(R.string.current_no_data));
        }
        listView.setEmptyView(noDataView);
    }

    public static TabEmrInHospitalFragment newInstance(List<EmrInHospitalBean> inHospitalList) {
        TabEmrInHospitalFragment fragment = new TabEmrInHospitalFragment();
        Bundle args = new Bundle();
        if (inHospitalList != null) {
            // When the list is null the key is left out, and onCreateView reads back null.
            args.putSerializable("data", (Serializable) inHospitalList);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inHospitalList = (List<EmrInHospitalBean>) getArguments().getSerializable("data");

        View view = inflater.inflate(R.layout.tab_emr_in_hospital_fragment, container, false);
        listView = (ListView) view.findViewById(R.id.lv_emr_in_hospital_list);
        noDataView = (TextView) view.findViewById(R.id.tv_emr_in_hospital_no_data);
        listView.setDividerHeight(0);
        // Consultation mode reads its version from ConsultationSession and normal mode from
        // UserSession.
        if (CCPApplication.getInstance().isConsultationMode()) {
            displayMode = ConsultationSession.getCdsVersion();
        } else {
            displayMode = UserSession.getCdsVersion2();
        }

        if (displayMode >= 2) {
            // Here the argument list is ignored for display, because the fetched result replaces
            // inHospitalList.
            loadCdsData();
        } else if (displayMode == 1.0) {
            // The empty view is attached before the adapter, so a null or empty argument list
            // leaves the no-data text visible.
            showNoDataView();
            if (inHospitalList != null && inHospitalList.size() > 0) {
                adapter = new EmrInHospitalAdapter(getActivity(), inHospitalList, R.layout.item_emr_in_hospital);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(this);
            }
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // cancel(true) may interrupt the running query; afterwards isCancelled() turns true.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final EmrInHospitalBean item = inHospitalList.get(position);
        // Taps on beans with font size 0 are ignored and leave the timing state unchanged.
        if (item != null && item.getFontSize() != 0) {
            int fontSize = inHospitalList.get(position).getFontSize();
            // The first tap sets firstClickTime; a second tap under 1000 ms later toggles the
            // tapped row, and both fields reset either way.
            if(!(secondClickTime - firstClickTime == 0 || (secondClickTime - firstClickTime) > 1000)) {
                secondClickTime = System.currentTimeMillis();
                if ((secondClickTime - firstClickTime) < 1000) {
                    if (fontSize <= 16) {
                        inHospitalList.get(position).setFontSize(24);
                    } else {
                        inHospitalList.get(position).setFontSize(16);
                    }
                    adapter.notifyDataSetChanged();
                }
                firstClickTime = 0;
                secondClickTime = 0;
            } else {
                firstClickTime = System.currentTimeMillis();
                secondClickTime = 0;
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        WatermarkDrawer drawer = new WatermarkDrawer();
        drawer.applyWatermark(getHostActivity(), listView, UserSession.getSelectedHospitalLabel(), 1000, 1000);
    }


}
