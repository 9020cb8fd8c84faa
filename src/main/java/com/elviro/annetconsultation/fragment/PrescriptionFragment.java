/*
 * Lists the current patient's prescriptions grouped by date in an expandable list, and opens a
 * details screen when one is tapped. loadPrescriptions runs on every onStart: it fetches from
 * EmrDataService and rebuilds groupKeys and groupedPrescriptions, the same objects the adapter
 * holds, then notifies the adapter. A group's position is its index in groupKeys, and that key
 * finds its children in the map.
 */
package com.elviro.annetconsultation.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.elviro.annetconsultation.activity.prescriptiondetails.PrescriptionDetailsActivity;
import com.elviro.annetconsultation.adapter.PrescriptionAdapter;
import com.elviro.annetconsultation.bean.Prescription;
import com.elviro.annetconsultation.session.EmrDataService;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.WatermarkDrawer;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 处方列表
 */
public class PrescriptionFragment extends Fragment {
    /**
     * Cached across view recreation, so inflating and initViews run only once.
     */
    private View rootView;
    private View contentView;
    private ExpandableListView listView;

    private PrescriptionAdapter adapter;
    /**
     * Group order for the list; group position i means groupKeys.get(i).
     */
    private List<String> groupKeys = new ArrayList<>();
    /**
     * Date key to that day's prescriptions in load order.
     */
    private Map<String, List<Prescription>> groupedPrescriptions = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_prescription, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    /**
     * Returns the first space-separated token after trimming, so "day time" gives "day"; input
     * with no space comes back whole, and null or empty input gives "".
     */
    private String extractDate(String content) {
        if (StringUtils.isEmpty(content)) {
            return "";
        }

        content = content.trim();
        String[] split = content.split(" ");
        return split[0];
    }

    private void initViews(View rootView) {
        contentView = rootView.findViewById(R.id.root_view);
        new WatermarkDrawer().applyWatermark(getContext(), contentView, UserSession.getSelectedHospitalLabel(), 1000, 1000);

        listView = (ExpandableListView) rootView.findViewById(R.id.elv_prescription);
        listView.setEmptyView(rootView.findViewById(R.id.tv_tip));
        listView.setDivider(null);
        listView.setGroupIndicator(null);
        adapter = new PrescriptionAdapter(getContext(), groupKeys, groupedPrescriptions);
        listView.setAdapter(adapter);

        // Looks up the tapped child through groupKeys and the map, and stops on any missing piece.
        listView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            String key = groupKeys.get(groupPosition);
            if (key == null) return false;

            List<Prescription> prescriptions = groupedPrescriptions.get(key);
            if (prescriptions == null) return false;
            Prescription prescription = prescriptions.get(childPosition);
            if (prescription == null) return false;

            // 处方详情
            Intent intent = new Intent(PrescriptionFragment.this.getContext(), PrescriptionDetailsActivity.class);
            intent.putExtra("Prescription", prescription);
            startActivity(intent);

            // Returning false leaves the click event unconsumed.
            return false;
        });
    }

    private List<Prescription> prescriptions;

    /**
     * 加载处方列表并按日期分组
     */
    public void loadPrescriptions() {
        prescriptions = EmrDataService.getInstance().getPrescriptions(1);
        groupKeys.clear();
        // Both collections are cleared in place because the adapter holds these same objects.
        groupedPrescriptions.clear();

        for (Prescription prescription : prescriptions) {
            String date = extractDate(prescription.getOperate_date());
            // Prescriptions with the same date token share a group; those with an empty date all
            // go under "".
            if (groupedPrescriptions.containsKey(date)) {
                groupedPrescriptions.get(date).add(prescription);
            } else {
                List<Prescription> list = new ArrayList<>();
                list.add(prescription);
                groupedPrescriptions.put(date, list);
            }
        }

        // Groups follow the HashMap's iteration order, not date order.
        groupKeys.addAll(groupedPrescriptions.keySet());
        adapter.notifyDataSetChanged();
        // Every group is expanded after each reload.
        for (int i = 0; i < groupKeys.size(); i++) {
            listView.expandGroup(i);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloading here refreshes the list each time the fragment becomes visible.
        loadPrescriptions();
    }
}
