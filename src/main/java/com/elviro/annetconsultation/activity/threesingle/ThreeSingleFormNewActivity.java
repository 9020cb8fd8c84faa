/*
 * Shows a full-screen landscape table of form items that are fetched through CdsDataQuery and
 * parsed from XML by XmlBeanParser, laid out side by side in a horizontal RecyclerView. onCreate
 * first wires the views and the recycler. It then shows a waiting dialog and runs the query and
 * the parse on an AsyncTask background thread. Back on the main thread, the list goes to
 * TimelineTableAdapter, which also fills the separate header row, and an alert appears when
 * nothing came back. formItems is the only state handed from the background step to the UI step.
 */
package com.elviro.annetconsultation.activity.threesingle;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Window;
import android.view.WindowManager;

import com.elviro.annetconsultation.adapter.TimelineTableAdapter;
import com.elviro.annetconsultation.bean.ThreeSingleFormItem;
import com.elviro.annetconsultation.session.CdsDataQuery;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.util.XmlBeanParser;
import com.elviro.annetconsultation.view.CommonDialog;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;

public class ThreeSingleFormNewActivity extends FragmentActivity {

    private RecyclerView tableRecycler;
    private TimelineTableAdapter adapter;
    /**
     * Written only by loadForm on the background thread. It is read in onPostExecute, which
     * AsyncTask runs after doInBackground returns, so the UI step sees the parsed result.
     */
    private ArrayList<ThreeSingleFormItem> formItems;
    private LinearLayoutCompat headTipLayout;

    private void bindViews() {
        //关闭
        findViewById(R.id.iv_close).setOnClickListener(view -> finish());
        //recyclerview
        tableRecycler = findViewById(R.id.rv_table);
        //HeadTip
        headTipLayout = findViewById(R.id.ll_head_tip);
    }

    /**
     * Pushes the current formItems into the adapter, lets the adapter populate the header layout,
     * then redraws every item. This runs on the main thread, and only after loading has finished.
     */
    private void refreshAdapter() {
        adapter.loadItems(formItems);
        adapter.fillHeaderRow(headTipLayout);
        adapter.notifyDataSetChanged();
    }


    private void initRecycler() {
        // A horizontal manager so items run left to right; the divider decoration below gets the
        // same orientation, so its lines fall between the items.
        LinearLayoutManager ll = new LinearLayoutManager(this);
        ll.setOrientation(LinearLayoutManager.HORIZONTAL);
        tableRecycler.setLayoutManager(ll);

        DividerItemDecoration did = new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL);
        tableRecycler.addItemDecoration(did);

        adapter = new TimelineTableAdapter();
        tableRecycler.setAdapter(adapter);
    }


    /**
     * Runs on the background thread as a blocking query whose XML payload is parsed into
     * formItems; onPostExecute treats a null or empty result as no data.
     */
    private void loadForm() {
        //加载数据
        String xmlData = CdsDataQuery.getInstance().getRecordByProc(1, "", 0, "PROC_THREE_SINGLE_03").getData();
        formItems = XmlBeanParser.parseThreeSingleFormItems(xmlData);
    }

    /**
     * The annotation silences the lint warning for an anonymous AsyncTask, which holds a reference
     * to this activity until the task ends.
     */
    @SuppressLint("StaticFieldLeak")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_three_single_form_new);
        // bindViews must run first because initRecycler uses tableRecycler, and both must finish
        // before the task starts so that refreshAdapter finds an adapter.
        bindViews();
        initRecycler();

        //加载数据,刷新UI
        DialogUtils.showWaitingDialog(this);
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                loadForm();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // The dialog closes before the refresh, and refreshAdapter runs even for an empty
                // result, so the table and header are reset before the alert appears.
                DialogUtils.dismissProgressDialog();
                refreshAdapter();
                if(formItems == null || formItems.size()<=0){
                    CommonDialog.Builder builder = new CommonDialog.Builder(ThreeSingleFormNewActivity.this);
                    builder.setTitle("提示");
                    builder.setLayout(R.layout.view_base_dialog);
                    builder.setContent("该患者无数据");
                    builder.setPositiveButton("返回", (dialog, which) -> dialog.dismiss());
                    builder.createContentDialog().show();
                }
            }

        }.execute();
    }
}
