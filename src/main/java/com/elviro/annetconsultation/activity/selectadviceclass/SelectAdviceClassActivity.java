/*
 * Shows a grid of advice classes and returns the one the user taps to the activity that started
 * it. onCreate builds the views and adapter, then reads the "isTempAdvice" extra, then asks the
 * presenter to load classes. The presenter calls back into showAdviceClasses or
 * showAdviceClassFailed, which refill the adviceClasses list that the adapter renders. Tapping an
 * item sets result code 200 with the chosen bean and finishes; the quit button finishes without
 * setting a result.
 */
package com.elviro.annetconsultation.activity.selectadviceclass;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.AdviceClassBean;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

public class SelectAdviceClassActivity extends MVPBaseActivity<AdviceClassView, AdviceClassPresenterImpl> implements AdviceClassView, AdapterView.OnItemClickListener, View.OnClickListener {
    private ImageView quitButton;
    private GridView adviceClassGrid;
    private AdviceClassAdapter adapter;
    /**
     * The adapter is built on this same list instance, so it is changed in place with clear and
     * addAll. Assigning a new list here would leave the adapter showing the old one.
     */
    private List<AdviceClassBean> adviceClasses = new ArrayList<>();
    /**
     * Stays true when the intent lacks the extra, and is passed to the presenter to choose the
     * order type.
     */
    private boolean isTempAdvice = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_advice_class);
        initViews();
        readIntent();
        // Must run after readIntent so the presenter gets the flag from the intent, not the
        // default.
        presenter.loadAdviceClasses(isTempAdvice);
    }

    private void readIntent() {
        Intent intent = getIntent();
        if(intent != null) {
            isTempAdvice = intent.getBooleanExtra("isTempAdvice", true);
        }
    }

    private void initViews() {
        quitButton = (ImageView) findViewById(R.id.iv_select_advice_class_quit);
        ImageView iv = (ImageView) findViewById(R.id.iv_advice_type);
        TextView tv = (TextView) findViewById(R.id.tv_advice_type);
        adviceClassGrid = (GridView) findViewById(R.id.gv_advice_class);
        quitButton.setOnClickListener(this);
        adviceClassGrid.setOnItemClickListener(this);
        if(adapter == null) {
            adapter = new AdviceClassAdapter(this, adviceClasses, R.layout.item_advice_type);
            adviceClassGrid.setAdapter(adapter);
        }
    }



    @Override
    public void showAdviceClassFailed(String responseMsg) {
        Logger.logClassMessage(SelectAdviceClassActivity.class, "getAdviceClassFailed ---- " + responseMsg);
        // On failure the grid is emptied, so classes from an earlier load are not left on screen.
        adviceClasses.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showAdviceClasses(List<AdviceClassBean> classes) {
        adviceClasses.clear();
        // A null or empty result leaves the grid empty instead of throwing.
        if (null != classes && classes.size() > 0) {
            adviceClasses.addAll(classes);
        }
        adapter.notifyDataSetChanged();

    }



    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position indexes adviceClasses directly, which holds because the adapter renders that
        // same list in order.
        AdviceClassBean adviceClassBean = adviceClasses.get(position);
        Intent intent = new Intent();
        intent.putExtra("adviceClassBean", adviceClassBean);
        setResult(200, intent);
        finish();
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_select_advice_class_quit:
                finish();
                break;

            default:
                break;
        }
    }


}
