/*
 * Shows the stored patient's consultation records in a pull-to-refresh list, and opens a details
 * screen when a row is tapped. onCreate builds the views and then calls loadRecords, which reads
 * the patient from preferences, requests the list by the patient's serial number, parses the reply
 * into consultationSummaries and calls refreshList. The adapter, the view holders and refreshList
 * all read that one shared field, so every replacement of it must be followed by refreshList to
 * keep row counts and visibility consistent. A tap on a row requests that consultation's details,
 * and ConsultationDetailsCallback handles the reply.
 */
package com.elviro.annetconsultation.activity.consultationrecord;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.ConsultationSummary;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.session.ConsultationRemoteApi;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.util.XmlBeanParser;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.view.SpaceItemDecoration;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class ConsultationRecordActivity extends MVPBaseActivity<ConsultationRecordView, Object> implements ConsultationRecordView {

    private SwipeRefreshLayout refreshLayout;

    private LinearLayout noContextLayout;
    private RecyclerView recyclerView;

    /**
     * Null until the first reply with data, and set back to null when a reply has none. It is only
     * ever replaced as a whole, never changed in place.
     */
    private List<ConsultationSummary> consultationSummaries;
    private ConsultationAdapter adapter;

    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());

        refreshLayout = findViewById(R.id.srl_refresh);
        refreshLayout.setOnRefreshListener(this::loadRecords);

        noContextLayout = findViewById(R.id.ll_no_context);
        recyclerView = findViewById(R.id.rv_consultation_record);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpaceItemDecoration());

        adapter = new ConsultationAdapter();
        recyclerView.setAdapter(adapter);

        // Runs before any data has arrived, so the list is null here and the empty layout is shown
        // first.
        refreshList();
    }

    private void refreshList() {
        adapter.notifyDataSetChanged();

        // A null or empty list both hide the RecyclerView and show the no-content layout.
        if (consultationSummaries != null && consultationSummaries.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            noContextLayout.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            noContextLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also the swipe-refresh listener. Without a stored patient, it shows a toast and closes the
     * screen instead of making a request.
     */
    void loadRecords() {
        PatientBean patientBean = BeanJsonParser.loadObjectFromPrefs("patientBean", PatientBean.class);
        if (patientBean == null) {
            ToastUtils.showShortToast("患者为空");
            finish();
            return;
        }

        refreshLayout.setRefreshing(true);
        ConsultationRemoteApi.getConsultationList(patientBean.getPatientSno(), new ResultCallback() {
            @Override
            public void onResult(Object d) {
                // Both outcomes stop the refresh spinner. Otherwise it would keep spinning after a
                // reply.
                refreshLayout.setRefreshing(false);
                if (d != null) {
                    consultationSummaries = XmlBeanParser.parseConsultationSummaries(d.toString());
                } else {
                    // A null reply clears earlier records, so the empty layout appears.
                    consultationSummaries = null;
                }
                refreshList();
            }

            @Override
            public void onResult(String msg) {
                // A failure leaves the previous records and their visibility as they were.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultation_record);
        // Order matters: loadRecords uses refreshLayout, which initViews assigns.
        initViews();
        loadRecords();
    }

    class ConsultationViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView subtitleView;

        ConsultationViewHolder(View view) {
            super(view);
            view.setOnClickListener(v -> {
                // The position is read at click time, so the lookup follows the current list even
                // after a refresh replaced it.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                ConsultationSummary summary = consultationSummaries.get(position);
                // ConsultationDetailsCallback calls DialogUtils.dismissProgressDialog on both of
                // its outcomes.
                DialogUtils.showWaitingDialog(ConsultationRecordActivity.this);
                ConsultationRemoteApi.getConsultationInfo(summary.getConsultationId(), new ConsultationDetailsCallback(this));
            });
            titleView = itemView.findViewById(R.id.tv_title);
            subtitleView = itemView.findViewById(R.id.tv_subtitle);
        }

        // Activity that owns this holder, used to open the details screen
        ConsultationRecordActivity getActivity() {
            return ConsultationRecordActivity.this;
        }
    }

    class ConsultationAdapter extends RecyclerView.Adapter<ConsultationViewHolder> {

        @Override
        public void onBindViewHolder(@NonNull ConsultationViewHolder holder, int position) {
            // The title shows the invited department and the subtitle shows the apply date.
            ConsultationSummary summary = consultationSummaries.get(position);
            UiHelper.setTextViewText(holder.titleView, summary.getInviteDept());
            UiHelper.setTextViewText(holder.subtitleView, summary.getApplyDate());
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows, so the adapter can be set before any data loads.
            return consultationSummaries == null ? 0 : consultationSummaries.size();
        }

        @NonNull
        @Override
        public ConsultationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row view to the parent itself.
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.simple_expandable_list_item_2, parent, false);
            return new ConsultationViewHolder(view);
        }

    }

}
