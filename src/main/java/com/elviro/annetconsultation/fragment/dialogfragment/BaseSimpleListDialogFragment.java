/*
 * Base full-screen dialog showing a title, a close button and a grid of plain TextView rows, one
 * column by default. Subclasses supply row text through bindItem, handle taps in onItemClick, and
 * do setup in onViewReady, which runs once all views and the adapter exist. Data comes in through
 * setItems and is read from the items field on every bind. setItems, setDefaultIndex,
 * setRefreshEnabled and setSpanCount use views created in onCreateView, so they must be called
 * after it; setTitle just does nothing before then.
 */
package com.elviro.annetconsultation.fragment.dialogfragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.view.RecycleEmptyView;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public abstract class BaseSimpleListDialogFragment<T> extends BaseFullScreenDialogFragment {

    private ImageView closeButton;
    private TextView titleView;
    protected RecycleEmptyView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Held by reference and read on each bind; null is allowed and shows zero rows.
     */
    private List<T> items;
    private RecyclerView.Adapter adapter;
    private GridLayoutManager layoutManager;
    private View rootView;


    private void initViews(View root) {
        closeButton = (ImageView) root.findViewById(R.id.iv_close);
        closeButton.setOnClickListener((view -> dismiss()));
        titleView = (TextView) root.findViewById(R.id.tv_title);
        recyclerView = (RecycleEmptyView) root.findViewById(R.id.rv_list);
        recyclerView.setEmptyView(root.findViewById(R.id.ll_no_context));
        recyclerView.addItemDecoration(new GridDividerDecoration());

        // The listener is created once per holder, so the row position is stored as the view's tag
        // at bind time and read back on click. Example: a holder rebound to row 5 gets tag 5, and
        // a tap calls onItemClick(5, items.get(5)).
        adapter = new RecyclerView.Adapter() {
            @Override
            public int getItemCount() {
                return items == null ? 0 : items.size();
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                TextView viewById = (TextView) holder.itemView;
                viewById.setTag(position);
                bindItem(viewById,items.get(position));

            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

                TextView view = new TextView(parent.getContext());
                view.setGravity(Gravity.CENTER);
                // Each row is a centred TextView 44 dp high.
                view.setHeight(DialogUtils.dpToPx(getActivity(), 44.0F));
                view.setOnClickListener((tv)->{
                    onItemClick((int) tv.getTag(),items.get((int) tv.getTag()));
                });


                return new RecyclerView.ViewHolder(view) {
                };
            }
        };
        recyclerView.setAdapter(adapter);
        // One span gives a single column until setSpanCount changes it.
        layoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.srl_refresh);
        refreshLayout.setColorSchemeResources(R.color.common_bg_blue);
        // The default pull only stops the spinner again; subclasses can override stopRefresh to do
        // real work.
        refreshLayout.setOnRefreshListener(() -> stopRefresh(refreshLayout));
        // Pull-to-refresh stays off until a subclass calls setRefreshEnabled(true).
        refreshLayout.setEnabled(false);
        // Called last so subclasses can already use setItems, setTitle and the other setters here.
        onViewReady();
    }

    protected abstract void onViewReady();

    protected   abstract  void onItemClick(int position,T data);

    protected  abstract  void bindItem(TextView tv,T data);


    protected void stopRefresh(SwipeRefreshLayout swipeRefresh) {
        swipeRefresh.setRefreshing(false);
    }

    private void startRefresh() {
        refreshLayout.setRefreshing(true);
    }


    /**
     * 用于刷新的函数
     */
    public void refresh() {
        // The default stopRefresh switches the spinner off right after it was switched on, so a
        // longer display depends on a subclass override.
        startRefresh();
        stopRefresh(refreshLayout);
    }

    /**
     * 设置数据
     *
     * @param values 数据
     */
    public void setItems(List<T> values) {
        // The list is kept by reference, so later changes to it show up on the next rebind.
        this.items = values;
        adapter.notifyDataSetChanged();
    }
    /**
     * 默认选中项：列表滚动到该项
     */
    public void setDefaultIndex(int index) {
        // Only scrolls the row into view; no selection state is kept.
        recyclerView.scrollToPosition(index);
    }

    public void setTitle(String title){
        // Before onCreateView the title view does not exist yet and the title is not stored for
        // later.
        if(titleView!=null){
            titleView.setText(title);
        }
    }

    /**
     * 设置是否能刷新
     *
     * @param isEnabled 是否可以刷新
     */
    public void setRefreshEnabled(boolean isEnabled) {
        refreshLayout.setEnabled(isEnabled);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // initViews runs only on the first call; a reused root view is first removed from its old
        // parent because a View can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_fragmen_simple_list_base, container, false);
            initViews(rootView);
        } else if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    /**
     * Changing the span count rebinds all rows so the grid is laid out again.
     */
    public void setSpanCount(int spanCount) {
        layoutManager.setSpanCount(spanCount);
        adapter.notifyDataSetChanged();
    }
}
