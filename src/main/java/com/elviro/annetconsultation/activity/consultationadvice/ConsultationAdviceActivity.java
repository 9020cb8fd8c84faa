/*
 * Lets the user build a list of consultation advices before sending it back to the page that
 * opened this one. The list starts with the advices passed in under "doctorAdvices", new or edited
 * advices come back from the create page with request 3000 and result 4000, and swiping an item
 * reveals a delete action. Every change to the list goes through the shared advices field, the
 * adapter and refreshAdviceCount, which shows or hides the confirm bar with the count. Closing
 * always goes through the presenter: the back button and back arrow return an empty list, and
 * confirming returns the current list.
 */
package com.elviro.annetconsultation.activity.consultationadvice;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.createconsulationadvice.CreateConsulationAdviceActivity;
import com.elviro.annetconsultation.adapter.AdviceAdapter2;
import com.elviro.annetconsultation.adapter.OnItemClickListener;
import com.elviro.annetconsultation.bean.AdviceBean;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.view.SpaceItemDecoration;
import com.elviro.annetconsultation.view.SwipeRecycleView;
import com.elviro.annetconsultation.yblxt.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 会诊建议界面
 */

public class ConsultationAdviceActivity extends MVPBaseActivity<ConsultationAdviceView, ConsultationAdvicePresenterImpl>
        implements ConsultationAdviceView, View.OnClickListener {
    private SwipeRecycleView recyclerView;
    private AdviceAdapter2 adapter;
    private Button addAdviceButton;
    private LinearLayout noContextLayout;
    private LinearLayout confirmLayout;
    private TextView adviceSizeText;
    private TextView adviceSizeConfirmText;
    /**
     * The same list instance is given to the adapter, so every change here must be followed by an
     * adapter notify call to keep the screen in step.
     */
    private List<AdviceBean> advices = new ArrayList<>();//医嘱列表
    private AdviceBean editingAdvice;
    private int editingPosition;
    /**
     * Builds one right-side delete item whose width comes from the item_height dimension; since it
     * is the only item, a swipe click with menuPosition 0 means delete.
     */
    private SwipeMenuCreator swipeMenuCreator = (leftMenu, rightMenu, viewType) -> {
        int width = getResources().getDimensionPixelSize(R.dimen.item_height);
        {
            SwipeMenuItem item = new SwipeMenuItem(getContext());
            item.setBackgroundDrawable(R.drawable.selector_red);                        // 设置背景。
            item.setImage(R.drawable.ic_action_delete);                        // 设置图标。
            item.setText(StringUtils.getStringResource(R.string.delete_news_str));// 设置文字。
            item.setTextColor(Color.WHITE);                        // 文字颜色。
            item.setWidth(width);                              // 宽度。
            item.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);                          // 高度。
            rightMenu.addMenuItem(item);// 添加一个右侧的菜单。
        }
    };//滑动菜单初始化

    /**
     * 条目点击监听
     */
    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        /**
         * RecyclerView的Item被点击时回调。
         *
         * @param position 被点击的Item的position。
         */

        @Override
        public void onItemClick(int position) {
            // Guards against a stale position: with 3 advices, position 3 gives 3 < 4 and returns
            // without doing anything.
            if (advices == null || advices.size() < (position + 1)) {
                Logger.logText("onItemClick ---- recentItems == null || recentItems.size() < (position + 1)");
                return;
            }

            try {
                AdviceBean bean = advices.get(position);
                // Editing works by taking the advice out of the list here; the edited bean comes
                // back through onActivityResult and is added at the end of the list, not at its
                // old position.
                advices.remove(position);
                editingAdvice = bean;
                editingPosition = position;
                adapter.notifyDataSetChanged();
                refreshAdviceCount();

                Intent intent = new Intent(ConsultationAdviceActivity.this, CreateConsulationAdviceActivity.class);
                intent.putExtra("adviceBean", bean);
                // Request code 3000 is shared with the add buttons, so onActivityResult treats an
                // edited advice and a new one the same way.
                startActivityForResult(intent, 3000);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    };
    /**
     * 右侧按钮的Item监听器。
     */
    private OnSwipeMenuItemClickListener swipeMenuItemClickListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onItemClick(Closeable menuBridge, int adapterPosition, int menuPosition, int direction) {
            menuBridge.smoothCloseMenu();
            // Removes by adapter position and uses notifyItemRemoved so that only that row
            // animates out.
            if (menuPosition == 0) {
                advices.remove(adapterPosition);
                adapter.notifyItemRemoved(adapterPosition);
                refreshAdviceCount();
            }
        }
    };

    /**
     * 填充intent传过来的医嘱列表
     */
    private void loadIntentAdvices() {
        Intent intent = getIntent();
        if (intent != null) {
            // Unchecked cast of the serialized extra; a missing or empty list leaves the page in
            // its empty state.
            List<AdviceBean> list = (List<AdviceBean>) intent.getSerializableExtra("doctorAdvices");
            if (list != null && list.size() > 0) {
                advices.addAll(list);
                adapter.notifyDataSetChanged();
                refreshAdviceCount();
            }
        }
    }

    /**
     * 初始化view，设置监听器
     */
    private void initViews() {
        //标题bar布局
        initHeadViews();
        // The shared base head is restyled here: a dark back arrow, a visible "add" icon on the
        // right, and the add-advice title.
        titleBarView.setBackgroundResource(R.color.common_base_head);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setImageResource(R.drawable.add_press);
        rightIcon.setColorFilter(getResources().getColor(R.color.common_font_dark_gray));
        UiHelper.setTextViewText(titleText, StringUtils.getStringResource(R.string.btn_add_advice));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        //添加监听器
        backIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);

        addAdviceButton = (Button) findViewById(R.id.btn_add_advice);
        noContextLayout = (LinearLayout) findViewById(R.id.ll_no_context);
        addAdviceButton.setOnClickListener(this);

        confirmLayout = (LinearLayout) findViewById(R.id.ll_confirm_advice);
        adviceSizeText = (TextView) findViewById(R.id.tv_advice_size);
        adviceSizeConfirmText = (TextView) findViewById(R.id.tv_advice_size_confirm);
        adviceSizeConfirmText.setOnClickListener(this);

        //初始化RecyclerView部分
        recyclerView = (SwipeRecycleView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new SpaceItemDecoration());
        // The empty view stands in while the list is empty, and the confirm bar is hidden then by
        // refreshAdviceCount.
        recyclerView.setEmptyView(noContextLayout);
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setSwipeMenuItemClickListener(swipeMenuItemClickListener);
        // The adapter is created only once, so its list reference stays bound to the advices
        // field.
        if (adapter == null) { //初始化adapter
            adapter = new AdviceAdapter2(advices, this);
            adapter.setItemClickListener(itemClickListener);
            recyclerView.setAdapter(adapter);
        }

    }

    /**
     * 刷新医嘱数量
     */
    private void refreshAdviceCount() {
        // Called after every add, remove or load; for example, with 2 advices the bar is shown
        // with a count of 2, and with 0 it is hidden.
        if (advices.size() > 0) {
            confirmLayout.setVisibility(View.VISIBLE);
            adviceSizeText.setText("建议医嘱：" + advices.size());
        } else {
            confirmLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (3000 == requestCode && editingAdvice != null) {
            if (4000 != resultCode || data == null) {
                advices.add(editingPosition, editingAdvice);
                adapter.notifyDataSetChanged();
                refreshAdviceCount();
            }
            editingAdvice = null;
        }
        // Returns early on a cancelled or empty return, so nothing is added; an advice taken out
        // for editing has already been put back above.
        if (data == null) {
            Logger.logClassMessage(ConsultationAdviceActivity.class, "data == null");
            return;
        }

        // Only request 3000 with result 4000 carries an advice; the bean is appended without a
        // null check.
        if (3000 == requestCode && 4000 == resultCode) {
            AdviceBean adviceBean = (AdviceBean) data.getSerializableExtra("adviceBean");
            advices.add(adviceBean);
            adapter.notifyDataSetChanged();
            refreshAdviceCount();
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key acts like the back arrow: the caller gets an empty list, not the
        // advices that were edited here.
        presenter.finishWithAdvices(null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // The header add icon and the add button share one case, both opening a blank create
            // page.
            case R.id.iv_basehead_right:
            case R.id.btn_add_advice: {//开医嘱
                startActivityForResult(new Intent(this, CreateConsulationAdviceActivity.class), 3000);
            }
            break;

            case R.id.iv_basehead_back:
                presenter.finishWithAdvices(null);
                break;

            case R.id.tv_advice_size_confirm: {//确认提交
                // Only this confirm action hands the current list to the caller.
                presenter.finishWithAdvices(advices);
            }
            break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultation_advice);

        // initViews must run first, because loadIntentAdvices notifies the adapter and updates the
        // confirm bar that initViews sets up.
        initViews();
        loadIntentAdvices();
    }
}
