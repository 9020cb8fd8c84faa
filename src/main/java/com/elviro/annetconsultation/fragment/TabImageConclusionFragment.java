/*
 * Shows imaging conclusion items passed in through the fragment arguments, with empty-state
 * wording that depends on whether the app is in consultation mode. A watermark built from the
 * selected hospital label is drawn over the list on each resume.
 */
package com.elviro.annetconsultation.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.adapter.PacsSummaryAdapter;
import com.elviro.annetconsultation.bean.PacsSummaryBean;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.WatermarkDrawer;
import com.elviro.annetconsultation.yblxt.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 病历摘要：影像结论（每项检查的类型、部位、报告时间和结论）
 */
public class TabImageConclusionFragment extends BaseFragment {

    private ListView listView;

    private TextView noDataView;

    private List<PacsSummaryBean> pacsList;

    /**
     * A null list leaves "data" unset, and onCreateView then falls back to an empty list rather
     * than failing.
     */
    public static TabImageConclusionFragment newInstance(List<PacsSummaryBean> pacsList) {
        TabImageConclusionFragment fragment = new TabImageConclusionFragment();
        Bundle args = new Bundle();
        if (pacsList != null) {
            // The cast throws ClassCastException if the list implementation is not Serializable,
            // so callers must pass a serializable list such as ArrayList.
            args.putSerializable("data", (Serializable) pacsList);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pacsList = (List<PacsSummaryBean>) getArguments().getSerializable("data");
        if (pacsList == null) {
            pacsList = new ArrayList<>();
        }
        View view = inflater.inflate(R.layout.tab_image_conclusion_fragment, container, false);
        listView = (ListView) view.findViewById(R.id.lv_image_conclusion);
        noDataView = (TextView) view.findViewById(R.id.tv_image_conclusion_no_data);
        if (CCPApplication.getInstance().isConsultationMode()) {
            UiHelper.setTextViewText(noDataView, StringUtils.getStringResource(R.string.consultation_no_data));
        } else {
            UiHelper.setTextViewText(noDataView, StringUtils.getStringResource(R.string.current_no_data));
        }
        // The list swaps in noDataView whenever the adapter has no items, so an empty pacsList
        // shows only the message.
        listView.setEmptyView(noDataView);
        listView.setAdapter(new PacsSummaryAdapter(getActivity(), pacsList, R.layout.item_summary_image_conclusion));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, after onCreateView has set listView, so the watermark is reapplied
        // each time the fragment returns to the foreground.
        new WatermarkDrawer().applyWatermark(getHostActivity(), listView, UserSession.getSelectedHospitalLabel(), 1000, 1000);
    }
}
