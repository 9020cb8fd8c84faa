/*
 * Shows the patient's consultations in a single swipe-menu list with two tabs, ordinary
 * consultations and transfers, and hands all loading and actions to
 * PatientConsultationListPresenter. The consultationMode flag decides which presenter method
 * pull-to-refresh, scrolling to the bottom and tab clicks call. The presenter reports back through
 * the show and set-unread callbacks, which replace or extend the consultations list. Both tabs use
 * that one list and one adapter, so switching tabs relies on a page-1 reload with addMore false to
 * replace the rows. The presenter registers for events in onCreate and unregisters in onDestroy,
 * and message events refresh the unread counts.
 */
package com.elviro.annetconsultation.activity.patientconsultationlist;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.adapter.ConsultationListAdapter;
import com.elviro.annetconsultation.adapter.OnItemClickListener;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.MessageItem;
import com.elviro.annetconsultation.engine.event.ObjectPacket;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.view.SpaceItemDecoration;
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

/**
 * 病人端会诊列表
 */
public class PatientConsultationListActivity extends MVPBaseActivity<ConsultationListView, PatientConsultationListPresenter>
        implements ConsultationListView, View.OnClickListener {

    private LinearLayout consultationTab;
    private LinearLayout transTab;
    private ImageView consultationUnreadDot;
    private ImageView transUnreadDot;
    private TextView leftTabTip;
    private TextView rightTabTip;

    private SwipeRefreshLayout refreshLayout;
    private SwipeMenuRecyclerView listView;
    private ImageView backButton;
    private ConsultationListAdapter consultationAdapter;
    private List<Consultation> consultations = new ArrayList<>();

    /**
     * True while the consultation tab is active and false for transfers. The load callbacks below
     * read it, so it must be set before a load is requested.
     */
    private boolean consultationMode = true;


    /**
     * Creator of each row's swipe menu. It is built in the constructor and attached to the list in
     * initViews.
     */
    private SwipeMenuCreator mySwipeMenuCreater;

    /**
     * Listener for the swipe-menu buttons. It is built in the constructor and attached to the list
     * in initViews.
     */
    private OnSwipeMenuItemClickListener menuItemClickListener;

    /**
     * Row click listener, built in the constructor and passed to the adapter in initViews.
     */
    private OnItemClickListener menuClickListener;

    /**
     * Always reloads page 1 of the active tab with addMore false, so the refreshed page replaces
     * the list.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (consultationMode) {
                presenter.loadConsultations(1, false);
            } else {
                presenter.loadTransConsultations(1, false);
            }
        }
    };

    /**
     * canScrollVertically(1) turns false at the bottom edge, and also whenever the content is
     * shorter than the list. In either case every scroll callback asks the active tab's presenter
     * method for more.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (!recyclerView.canScrollVertically(1)) {
                if (consultationMode) {
                    presenter.loadMoreConsultations();
                } else {
                    presenter.loadMoreTransConsultations();
                }
            }
        }
    };

    /**
     * The listeners are created here, before onCreate. Their bodies touch the list and presenter
     * only when a click arrives later.
     */
    public PatientConsultationListActivity() {
        mySwipeMenuCreater = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {

                int width = getResources().getDimensionPixelSize(R.dimen.item_width);
                SwipeMenuItem deleteItem = new SwipeMenuItem(PatientConsultationListActivity.this);
                deleteItem.setBackgroundDrawable(R.color.common_bg_dark_gray);
                deleteItem.setText(StringUtils.getStringResource(R.string.trans_consultation1));
                deleteItem.setTextColor(Color.WHITE);
                deleteItem.setWidth(width);
                deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                swipeRightMenu.addMenuItem(deleteItem);
            }
        };
        //划开的菜单的侦听器。
        menuItemClickListener = new OnSwipeMenuItemClickListener() {
            @Override
            public void onItemClick(Closeable menuBridge, final int position, int leftMenuPosition, int direction) {
                menuBridge.smoothCloseMenu();

                // Ignores clicks when there is no data, then accepts only positions 0 to size-1.
                // For example, with 3 rows, position 3 is dropped. A valid non-null row starts a
                // referral through the presenter.
                if (consultations == null || consultations.size() < 1) {
                    Logger.logClassMessage(PatientConsultationListActivity.class, "onItemClick ---- mData == null || mData.size() < 1");
                    return;
                }

                if (position >= 0 && position <= (consultations.size() - 1)) {
                    Consultation bean = consultations.get(position);
                    if (bean == null) {
                        Logger.logClassMessage(PatientConsultationListActivity.class, "consultation == null");
                        return;
                    }
                    presenter.startReferral(bean);
                }

            }
        };

        //列表项的点击侦听器。
        menuClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Same bounds check as the menu listener. A position inside the list is handed to
                // presenter.onConsultationClick, and anything else is dropped.
                if (consultations == null || consultations.size() < 1) {
                    Logger.logClassMessage(PatientConsultationListActivity.class, "onItemClick ---- mData == null || mData.size() < 1");
                    return;
                }

                if (pos >= 0 && pos <= (consultations.size() - 1)) {
                    Consultation bean = consultations.get(pos);
                    presenter.onConsultationClick(bean);
                }


            }
        };
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_patient_consultation_back);
        backButton.setOnClickListener(this);

        consultationTab = (LinearLayout) findViewById(R.id.ll_consultation_record);
        consultationTab.setOnClickListener(this);

        transTab = (LinearLayout) findViewById(R.id.ll_trans_consultation_record);
        transTab.setOnClickListener(this);

        consultationUnreadDot = (ImageView) findViewById(R.id.iv_news_consultation_no_read);
        transUnreadDot = (ImageView) findViewById(R.id.iv_news_trans_no_read);

        leftTabTip = (TextView) findViewById(R.id.tv_tab_left_tip);
        rightTabTip = (TextView) findViewById(R.id.tv_tab_right_tip);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        listView = (SwipeMenuRecyclerView) findViewById(R.id.swipe_target);

        refreshLayout.setOnRefreshListener(refreshListener);
        //默认布局管理器。
        listView.setLayoutManager(new LinearLayoutManager(this));
        // 如果固定Item，则会影响RecyclerView宽高；如果可以确定RecyclerView的宽高，可以将其设置为true，这样效率更高：
        listView.setHasFixedSize(true);
        //默认item的动画器。从v7包
        listView.setItemAnimator(new DefaultItemAnimator());

        listView.addItemDecoration(new SpaceItemDecoration());

        listView.setSwipeMenuCreator(mySwipeMenuCreater);
        listView.setSwipeMenuItemClickListener(menuItemClickListener);

        // The adapter is created once and bound to the shared consultations list, so later loads
        // only mutate that list and notify.
        if (consultationAdapter == null) {
            consultationAdapter = new ConsultationListAdapter(this, consultations);
            consultationAdapter.setListener(menuClickListener);
            listView.setAdapter(consultationAdapter);
        }

        listView.addOnScrollListener(scrollListener);
    }

    /**
     * Changes only the mode flag and which tip view is shown. The caller in onClick requests the
     * reload.
     */
    public void switchToConsultationTab() {
        consultationMode = true;
        leftTabTip.setVisibility(View.VISIBLE);
        rightTabTip.setVisibility(View.GONE);
    }

    public void switchToTransTab() {
        consultationMode = false;
        leftTabTip.setVisibility(View.GONE);
        rightTabTip.setVisibility(View.VISIBLE);
    }

    /**
     * Called by the presenter. With addMore false the rows are replaced, as on a page-1 load;
     * otherwise the page is appended, so 10 rows plus a 5-item page gives 15. An empty page shows
     * a toast, and a null list adds nothing.
     */
    @Override
    public void showConsultations(List<Consultation> list, boolean addMore) {
        refreshLayout.setRefreshing(false);
        if (!addMore) {
            consultations.clear();
        }
        if (list != null) {
            consultations.addAll(list);
            if (list.size() == 0) {
                ToastUtils.showShortToast(StringUtils.getStringResource(R.string.no_more_trans_consultation));
            }
        }
        consultationAdapter.notifyDataSetChanged();
    }

    /**
     * Same replace-or-append rule as showConsultations, for the transfer tab, but with a different
     * toast string.
     */
    @Override
    public void showTransConsultations(List<Consultation> list, boolean addMore) {
        refreshLayout.setRefreshing(false);
        if (!addMore) {
            consultations.clear();
        }
        if (list != null) {
            consultations.addAll(list);
            if (list.size() == 0) {
                ToastUtils.showShortToast(StringUtils.getStringResource(R.string.no_more_consultation));
            }
        }
        consultationAdapter.notifyDataSetChanged();
    }

    @Override
    public void showConsultationError(String error) {
        // A failed load stops the refresh spinner and logs the error; the rows already shown are
        // kept.
        refreshLayout.setRefreshing(false);
        Logger.logClassMessage(PatientConsultationListActivity.class, "getConsultationFail ---- " + error);
    }

    @Override
    public void showTransError(String error) {
        refreshLayout.setRefreshing(false);
        Logger.logClassMessage(PatientConsultationListActivity.class, "getTransFail ---- " + error);
    }

    @Override
    public void onClick(View v) {
        // The back icon closes the screen. Each tab click sets the mode first, so later refresh
        // and scroll loads go to the same tab, then reloads page 1.
        switch (v.getId()) {
            case R.id.iv_patient_consultation_back:
                finish();
                break;
            case R.id.ll_consultation_record:
                switchToConsultationTab();
                presenter.loadConsultations(1, false);
                break;
            case R.id.ll_trans_consultation_record:
                switchToTransTab();
                presenter.loadTransConsultations(1, false);
                break;
            default:
                break;
        }
    }

    /**
     * Starts a referral for the given row, then has the presenter refresh the shared list through
     * the adapter. A null bean is only logged.
     */
    public void readyToReferral(Consultation bean) {
        if (bean == null) {
            Logger.logClassMessage(PatientConsultationListActivity.class, "readyToReferral ---- bean == null");
            return;
        }
        presenter.startReferral(bean);
        presenter.refreshList(consultations, consultationAdapter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_consultation_list);
        // Views and the adapter are created before the presenter is initialised, so any callback
        // it makes finds refreshLayout and the adapter in place.
        initViews();
        presenter.init(this);
        presenter.registerEventBus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerEventBus in onCreate, so events stop reaching this activity once it
        // is destroyed.
        presenter.unregisterEventBus();
    }

    /**
     * Delivered on the main thread because it touches the adapter. Only packets carrying a
     * MessageItem update the unread counts, and the null check drops events that arrive before
     * initViews has built the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ObjectPacket packet) {
        if (packet.getValue() instanceof MessageItem && consultationAdapter != null) {
            presenter.updateUnreadCounts(consultations);
            consultationAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen, including the first one after onCreate, asks the presenter
        // to refresh the shared list and adapter.
        presenter.refreshList(consultations, consultationAdapter);
    }

    @Override
    public void setConsultationUnreadVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden dot takes no layout space.
        consultationUnreadDot.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTransUnreadVisible(boolean visible) {
        transUnreadDot.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
