/*
 * Lists other medical records passed in through the fragment arguments and makes a row's text
 * switch between font sizes 16 and 24 when the row is tapped twice within a second. newInstance
 * stores the list under "data"; onCreateView reads it back, builds the adapter only for a
 * non-empty list, and only then registers this fragment for clicks. onItemClick changes the font
 * size on the same bean objects the adapter shows, then asks it to redraw. Each resume draws the
 * hospital label watermark over the list.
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
import com.elviro.annetconsultation.adapter.EmrOtherAdapter;
import com.elviro.annetconsultation.bean.EmrOtherBean;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.WatermarkDrawer;
import com.elviro.annetconsultation.yblxt.R;

import java.io.Serializable;
import java.util.List;

public class TabEmrOtherFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /** 用来显示记录的列表 */
    private ListView listView;
    private TextView noDataView;
    private List<EmrOtherBean> otherList;
    /**
     * Time of a pending first tap in milliseconds, or 0 when none is waiting; the two fields are
     * cleared together after every second tap.
     */
    private long firstClickTime = 0L;
    private long secondClickTime = 0L;

    private EmrOtherAdapter adapter;


    public static TabEmrOtherFragment newInstance(List<EmrOtherBean> otherList) {
        TabEmrOtherFragment fragment = new TabEmrOtherFragment();
        Bundle args = new Bundle();
        // A null list is left out of the bundle, so onCreateView reads null and shows only the
        // no-data view.
        if (otherList != null) {
            args.putSerializable("data", (Serializable) otherList);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        otherList = (List<EmrOtherBean>) getArguments().getSerializable("data");
        // A null or empty list leaves adapter null, so rows are never clickable and the empty view
        // stays up.
        if (otherList != null && otherList.size() > 0) {
            adapter = new EmrOtherAdapter(getActivity(), otherList, R.layout.item_emr_other);
        }

        View view = inflater.inflate(R.layout.tab_emr_other_fragment, container, false);
        listView = (ListView) view.findViewById(R.id.lv_emr_other_list);
        noDataView = (TextView) view.findViewById(R.id.tv_emr_other_no_data);
        // The text shown for no data differs between consultation mode and normal mode.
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
        final EmrOtherBean item = otherList.get(position);
        // A bean with font size 0 takes no part in double taps at all.
        if (item != null && item.getFontSize() != 0) {
            int fontSize = otherList.get(position).getFontSize();
            // Example: a first tap at 2000 ms stores 2000 and clears the second time, giving a
            // difference of -2000. A tap at 2600 then enters this branch, measures 600, and
            // toggles the tapped row. A tap at 3100 would measure 1100 and only clear the state.
            if(!(secondClickTime - firstClickTime == 0 || (secondClickTime - firstClickTime) > 1000)) {
                secondClickTime = System.currentTimeMillis();
                if ((secondClickTime - firstClickTime) < 1000) {
                    // 16 or below jumps to 24 and anything larger falls to 16, so a row at 18 goes
                    // straight to 16.
                    if (fontSize <= 16) {
                        otherList.get(position).setFontSize(24);
                    } else {
                        otherList.get(position).setFontSize(16);
                    }
                    // The bean was changed in place, so a redraw is enough to show the new size.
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
