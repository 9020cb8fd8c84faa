/*
 * Generic patient list screen that holds no query logic of its own. Callers push data through
 * setPatients, drive the pull-to-refresh spinner through showRefreshing and hideRefreshing, and
 * receive taps and refresh gestures through the listeners they set. The view tree, adapter and
 * presenter are created once in onCreateView and reused afterwards. The adapter is built over the
 * patients field, so each update changes that list in place and then notifies the adapter. Rows
 * appear as a vertical list or a three-column card grid, chosen at startup from
 * StringUtils.isPatientListMode() and changeable later with switchLayout.
 */
package com.elviro.annetconsultation.fragment.patientlist;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elviro.annetconsultation.adapter.GroupItemClickListener;
import com.elviro.annetconsultation.adapter.PatientListAdapter2;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.fragment.searchpatient.PatientConcernHelper;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.view.RecycleEmptyView;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 设计目标 ： 患者列表显示， 可以不相关于业务直接显示
 * 数据管理组件
 * 1.控制列表的显示样式 ：网格，列表
 * 2.控制下拉刷新
 * 更新列表的数据接口
 * 回调接口列表
 */
public class PatientListNewFragment extends Fragment implements PatientListView {

    private View rootView;
    private LinearLayout emptyLayout;
    private RecycleEmptyView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private PatientListAdapter2 adapter;
    private LinearLayoutManager listLayoutManager;
    private GridLayoutManager gridLayoutManager;

    /**
     * Set by the host. While it is null, row taps are ignored.
     */
    private GroupItemClickListener itemListener;
    /**
     * Host refresh handler. The swipe listener forwards to it only when it is set, so the host can
     * assign it before or after the views exist.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener;

    protected Context context;

    private PatientListPresenter presenter;

    /**
     * Shared with the adapter and only ever changed with clear, addAll or per-row updates, never
     * replaced.
     */
    private List<PatientBean> patients = new ArrayList<>();

    public static PatientListNewFragment newInstance() {
        return new PatientListNewFragment();
    }

    private void initViews(View view) {
        emptyLayout = view.findViewById(R.id.ll_no_context);
        recyclerView = view.findViewById(R.id.recycler_view);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.common_bg_blue);

        swipeRefreshLayout.setOnRefreshListener(() -> {
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        });

        recyclerView.setEmptyView(emptyLayout);

        // Created here and reused by switchLayout whenever list mode is chosen.
        listLayoutManager = new LinearLayoutManager(getContext());
        adapter = new PatientListAdapter2(patients);
        recyclerView.setAdapter(adapter);

        adapter.setItemClickListener((position) -> {

            if (itemListener != null) {
                itemListener.onPositionSelected(position);
            }

        });

        // A successful follow or unfollow updates the row; a failed request changes nothing here.
        adapter.setPatientListener(new PatientConcernHelper((bean, success) -> {
            if (success) {
                // There is nothing to update when no rows are loaded.
                if (patients.size() == 0) {
                    return;
                }

                // 设置关注状态
                int pos;
                // Finds the row by patient number and copies the new concern flag from the
                // returned bean. For example, with three rows and a match at index 1, the loop
                // breaks with pos 1, and that row is refreshed.
                for (pos = 0; pos < patients.size(); pos++) {
                    PatientBean localBean = patients.get(pos);
                    if (localBean.getPatientNo().equals(bean.getPatientNo())) {
                        localBean.setConcerned(bean.getConcerned());
                        break;
                    }
                }

                adapter.notifyItemChanged(pos);
                // The extra toast appears only for a follow, where the flag became "1". An
                // unfollow shows just the helper's own result toast.
                if ("1".equals(bean.getConcerned())) {
                    showToast(context, "已添加到本院我关注的病人");
                }
            }
        }));

        // Applies the saved display mode. This also installs the layout manager, which the
        // RecyclerView needs before it can lay out rows.
        switchLayout(StringUtils.isPatientListMode());

    }

    /**
     * 外部设置刷新状态控制
     */
    public void showRefreshing() {
        // Changes the spinner only when needed, and does nothing before the views exist.
        if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * 外部设置刷新状态控制
     */
    public void hideRefreshing() {
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Null or empty input clears the list. Otherwise the elements are copied into the adapter's
     * list, so later additions or removals in the caller's list do not change what is displayed.
     * Data set before onCreateView is kept and shown once the adapter is built over this list.
     */
    public void setPatients(List<PatientBean> patients) {
        this.patients.clear();

        if (patients != null && patients.size() > 0) {
            this.patients.addAll(patients);
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * 列表移动到指定列
     * @param position
     */
    public void scrollToPosition(int position) {
        if (recyclerView != null) {
            // Posted to the view's queue so the scroll runs after any pending layout, such as one
            // caused by a setPatients call just before.
            recyclerView.post(() -> UiHelper.scrollToItem(recyclerView, position));
        }
    }

    /**
     * 切换布局
     * @param isList true 表示列表样式 false 表示卡片样式
     */
    public void switchLayout(boolean isList) {

        // Each layout manager is created lazily and kept, so switching back and forth reuses the
        // same instances.
        if (isList) {

            if (listLayoutManager == null) {
                listLayoutManager = new LinearLayoutManager(getContext());
            }

            recyclerView.setLayoutManager(listLayoutManager);

            adapter.setViewType(PatientListAdapter2.ViewType.TYPE_LIST);

        } else {

            if (gridLayoutManager == null) {
                gridLayoutManager = new GridLayoutManager(getContext(), 3);
            }

            recyclerView.setLayoutManager(gridLayoutManager);

            adapter.setViewType(PatientListAdapter2.ViewType.TYPE_CARD);
        }

        // Rebinds every row, since the item view type changed for all positions.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Views, adapter and presenter are created only on the first call. Later calls return the
        // cached rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_patient_list_new, container, false);
            initViews(rootView);
            presenter = new PatientListPresenter();
            presenter.attachView(this);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter when the fragment itself is destroyed, not merely its view.
        presenter.destroy();
    }

    public void setItemListener(GroupItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }


    private static void showToast(Context context, String text) {
        ToastUtils.showOrUpdateToast(text);
    }

}
