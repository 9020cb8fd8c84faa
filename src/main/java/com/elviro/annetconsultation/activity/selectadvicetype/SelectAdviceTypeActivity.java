/*
 * Shows a grid of advice types so the user can pick one, either temporary or long-term. onCreate
 * builds the views and adapter first, then reads the isTempAdvice extra and asks the presenter to
 * load the matching types. The presenter calls back showAdviceTypes or onAdviceTypesFailed, which
 * refill the list the adapter was created with. Tapping an item sends that bean back to the caller
 * and closes the screen.
 */
package com.elviro.annetconsultation.activity.selectadvicetype;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.elviro.annetconsultation.bean.AdviceTypeBean;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择医嘱类型
 */

public class SelectAdviceTypeActivity extends MVPBaseActivity<SelectAdviceTypeView,SelectAdviceTypePresenter> implements SelectAdviceTypeView,View.OnClickListener,AdapterView.OnItemClickListener {

    private ImageView quitButton;//退出
    private ImageView adviceTypeIcon;//是否显示长，临
    private GridView adviceTypeGrid;//医嘱类型

    private AdviceTypeAdapter adapter;
    private List<AdviceTypeBean> adviceTypes = new ArrayList<>();

    /**
     * Defaults to true, so a missing intent or a missing extra loads temporary types and shows the
     * 临 icon.
     */
    private boolean isTempAdvice = true;

    private void initView() {
        quitButton = (ImageView) findViewById(R.id.iv_select_advice_type_quit);
        adviceTypeIcon = (ImageView) findViewById(R.id.iv_advice_type);
        adviceTypeGrid = (GridView) findViewById(R.id.gv_advice_type);
        // Placeholder icon; initData replaces it once the isTempAdvice extra is known.
        adviceTypeIcon.setImageDrawable(TextDrawable.builder().buildRound("临", getResources().getColor(R.color.anesthesia_state)));

        quitButton.setOnClickListener(this);
        adviceTypeGrid.setOnItemClickListener(this);
        // The adapter must exist before initData starts loading, because both view callbacks call
        // notifyDataSetChanged on it.
        if (adapter == null) {
            adapter = new AdviceTypeAdapter(this, adviceTypes, R.layout.item_advice_type);
            adviceTypeGrid.setAdapter(adapter);
        }
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            isTempAdvice = intent.getBooleanExtra("isTempAdvice", true);
        }
        adviceTypeIcon.setImageDrawable(TextDrawable.builder().buildRound(isTempAdvice ? "临" : "长", getResources().getColor(isTempAdvice ? R.color.anesthesia_state : R.color.common_bg_blue)));
        // true reaches the presenter as type code "2" and false as "1".
        presenter.loadAdviceTypes(isTempAdvice);
    }

    @Override
    public void onAdviceTypesFailed(String msg) {
        Logger.logClassMessage(SelectAdviceTypeActivity.class, "getAdviceTypeFailed ---- " + msg);
        // On failure the grid is emptied rather than left showing earlier types.
        adviceTypes.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showAdviceTypes(List<AdviceTypeBean> adviceTypeBeen) {
        adviceTypes.clear();
        // A null or empty result leaves the list cleared, so the grid shows nothing.
        if (adviceTypeBeen != null && adviceTypeBeen.size() > 0) {
            adviceTypes.addAll(adviceTypeBeen);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_select_advice_type_quit:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_advice_type);
        initView();
        initData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes adviceTypes directly, which lines up with the grid because the adapter
        // was created with this list.
        AdviceTypeBean adviceTypeBean = adviceTypes.get(position);
        Intent intent = new Intent();
        intent.putExtra("adviceTypeBean", adviceTypeBean);
        // The caller reads the chosen bean from the adviceTypeBean extra under result code 800.
        this.setResult(800, intent);
        finish();
    }
}
