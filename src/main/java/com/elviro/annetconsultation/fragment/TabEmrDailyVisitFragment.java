/*
 * Lists daily visit records taken from the fragment arguments and lets a double tap on a row
 * switch that row's text between two font sizes. newInstance stores the list under "data";
 * onCreateView reads it back, builds the adapter and registers this fragment as the click
 * listener. onItemClick then edits the same bean objects and asks the adapter to redraw. The two
 * time fields carry the tap timing from one click to the next, and each resume draws the hospital
 * label watermark over the list.
 */
package com.elviro.annetconsultation.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.adapter.EmrDailyVisitAdapter;
import com.elviro.annetconsultation.bean.EmrDailyVisitBean;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.WatermarkDrawer;
import com.elviro.annetconsultation.yblxt.R;

import java.io.Serializable;
import java.util.List;

public class TabEmrDailyVisitFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /** 用来显示记录的列表 */
    private ListView listView;
    private TextView noDataView;
    private List<EmrDailyVisitBean> visitList;
    /**
     * Time of the first tap of a possible double tap, or 0 when no tap is pending. secondClickTime
     * stays 0 between taps, so while a tap is pending the difference between the two fields is
     * negative.
     */
    private long firstClickTime = 0L;
    private long secondClickTime = 0L;

    private EmrDailyVisitAdapter adapter;


    public static TabEmrDailyVisitFragment newInstance(List<EmrDailyVisitBean> visitList) {
        TabEmrDailyVisitFragment fragment = new TabEmrDailyVisitFragment();
        Bundle args = new Bundle();
        // A null list is not stored, so onCreateView reads back null, creates no adapter and
        // leaves the no-data text on screen.
        if (visitList != null) {
            args.putSerializable("data", (Serializable) visitList);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        visitList = (List<EmrDailyVisitBean>) getArguments().getSerializable("data");
        // An empty but non-null list still gets an adapter; the list view then has no rows and
        // shows noDataView.
        if (visitList != null) {
            adapter = new EmrDailyVisitAdapter(getActivity(), visitList, R.layout.item_emr_daily_visit);
        }

        View view = inflater.inflate(R.layout.tab_emr_daily_visit_fragment, container, false);
        listView = (ListView) view.findViewById(R.id.lv_emr_daily_visit_list);
        noDataView = (TextView) view.findViewById(R.id.tv_emr_daily_visit_no_data);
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
        final EmrDailyVisitBean item = visitList.get(position);
        // Rows whose bean has font size 0 ignore taps and leave the timing state unchanged.
        if (item != null && item.getFontSize() != 0) {
            int fontSize = visitList.get(position).getFontSize();
            // Trace: with both times at 0 the difference is 0, so a tap at 5000 ms takes the else
            // branch and sets first to 5000. A tap at 5400 sees 0-5000, enters this branch and,
            // since 400 is under 1000, toggles the font size. Both fields then reset to 0. The
            // second tap toggles whichever row it lands on.
            if (!(secondClickTime - firstClickTime == 0||(secondClickTime - firstClickTime) > 1000)) {
                secondClickTime = System.currentTimeMillis();
                if ((secondClickTime - firstClickTime) < 1000) {
                    // Sizes of 16 or less grow to 24 and anything larger drops to 16, so 20
                    // becomes 16.
                    if (fontSize <= 16) {
                        visitList.get(position).setFontSize(24);
                    } else {
                        visitList.get(position).setFontSize(16);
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
