/*
 * Shows the current user's medical records in a swipe-menu list. onCreate builds the views and the
 * adapter before asking the presenter for the list, and the presenter answers through showRecords
 * or showNoRecordMessage. A click on a swipe item hands the shared records list and the position
 * to the presenter, which calls onRecordDeleted only after the server confirms. Tapping a row
 * opens a template record in a web view. Any other record is wrapped in an ObjectEnvelope and
 * handed to EventBus after the activity stack is cleared.
 */
package com.elviro.annetconsultation.activity.customrecordlist;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elviro.annetconsultation.activity.x5webview.X5WebViewActivity;
import com.elviro.annetconsultation.adapter.CustomRecordListAdapter;
import com.elviro.annetconsultation.adapter.OnItemClickListener;
import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.engine.event.ObjectEnvelope;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.ActivityStack;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.yblxt.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CustomRecordListActivity
        extends MVPBaseActivity<CustomRecordListView, CustomRecordListPresenterImpl>
        implements CustomRecordListView, View.OnClickListener {

    private SwipeMenuRecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private CustomRecordListAdapter adapter;

    /**
     * Backing list shared with the adapter and passed to the presenter for deletion; it is changed
     * in place so the adapter always sees the current rows.
     */
    private List<MedicalRecordBean> records = new ArrayList<>();

    /**
     * Pull-to-refresh is disabled in initViews, and this listener only logs.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = () -> {
        Logger.logClassMessage(CustomRecordListActivity.class, "onRefresh");
    };

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // canScrollVertically(1) is false once no more content lies below; at that point only
            // a log entry is written.
            if (!recyclerView.canScrollVertically(1)) {
                // 已滑动到列表底部
                Logger.logClassMessage(CustomRecordListActivity.class, "onScrolled");
            }
        }
    };

    /**
     * Every row gets the same single right-side item, built from the red selector, the delete icon
     * and label, white, the item_width dimension and MATCH_PARENT; the position argument is not
     * consulted.
     */
    private SwipeMenuCreator swipeMenuCreator = (leftMenu, rightMenu, position) -> {
        int width = getResources().getDimensionPixelSize(R.dimen.item_width);
        SwipeMenuItem deleteItem = new SwipeMenuItem(this);
        deleteItem.setBackgroundDrawable(R.drawable.selector_red);
        deleteItem.setImage(R.drawable.ic_action_delete);
        deleteItem.setText(StringUtils.getStringResource(R.string.delete_str));
        deleteItem.setTextColor(Color.WHITE);
        deleteItem.setWidth(width);
        deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        rightMenu.addMenuItem(deleteItem);
    };

    private OnSwipeMenuItemClickListener swipeItemClickListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onItemClick(Closeable menuBridge, int position, int menuPosition, int direction) {
            // The list is not changed here; the row is removed only once the presenter reports a
            // successful delete.
            menuBridge.smoothCloseMenu();
            presenter.deleteRecord(records, position);
        }
    };

    private OnItemClickListener itemClickListener = position -> {
        if (records == null || records.size() < 1) {
            Logger.logClassMessage(CustomRecordListActivity.class, "onItemClick ---- mData == null || mData.size() < 1");
            return;
        }
        // Out-of-range positions return silently; for example, position 5 in a 5-item list is
        // rejected because the last index is 4.
        if (position < 0 || position > records.size() - 1) {
            return;
        }
        MedicalRecordBean consultation = records.get(position);
        if (consultation == null) {
            Logger.logClassMessage(CustomRecordListActivity.class, "consultation == null");
            return;
        }
        // Template records open a web page built from the medical id, titled with the
        // record_template text.
        if ("template".equals(consultation.getType())) {
            X5WebViewActivity.start(this, "https://app.consult.example/templateMedical/caseFeverHtml?id=" + consultation.getMedicalId(), StringUtils.getStringResource(R.string.record_template));
        } else {
            // Other records: the activity stack is cleared except for kept activities, then a
            // bundle with the record and recordMode true is wrapped in an ObjectEnvelope and
            // handed to EventBus.
            ActivityStack.getInstance().finishActivitiesExceptKept();
            Bundle bundle = new Bundle();
            bundle.putSerializable("medicalRecordBean", consultation);
            bundle.putBoolean("recordMode", true);
            EventBus.getDefault().post(new ObjectEnvelope(bundle));
        }
    };

    private void loadRecords() {
        presenter.loadRecordList();
    }

    private void initViews() {
        initHeadViews();
        titleBarView.setBackgroundResource(R.color.common_base_head);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        rightIcon.setVisibility(View.INVISIBLE);
        UiHelper.setTextViewText(titleText, StringUtils.getStringResource(R.string.homepage_my_record));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backIcon.setOnClickListener(this);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.record_list_swipe_refresh_layout);
        recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.record_list_swipe_menu_recycle_view);

        refreshLayout.setEnabled(false);
        refreshLayout.setOnRefreshListener(refreshListener);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setSwipeMenuItemClickListener(swipeItemClickListener);

        // The adapter is built once over the same records list, so later in-place changes plus
        // notify calls are enough to refresh it.
        if (adapter == null) {
            adapter = new CustomRecordListAdapter(this, records);
            adapter.setOnItemClickListener(itemClickListener);
            recyclerView.setAdapter(adapter);
        }

        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void showRecords(List<MedicalRecordBean> items) {
        // The list is cleared first, so null or empty input shows an empty list; non-empty input
        // is sorted by create time before it is copied in.
        records.clear();
        if (items != null && items.size() > 0) {
            StringUtils.sortMedicalRecordsByCreateTime(items);
            records.addAll(items);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showNoRecordMessage(String msg) {
        // The msg argument is not shown; the toast always uses the fixed no-record text.
        ToastUtils.showShortToast(StringUtils.getStringResource(R.string.this_account_no_record));
    }

    @Override
    public void onRecordDeleted(int position) {
        if (records == null || records.size() < 1) {
            Logger.logClassMessage(CustomRecordListActivity.class, "onItemClick ---- mData == null || mData.size() < 1");
            return;
        }
        if (position < 0 || position > records.size() - 1) {
            return;
        }
        // Example: deleting position 2 of 5 rows leaves 4, and notifyItemRemoved animates just
        // that row instead of redrawing them all.
        records.remove(position);
        adapter.notifyItemRemoved(position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_basehead_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_record_list);
        // The views and the adapter must exist before the load, because showRecords writes through
        // the adapter.
        initViews();
        loadRecords();
    }
}
