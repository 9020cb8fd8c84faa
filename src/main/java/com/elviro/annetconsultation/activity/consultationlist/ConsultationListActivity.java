/*
 * Shows consultations in two tabs, with pull-to-refresh, paging at the end of the list, swipe-menu
 * actions and unread markers. The activity forwards tab switches, refreshes, page loads and item
 * actions to ConsultationListPresenter2. The presenter answers through the ConsultationListView
 * callbacks, which replace or extend the consultations list shared with ConsultationAdapter2.
 * isLeftTab decides which presenter method refresh and paging call. register in onCreate is paired
 * with unregister in onDestroy.
 */
package com.elviro.annetconsultation.activity.consultationlist;

import android.app.ActionBar;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.adapter.ConsultationAdapter2;
import com.elviro.annetconsultation.adapter.OnItemClickListener;
import com.elviro.annetconsultation.adapter.OnItemLongClickListener;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.MessageItem;
import com.elviro.annetconsultation.database.AppLogger;
import com.elviro.annetconsultation.engine.event.ObjectPacket;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.view.SpaceItemDecoration;
import com.elviro.annetconsultation.view.popup.CustomPopupWindow;
import com.elviro.annetconsultation.yblxt.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConsultationListActivity extends MVPBaseActivity<ConsultationListView, ConsultationListPresenter2> implements ConsultationListView, View.OnClickListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private ConsultationAdapter2 consultationAdapter;
    private TextView leftTitle;
    private TextView rightTitle;
    private TextView tabLeftTip;
    private TextView tabRightTip;
    private ImageView receiveUnreadImage;
    private ImageView startUnreadImage;
    private ImageView backImage;
    private LinearLayout rootLayout;//整个页面的底层布局
    /**
     * Holds the most recently built transmit popup; it is used only to block a second popup while
     * one is showing and to dismiss it.
     */
    private CustomPopupWindow popupWindow;

    /**
     * The single list instance bound to the adapter and handed to the presenter for unread counts
     * and removals, so it must be changed in place and never reassigned.
     */
    private List<Consultation> consultations = new ArrayList<>();
    private SwipeMenuRecyclerView recyclerView;
    private boolean isLeftTab = true;//是左还是右tab

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultation_lists);
        initView();
        // The presenter receives the activity itself as well as the MVP view, and register here is
        // undone by unregister in onDestroy.
        presenter.bindActivity(this);
        presenter.register();
    }

    private void initView() {
        rootLayout = (LinearLayout) findViewById(R.id.mViewRoot);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        swipeRefreshLayout.setOnRefreshListener(refreshListener);

        recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new SpaceItemDecoration());
        recyclerView.setSwipeMenuCreator(creator);
        recyclerView.setSwipeMenuItemClickListener(menuItemListener);

        // The adapter is created once over consultations, and item taps go to itemClickListener.
        if (consultationAdapter == null) {
            consultationAdapter = new ConsultationAdapter2(this, consultations);
            consultationAdapter.setItemClickListener(itemClickListener);
            consultationAdapter.setItemLongClickListener(itemLongClickListener);
            recyclerView.setAdapter(consultationAdapter);
        }
        recyclerView.addOnScrollListener(scrollListener);

        leftTitle = (TextView) findViewById(R.id.tv_left_tittle);
        rightTitle = (TextView) findViewById(R.id.tv_right_tittle);
        tabLeftTip = (TextView) findViewById(R.id.tv_tab_left_tip);
        tabRightTip = (TextView) findViewById(R.id.tv_tab_right_tip);
        receiveUnreadImage = (ImageView) findViewById(R.id.iv_news_receive_no_read);
        startUnreadImage = (ImageView) findViewById(R.id.iv_news_start_no_read);
        backImage = (ImageView) findViewById(R.id.iv_consultation_back);

        backImage.setOnClickListener(this);
        leftTitle.setOnClickListener(this);
        rightTitle.setOnClickListener(this);
    }

    public void showLeftTab() {
        // Setting the flag makes later pull-to-refresh and paging target the left tab's list; the
        // two tip views switch so only the active tab's tip shows.
        isLeftTab = true;
        tabLeftTip.setVisibility(View.VISIBLE);
        tabRightTip.setVisibility(View.GONE);
    }

    public void showRightTab() {
        isLeftTab = false;
        tabLeftTip.setVisibility(View.GONE);
        tabRightTip.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Each tab tap records a behaviour code, switches the tab state and then asks the
        // presenter to refresh that tab's list.
        switch (v.getId()) {
            case R.id.tv_left_tittle:
                AppLogger.recordBehavior(68);
                showLeftTab();
                presenter.refreshInvitedList();
                break;

            case R.id.tv_right_tittle:
                AppLogger.recordBehavior(69);
                showRightTab();
                presenter.refreshCreatedList();
                break;

            case R.id.iv_consultation_back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregister pairs with the register call made in onCreate.
        presenter.unregister();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//在ui线程执行
    public void onMessageEvent(ObjectPacket event) {
        Object object = event.getValue();
        if (object instanceof MessageItem && consultationAdapter != null) {
            presenter.fillUnreadCounts(consultations);
            consultationAdapter.notifyDataSetChanged();
        }
    }

    //创建菜单的监听
    private SwipeMenuCreator creator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            // Adds one item to the right-side menu for every position, built from the
            // trans_consultation1 string and the item_width dimension.
            int delWidth = getResources().getDimensionPixelSize(R.dimen.item_width);
            SwipeMenuItem swipeMenuItem = new SwipeMenuItem(ConsultationListActivity.this);
            swipeMenuItem.setBackgroundDrawable(R.color.common_bg_dark_gray);
            String deleteStr = StringUtils.getStringResource(R.string.trans_consultation1);
            swipeMenuItem.setText(deleteStr);
            swipeMenuItem.setTextColor(Color.WHITE);
            swipeMenuItem.setWidth(delWidth);
            swipeMenuItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(swipeMenuItem);
        }
    };

    //创建菜单的点击监听
    private OnSwipeMenuItemClickListener menuItemListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onItemClick(Closeable menuBridge, int adapterPosition, int item, int direction) {
            menuBridge.smoothCloseMenu();
            // An empty list ends handling with only a log entry.
            if (consultations == null || consultations.size() < 1) {
                Logger.logClassMessage(ConsultationListActivity.class, "onItemClick ---- mData == null || mData.size() < 1");
                return;
            }
            // Only positions from 0 to size-1 are acted on, so an out-of-range value such as -1 is
            // ignored.
            if (adapterPosition >= 0 && adapterPosition <= consultations.size()-1) {
                Consultation bean = consultations.get(adapterPosition);
                if (bean == null) {
                    Logger.logClassMessage(ConsultationListActivity.class, "consultation == null");
                    return;
                }

                // 转诊
                if (item == 0) {
                    presenter.prepareReferral(bean);
                } else if (1 == item) {
                    // The presenter gets the position, the adapter and the shared list together
                    // with the consultation.
                    presenter.removeConsultation(bean, adapterPosition, consultationAdapter, consultations);
                }
            }
        }
    };

    //长按点击
    private OnItemLongClickListener itemLongClickListener = new OnItemLongClickListener() {
        @Override
        public void onItemLongClick(int position) {
            if (consultations == null || consultations.size() < 1) {
                Logger.logClassMessage(ConsultationListActivity.class, "onItemClick ---- mData == null || mData.size() < 1");
                return;
            }
            // A valid position opens the transmit popup for that consultation.
            if (position >= 0 && position <= consultations.size()-1) {
                showTransmitPopup(consultations.get(position));
            }
        }
    };

    //点击事件
    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            if (consultations == null || consultations.size() < 1) {
                Logger.logClassMessage(ConsultationListActivity.class, "onItemClick ---- mData == null || mData.size() < 1");
                return;
            }
            if (position >= 0 && position <= consultations.size()-1) {
                Consultation item = consultations.get(position);
                // Records behaviour code 72 with the item's text before opening the consultation
                // by its id.
                AppLogger.recordBehavior(72, item.toString());
                presenter.openConsultation(ConsultationListActivity.this, item.getConsultationId(), false);
            }
        }
    };

    //添加加载更多的监听
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // canScrollVertically(1) is false once the list cannot move further down. onScrolled
            // fires on every scroll step, so the next page can be requested more than once while
            // the bottom stays in view.
            if (!recyclerView.canScrollVertically(1)) {
                if (isLeftTab) {
                    presenter.loadNextInvitedPage();
                } else {
                    presenter.loadNextCreatedPage();
                }
            }
        }
    };

    private void showTransmitPopup(Consultation consultation) {
        // A null consultation or a popup already on screen makes this a no-op, so popups never
        // stack.
        if (consultation == null) {
            return;
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }

        View contentView = LayoutInflater.from(this).inflate(R.layout.trans_popup_window, null);
        Button transBtn = (Button) contentView.findViewById(R.id.btn_transmit);
        Button cancelBtn = (Button) contentView.findViewById(R.id.btn_cancel);
        transBtn.setText(R.string.transmit_consultation);
        transBtn.setOnClickListener(view -> {
            // Transmit reserves the consultation, then closes the popup; cancel only closes it.
            presenter.reserveConsultation(consultation);
            dismissPopup();
        });
        cancelBtn.setOnClickListener(view -> dismissPopup());
        CustomPopupWindow.CustomPopupWindowBuilder popupWindowBuilder = new CustomPopupWindow.CustomPopupWindowBuilder(this);
        popupWindowBuilder.setContentView(contentView);
        // Each call builds a new full-screen popup at 0.8 alpha, anchored to the bottom of
        // rootLayout.
        popupWindowBuilder.setSize(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        popupWindowBuilder.setAlpha(0.8f);
        popupWindowBuilder.setAnimationStyle(R.style.AnimUp);
        popupWindow = popupWindowBuilder.build();
        popupWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 关闭弹出框
     */
    private void dismissPopup() {
        // The guard makes this safe to call when no popup exists or it is already closed.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unread counts are recomputed every time the screen returns to the foreground, for
        // example after a consultation that was opened here is closed.
        presenter.updateUnreadCounts(consultations, consultationAdapter);
    }

    //下拉刷新监听
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Refresh reloads whichever tab isLeftTab marks as active.
            if (isLeftTab) {
                presenter.refreshInvitedList();
            } else {
                presenter.refreshCreatedList();
            }
        }
    };

    @Override
    public void setReceiveUnread(boolean shouldShow) {
        // GONE, not INVISIBLE, so the marker gives up its space when hidden.
        receiveUnreadImage.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onConsultationsLoaded(ArrayList<Consultation> datas, boolean isLoadMore) {
        // A page load appends, while anything else replaces the list. For example, 20 rows plus a
        // page of 10 gives 30, but a refresh returning 5 leaves 5. Null or empty data shows the
        // "no more" toast; a refresh then leaves the list empty, while a page load keeps the
        // existing rows. The spinner is stopped in every case.
        if (isLoadMore) {
            Logger.logClassMessage(ConsultationListActivity.class, "getConsultationSuccess ---- 加载更多会诊模式，不清除数据");
        } else {
            consultations.clear();
        }
        if (datas != null && datas.size() >= 1) {
            consultations.addAll(datas);
        } else {
            Logger.logClassMessage(ConsultationListActivity.class, "list == null || list.size() < 1");
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.no_more_consultation));
        }
        consultationAdapter.notifyDataSetChanged();
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onConsultationsLoadFailed(String message, boolean isLoadMore) {
        // A failure stops the spinner and logs, leaving the current rows untouched.
        swipeRefreshLayout.setRefreshing(false);
        Logger.logClassMessage(ConsultationListActivity.class, "getConsultationFail ---- " + "isLoadMore" + isLoadMore + "--message--"+message);
    }

    @Override
    public void setStartUnread(boolean shouldShow) {
        startUnreadImage.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Public entry with a null check that forwards to prepareReferral, the same action as swipe
     * item 0.
     */
    public void readyToReferral(Consultation consultation) {
        if (consultation == null) {
            Logger.logClassMessage(ConsultationListActivity.class, "readyToReferral ---- bean == null");
            return;
        }
        presenter.prepareReferral(consultation);
    }
}
