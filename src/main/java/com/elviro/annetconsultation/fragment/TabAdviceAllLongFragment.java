/*
 * Shows a patient's long-term orders as an expandable list, with one group per map key and that
 * key's orders as its children, and opens every group at start. The map travels through the
 * fragment arguments under "map": newInstance stores it, and onCreateView reads it back, reorders
 * it with StringUtils.sortMapKeysDesc, builds groupNames from its keys and hands both to the
 * adapter, so group index i is the i-th key. Each resume draws a watermark with the selected
 * hospital label over the list.
 */
package com.elviro.annetconsultation.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.adapter.AdviceAllExpandableAdapter;
import com.elviro.annetconsultation.bean.AdviceAllBean;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.WatermarkDrawer;
import com.elviro.annetconsultation.yblxt.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TabAdviceAllLongFragment extends BaseFragment {

    /** 用来显示医嘱的可扩展列表 */
    private ExpandableListView expandableListView;

    private TextView noDataView;

    private AdviceAllExpandableAdapter adapter;

    // key=分组名字，value=组中的子项
    private Map<String, List<AdviceAllBean>> adviceMap;

    // 存放医嘱列表的分组名字
    private List<String> groupNames;

    /** 初始化分组名字 */
    private void initGroupNames() {
        // Builds a fresh list on every call, so a null or empty map leaves zero groups and the
        // empty view is shown instead.
        groupNames = new ArrayList<String>(); // 分组名字列表
        // 先判断是否有值，避免空指针异常
        if (adviceMap != null && adviceMap.size() != 0) {
            // Keys are added in the map's own iteration order, and that is the order the adapter
            // shows the groups in.
            Iterator<String> iterator = adviceMap.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                groupNames.add(key);
            }
        }
    }

    public static TabAdviceAllLongFragment newInstance(Map<String, List<AdviceAllBean>> adviceMap) {
        TabAdviceAllLongFragment fragment = new TabAdviceAllLongFragment();
        Bundle args = new Bundle();
        // The cast needs a map type that implements Serializable, or it throws ClassCastException;
        // a null map passes the cast and ends up as zero groups.
        args.putSerializable("map", (Serializable) adviceMap);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        adviceMap = (Map<String, List<AdviceAllBean>>) getArguments().getSerializable("map");
        // This must run before initGroupNames, because the group names are taken from this map's
        // key order.
        adviceMap = StringUtils.sortMapKeysDesc(adviceMap);
        initGroupNames();
        View view = inflater.inflate(R.layout.tab_advice_all_long_fragment, container, false);
        expandableListView = (ExpandableListView) view.findViewById(R.id.elv_advice_all_long);
        noDataView = (TextView) view.findViewById(R.id.tv_advice_all_long_no_data);
        if (CCPApplication.getInstance().isConsultationMode()) {
            UiHelper.setTextViewText(noDataView, StringUtils.getStringResource(R.string.consultation_no_data));
        } else {
            UiHelper.setTextViewText(noDataView, StringUtils.getStringResource(R.string.current_no_data));
        }
        // The empty view shows whenever the adapter has no groups, which covers both a null and an
        // empty map.
        expandableListView.setEmptyView(noDataView);
        adapter = new AdviceAllExpandableAdapter(getActivity(), adviceMap, groupNames);
        expandableListView.setAdapter(adapter);
        // Expands groups 0 up to groupNames.size()-1; with three keys, groups 0, 1 and 2 all start
        // open.
        if (groupNames != null && groupNames.size() != 0) {
            for (int i = 0; i < groupNames.size(); i++) {
                expandableListView.expandGroup(i);
            }
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        WatermarkDrawer drawer = new WatermarkDrawer();
        drawer.applyWatermark(getHostActivity(), expandableListView, UserSession.getSelectedHospitalLabel(), 1000, 1000);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
