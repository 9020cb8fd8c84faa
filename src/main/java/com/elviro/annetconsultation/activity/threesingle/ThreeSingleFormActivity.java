/*
 * Shows a patient's daily records as a horizontally scrolling table in a full-screen landscape
 * window. onCreate binds the views and attaches a DailyRecordAdapter, then loadData runs in an
 * AsyncTask. loadData fetches and parses the results of two stored procedures and hands both lists
 * to the adapter on the main thread. onPostExecute refreshes the list and, when the adapter has no
 * items, shows a no-data dialog.
 */
package com.elviro.annetconsultation.activity.threesingle;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Window;
import android.view.WindowManager;

import com.elviro.annetconsultation.adapter.DailyRecordAdapter;
import com.elviro.annetconsultation.bean.ThreeSingle;
import com.elviro.annetconsultation.bean.ThreeSingleForm;
import com.elviro.annetconsultation.session.CdsDataQuery;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.util.XmlBeanParser;
import com.elviro.annetconsultation.view.CommonDialog;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;

public class ThreeSingleFormActivity extends FragmentActivity {

    private DailyRecordAdapter adapter;

    @Override
    @SuppressLint("StaticFieldLeak")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_three_single_form);

        // bindViews must come first, because setupRecyclerView uses the recyclerView field that
        // bindViews assigns.
        bindViews();
        setupRecyclerView();

        DialogUtils.showWaitingDialog(this);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // Runs on a background thread. The adapter's records are handed to the main thread
                // from there, and the list is notified in onPostExecute.
                loadData();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                adapter.notifyDataSetChanged();
                // The empty check follows notifyDataSetChanged, so it sees the item count after
                // updateRecords.
                if (adapter.getItemCount() <= 0) {
                    CommonDialog.Builder builder = new CommonDialog.Builder(ThreeSingleFormActivity.this);
                    builder.setTitle("提示");
                    builder.setLayout(R.layout.view_base_dialog);
                    builder.setMessage("该患者无数据");
                    builder.setNegativeButton("返回", (dialog, which) -> dialog.dismiss());
                    builder.create().show();
                }
                DialogUtils.dismissProgressDialog();
            }
        }.execute();
    }

    private void bindViews() {
        findViewById(R.id.iv_close).setOnClickListener(view -> finish());
        recyclerView = (RecyclerView) findViewById(R.id.rv_table);
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The horizontal layout manager makes the table scroll sideways.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0));

        adapter = new DailyRecordAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Both queries block the background thread one after the other, and their parse results go to
     * the adapter without any filtering here.
     */
    private void loadData() {
        String originalXmlData = CdsDataQuery.getInstance()
                .getRecordByProc(
                        1, "",
                        0, "PROC_THREE_SINGLE_01"
                )
                .getData();
        ArrayList<ThreeSingle> threeSingles = XmlBeanParser.parseThreeSingles(originalXmlData);

        String originalXmlData2 = CdsDataQuery.getInstance()
                .getRecordByProc(
                        1, "",
                        0, "PROC_THREE_SINGLE_02"
                )
                .getData();
        ArrayList<ThreeSingleForm> threeSingleForms = XmlBeanParser.parseThreeSingleForms(originalXmlData2);

        // Both parse results are passed as they are, possibly null. Combining them is the
        // adapter's job, on the main thread, ahead of onPostExecute.
        runOnUiThread(() -> adapter.updateRecords(threeSingles, threeSingleForms));
    }

    /**
     * Assigned in bindViews before setupRecyclerView reads it.
     */
    private RecyclerView recyclerView;
}
