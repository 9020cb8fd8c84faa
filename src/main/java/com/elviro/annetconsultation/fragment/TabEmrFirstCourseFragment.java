/*
 * Shows the first course records passed in through the fragment arguments as a divider-less list,
 * and toggles a row between a small and a large font when it is tapped twice within a second.
 * newInstance and onCreateView share the "data" argument key, and the adapter and onItemClick work
 * on the same courseList objects, so a font change made in onItemClick appears once
 * notifyDataSetChanged redraws the rows. The two time fields keep the double-tap state between
 * clicks. Each resume draws the hospital label watermark over the list.
 */
package com.elviro.annetconsultation.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.adapter.EmrFirstCourseAdapter;
import com.elviro.annetconsultation.bean.EmrFirstCourseBean;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.WatermarkDrawer;
import com.elviro.annetconsultation.yblxt.R;

import java.io.Serializable;
import java.util.List;

public class TabEmrFirstCourseFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /** 用来显示记录的列表 */
    private ListView listView;
    private TextView noDataView;
    private List<EmrFirstCourseBean> courseList;
    /**
     * This is 0 when no tap is waiting for a partner, otherwise it is the time of that waiting tap
     * in milliseconds.
     */
    private long firstClickTime = 0L;
    private long secondClickTime = 0L;

    private EmrFirstCourseAdapter adapter;


    public static TabEmrFirstCourseFragment newInstance(List<EmrFirstCourseBean> courseList) {
        TabEmrFirstCourseFragment fragment = new TabEmrFirstCourseFragment();
        Bundle args = new Bundle();
        // When the list is null the key is left out, and getSerializable then returns null in
        // onCreateView.
        if (courseList != null) {
            args.putSerializable("data", (Serializable) courseList);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        courseList = (List<EmrFirstCourseBean>) getArguments().getSerializable("data");
        // Unlike a null list, an empty list also gets no adapter here, so no click listener is set
        // and only the empty view appears.
        if (courseList != null && courseList.size() > 0) {
            adapter = new EmrFirstCourseAdapter(getActivity(), courseList, R.layout.item_emr_first_course);
        }
        View view = inflater.inflate(R.layout.tab_emr_first_course_fragment, container, false);
        listView = (ListView) view.findViewById(R.id.lv_emr_first_course_list);
        noDataView = (TextView) view.findViewById(R.id.tv_emr_first_course_no_data);
        // The no-data wording depends on whether the application runs in consultation mode.
        if (CCPApplication.getInstance().isConsultationMode()) {
            UiHelper.setTextViewText(noDataView, StringUtils.getStringResource(R.string.consultation_no_data));
        } else {
            UiHelper.setTextViewText(noDataView, StringUtils.getStringResource(R.string.current_no_data));
        }
        listView.setEmptyView(noDataView);
        listView.setDividerHeight(0);
        if (adapter != null) {
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        }
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final EmrFirstCourseBean item = courseList.get(position);
        // Beans with font size 0 are skipped entirely, so a tap on them neither starts nor
        // completes a double tap.
        if (item != null && item.getFontSize() != 0) {
            int fontSize = courseList.get(position).getFontSize();
            // The else branch is taken when no tap is pending (both fields 0) or the difference
            // exceeds 1000. Example: a tap at 8000 stores first as 8000; a second tap at 9500
            // gives 1500, which is not under 1000, so nothing toggles and the state clears. The
            // next tap then starts a new pair.
            if(!(secondClickTime - firstClickTime == 0 || (secondClickTime - firstClickTime) > 1000)) {
                secondClickTime = System.currentTimeMillis();
                if ((secondClickTime - firstClickTime) < 1000) {
                    // 16 or less becomes 24 and anything above becomes 16, so repeated double taps
                    // alternate between 24 and 16.
                    if ((fontSize) <= 16) {
                        courseList.get(position).setFontSize(24);
                    } else {
                        courseList.get(position).setFontSize(16);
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
