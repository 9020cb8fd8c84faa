/*
 * Lists the signed-in user's bank cards and lets them delete one by long press or add one through
 * a separate screen. The activity only draws; BankCardPresenter does the network work and calls
 * back showCards, removeCard, showMessage or showError. Cards are reloaded on every resume, so a
 * card added in AddBankCardActivity appears on return.
 */
package com.elviro.annetconsultation.activity.mybankcard;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.elviro.annetconsultation.activity.addbankcard.AddBankCardActivity;
import com.elviro.annetconsultation.bean.BankCardBean;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.adapter.BankCardAdapter;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

public class MyBankCardActivity extends MVPBaseActivity<BankCardView, BankCardPresenter>
        implements BankCardView, View.OnClickListener, AdapterView.OnItemLongClickListener {

    private ListView cardListView;
    private RelativeLayout manageLayout;
    private BankCardAdapter adapter;
    /**
     * Owned by the activity but passed to the presenter on long press, which reads the card to
     * delete from it.
     */
    private List<BankCardBean> cards = new ArrayList();

    private void initViews() {
        initHeadViews();
        // headLayout, backButton, rightView and titleText come from the base class and are usable
        // only after initTitleBar; the right-hand view is hidden but still takes its space.
        titleBarView.setBackgroundResource(R.color.common_base_head);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        rightIcon.setVisibility(View.INVISIBLE);
        UiHelper.setTextViewText(titleText, "我的银行卡");
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backIcon.setOnClickListener(this);

        cardListView = (ListView) findViewById(R.id.lv_bank_card);
        cardListView.setOnItemLongClickListener(this);
        manageLayout = (RelativeLayout) findViewById(R.id.rl_bank_card_manage);
        manageLayout.setOnClickListener(this);
        if (adapter == null) {
            adapter = new BankCardAdapter(this, cards, R.layout.item_marster_card);
            cardListView.setAdapter(adapter);
        }
    }

    @Override
    public void showMessage(String msg) {
        ToastUtils.showShortToast(msg);
    }

    @Override
    public void removeCard(int position) {
        // The index is the row long-pressed before the delete dialog, and it removes from the same
        // list the adapter draws.
        cards.remove(position);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void showCards(List<BankCardBean> cardList) {
        // The list is refilled in place rather than replaced because the adapter holds this same
        // list object.
        cards.clear();
        cards.addAll(cardList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_basehead_back:
                finish();
                break;
            case R.id.rl_bank_card_manage:
                startActivity(new Intent(this, AddBankCardActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card);
        initViews();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        presenter.confirmDelete(this, cards, position);
        // Returning false reports the long press as not consumed.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.loadBankCards();
    }

    @Override
    public void showError(String msg) {
        ToastUtils.showShortToast(msg);
    }
}
