/*
 * Lists a patient's orders on two tabs, temporary and long-term. The user can switch tabs, swipe a
 * row to stop that order, open the add screen and save both lists through
 * ConfirmAdvicePresenterImpl. Orders arrive either as an intent extra or, when the showAddAdvice
 * extra is set, from presenter.loadAdvices, which calls back showAdvices. Both paths sort the
 * orders into tempAdvices and longAdvices and then refill adviceList, the single list given to the
 * adapter, from the tab that tempSelected names. onCreate must run initViews before loadIntentData
 * because loading uses the adapter.
 */
package com.elviro.annetconsultation.activity.confirmadvice;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.AdviceModelBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.adapter.AdviceAdapter;
import com.elviro.annetconsultation.adapter.OnItemClickListener;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.view.SwipeRecycleView;
import com.elviro.annetconsultation.view.SpaceItemDecoration;
import com.elviro.annetconsultation.yblxt.R;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;

import java.util.ArrayList;
import java.util.List;

public class ConfirmAdviceActivity extends MVPBaseActivity<ConfirmAdviceView, ConfirmAdvicePresenterImpl>
        implements ConfirmAdviceView, View.OnClickListener {

    private RelativeLayout selectTempLayout, selectLongLayout;
    private LinearLayout confirmLayout, emptyView;
    private TextView saveButton, tempCountText, longCountText;
    private View tempIndexView, longIndexView;
    private ImageView addButton, quitButton;
    private SwipeRecycleView recyclerView;
    private AdviceAdapter adapter;
    /**
     * Holds the rows the adapter shows; every method clears and refills this same list in place
     * instead of assigning a new one.
     */
    private List<AdviceModelBean> adviceList = new ArrayList<>();
    private List<AdviceModelBean> tempAdvices = new ArrayList<>();
    private List<AdviceModelBean> longAdvices = new ArrayList<>();

    /**
     * True while the temporary tab is shown; starting as true matches loadIntentData filling the
     * rows from tempAdvices.
     */
    private boolean tempSelected = true;
    private boolean showAddAdvice = false;
    private NewHospitalBean hospitalBean;

    private void hideConfirmLayout() {
        confirmLayout.setVisibility(View.GONE);
    }

    /**
     * Reads the order list and hospital from the intent. A null or empty list leaves both tabs
     * empty; otherwise the temporary orders are shown first.
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            List<AdviceModelBean> saveOrdersBeanList = (List<AdviceModelBean>) intent.getSerializableExtra("adviceModelBeanList");
            hospitalBean = (NewHospitalBean) intent.getSerializableExtra("hospitalBean");
            if (saveOrdersBeanList != null && saveOrdersBeanList.size() > 0) {
                classifyAdvices(saveOrdersBeanList);
                adviceList.addAll(tempAdvices);
                adapter.notifyDataSetChanged();
            }
            showAddAdvice = intent.getBooleanExtra("showAddAdvice", false);
            // In this mode the fetched orders replace the rows later through showAdvices, and the
            // confirm layout is hidden.
            if (showAddAdvice) {
                presenter.loadAdvices(hospitalBean);
                hideConfirmLayout();
            }
        }
    }

    private void initViews() {
        confirmLayout = (LinearLayout) findViewById(R.id.ll_confirm_advice_view);
        quitButton = (ImageView) findViewById(R.id.iv_advice_quit);
        selectTempLayout = (RelativeLayout) findViewById(R.id.rl_select_temp_advice);
        tempCountText = (TextView) findViewById(R.id.tv_temp_advice_num);
        tempIndexView = findViewById(R.id.v_temp_index);
        saveButton = (TextView) findViewById(R.id.tv_confirm_save_advice);
        selectLongLayout = (RelativeLayout) findViewById(R.id.rl_select_long_advice);
        longIndexView = findViewById(R.id.v_long_index);
        longCountText = (TextView) findViewById(R.id.tv_long_advice_num);
        addButton = (ImageView) findViewById(R.id.iv_advice_add);
        emptyView = (LinearLayout) findViewById(R.id.ll_no_context);
        selectTempLayout.setOnClickListener(this);
        selectLongLayout.setOnClickListener(this);
        quitButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        recyclerView = (SwipeRecycleView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new SpaceItemDecoration());
        recyclerView.setSwipeMenuCreator(menuCreator);
        recyclerView.setSwipeMenuItemClickListener(menuItemClickListener);
        recyclerView.setEmptyView(emptyView);
        // The adapter is created only once and given adviceList, so later tab changes just refill
        // that list and notify.
        if (adapter == null) {
            adapter = new AdviceAdapter(this, adviceList);
            adapter.setListener(itemClickListener);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Shows the long-term orders and moves the tab indicator; an empty long-term list leaves no
     * rows.
     */
    private void showLongAdvices() {
        adviceList.clear();
        if (longAdvices != null && longAdvices.size() > 0) {
            adviceList.addAll(longAdvices);
        }
        adapter.notifyDataSetChanged();
        tempSelected = false;
        updateIndexViews();
    }

    private void showTempAdvices() {
        adviceList.clear();
        if (tempAdvices != null && tempAdvices.size() > 0) {
            adviceList.addAll(tempAdvices);
        }
        adapter.notifyDataSetChanged();
        tempSelected = true;
        updateIndexViews();
    }

    private void updateCounts() {
        UiHelper.setTextViewText(tempCountText, "临嘱：" + tempAdvices.size());
        UiHelper.setTextViewText(longCountText, "长嘱：" + longAdvices.size());
    }

    /**
     * Exactly one indicator is visible: the temporary one when tempSelected is true, the long-term
     * one otherwise.
     */
    private void updateIndexViews() {
        tempIndexView.setVisibility(tempSelected ? View.VISIBLE : View.GONE);
        longIndexView.setVisibility(tempSelected ? View.GONE : View.VISIBLE);
    }

    // Order flag "1" marks a long-term advice, "2" a temporary one
    private void classifyAdvices(List<AdviceModelBean> data) {
        // Both lists are cleared first, so each call replaces the previous split. Orders with any
        // other flag land in neither list: for flags 1, 2 and 3 the result is one long-term order
        // and one temporary order, and the third order is dropped. The counts are refreshed
        // afterwards.
        longAdvices.clear();
        tempAdvices.clear();
        for (AdviceModelBean saveOrdersBean : data) {
            if (saveOrdersBean.getOrderFlag().equals("1")) {
                longAdvices.add(saveOrdersBean);
            } else if (saveOrdersBean.getOrderFlag().equals("2")) {
                tempAdvices.add(saveOrdersBean);
            }
        }
        updateCounts();
    }

    /**
     * Gives every row the same right-swipe menu of one item, sized by the item_height dimension;
     * menuItemClickListener acts on that item as menu position 0.
     */
    private SwipeMenuCreator menuCreator = (swipeLeftMenu, swipeRightMenu, position) -> {
        int height = getResources().getDimensionPixelSize(R.dimen.item_height);
        SwipeMenuItem deleteItem = new SwipeMenuItem(ConfirmAdviceActivity.this);
        deleteItem.setBackgroundDrawable(R.drawable.selector_red);
        deleteItem.setImage(R.drawable.ic_action_delete);
        deleteItem.setText(StringUtils.getStringResource(R.string.delete_news_str));
        deleteItem.setTextColor(Color.WHITE);
        deleteItem.setWidth(height);
        deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        swipeRightMenu.addMenuItem(deleteItem);
    };

    private OnItemClickListener itemClickListener = position -> {
        // Rejects positions at or past the end: with 3 rows, position 3 fails because 3 < 4.
        if (adviceList == null || adviceList.size() < (position + 1)) {
            Logger.logText("onItemClick ---- mData == null || mData.size() < (position + 1)");
            return;
        }

        try {
            Logger.logClassMessage(ConfirmAdviceActivity.class, adviceList.get(position).toString());
        } catch (Exception e) {
            Logger.logException(e);
        }
    };

    /**
     * adapterPosition indexes adviceList, so the stop request targets the row as shown on the
     * currently selected tab.
     */
    private OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onItemClick(Closeable menuBridge, int adapterPosition, int menuPosition, int direction) {
            menuBridge.smoothCloseMenu();

            if (menuPosition == 0) {
                // The stop request is sent and the row is removed right away, without waiting for
                // the reply, which the presenter reports only by toast.
                presenter.stopAdvice(hospitalBean, adviceList.get(adapterPosition));
                AdviceModelBean removed = adviceList.remove(adapterPosition);
                (tempSelected ? tempAdvices : longAdvices).remove(removed);
                updateCounts();
                adapter.notifyItemRemoved(adapterPosition);
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Fetched orders are split again, and the currently selected tab is shown. A null or empty
     * result clears the rows but keeps the previous split and counts.
     */
    @Override
    public void showAdvices(List<AdviceModelBean> result) {
        adviceList.clear();
        if (result != null && result.size() > 0) {
            classifyAdvices(result);
            adviceList.addAll(tempSelected ? tempAdvices : longAdvices);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showSaveSuccess() {
        Logger.logClassMessage(ConfirmAdviceActivity.class, "保存成功");
        ToastUtils.showShortToast("保存成功，请勿反复提交");
    }

    @Override
    public void showSaveError(String reason) {
        Logger.logClassMessage(ConfirmAdviceActivity.class, reason);
        ToastUtils.showShortToast("保存失败");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_select_temp_advice:
                showTempAdvices();
                break;

            case R.id.rl_select_long_advice:
                showLongAdvices();
                break;

            case R.id.iv_advice_quit:
                finish();
                break;

            case R.id.iv_advice_add:
                // The presenter opens the add screen with hospitalBean and does nothing if it is
                // null.
                presenter.openAdviceActivity(hospitalBean);
                break;

            case R.id.tv_confirm_save_advice:
                // Saves the full temporary and long-term lists, not only the rows of the visible
                // tab.
                presenter.saveAdvices(tempAdvices, longAdvices, hospitalBean);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_advice);
        initViews();
        loadIntentData();
    }
}
