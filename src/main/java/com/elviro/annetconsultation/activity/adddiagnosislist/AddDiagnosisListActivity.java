/*
 * Lets the user build a list of diagnoses for the patient stored in preferences and submit it
 * through the presenter. New entries come from a DiagnosisFragment dialog whose result listener
 * appends to the diagnoses list shown by DiagnosisAdapter2. Rows can be opened for detail or
 * removed. Removing a main diagnosis needs confirmation. Confirm submits only when a main
 * diagnosis exists, and the presenter answers with onCommitSuccess or onCommitFailed. finish is
 * overridden so that leaving with entries asks first, while the success path calls super.finish to
 * skip that prompt.
 */
package com.elviro.annetconsultation.activity.adddiagnosislist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elviro.annetconsultation.adapter.DiagnosisAdapter2;
import com.elviro.annetconsultation.adapter.OnItemClickListener;
import com.elviro.annetconsultation.adapter.OnMenuItemClickListener;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.dictionary.Diagnosis;
import com.elviro.annetconsultation.fragment.DiagnosisFragment;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.view.CommonDialog;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

public class AddDiagnosisListActivity extends MVPBaseActivity<DiagnosisListView, DiagnosisListPresenterImpl> implements
    DiagnosisListView {
    private DiagnosisAdapter2 adapter;
    
    /**
     * Passed to the adapter in setupRecyclerView; every edit here is followed by an adapter notify
     * call so the rows stay in step with the list.
     */
    private List<Diagnosis> diagnoses = new ArrayList<>();
    
    private RecyclerView recyclerView;
    
    private PatientBean patient;
    
    @Override
    protected void onCreate(@Nullable Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_add_diagnosis_list);
        // Order matters: initViews assigns recyclerView, which setupRecyclerView uses.
        // setupRecyclerView creates adapter, which the fragment's result listener uses when an
        // item is added.
        initViews();
        showPatientInfo();
        setupRecyclerView();
        showDiagnosisFragment();
    }
    
    /**
     * Returns true as soon as any entry has main_flag "1"; a null or empty list gives false. For
     * example, flags "0", "1" give true, while "0", "0" give false.
     */
    private boolean hasMainDiagnosis() {
        if (diagnoses == null || diagnoses.size() == 0) {
            return false;
        }
        for (Diagnosis diagnosis : diagnoses) {
            if ("1".equals(diagnosis.getMain_flag())) {
                return true;
            }
        }
        return false;
    }
    
    private void showPatientInfo() {
        // Read from the "patientBean" preference key; if nothing is stored, the header views keep
        // their layout defaults.
        patient = BeanJsonParser.loadObjectFromPrefs("patientBean", PatientBean.class);
        if (patient == null) {
            return;
        }
        TextView nameTextView = findViewById(R.id.tv_name);
        TextView bedTextView = findViewById(R.id.tv_bed);
        TextView ageTextView = findViewById(R.id.tv_age);
        String name = patient.getPatientName();
        String bed = patient.getBedNo();
        String age = patient.getAge();
        // Each header field is hidden when its value is null or empty, and shown with the text
        // otherwise.
        if (TextUtils.isEmpty(name)) {
            nameTextView.setVisibility(View.GONE);
        } else {
            nameTextView.setVisibility(View.VISIBLE);
            nameTextView.setText(name);
        }
        if (TextUtils.isEmpty(bed)) {
            bedTextView.setVisibility(View.GONE);
        } else {
            bedTextView.setVisibility(View.VISIBLE);
            bedTextView.setText(bed);
        }
        if (TextUtils.isEmpty(age)) {
            ageTextView.setVisibility(View.GONE);
        } else {
            ageTextView.setVisibility(View.VISIBLE);
            ageTextView.setText(age);
        }
    }
    
    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DiagnosisAdapter2();
        // The adapter position indexes diagnoses directly, so the list and the adapter rows must
        // keep the same order.
        adapter.setContentClickListener((OnItemClickListener) position -> showDiagnosisDetail(diagnoses.get(position)));
        adapter.setMenuClickListener((OnMenuItemClickListener) position -> {
            // A main diagnosis is removed only after the dialog is confirmed; any other entry is
            // removed at once.
            if ("1".equals(diagnoses.get(position).getMain_flag())) {
                CommonDialog.Builder builder = new CommonDialog.Builder(AddDiagnosisListActivity.this);
                builder.setTitle("提示");
                builder.setLayout(R.layout.view_base_dialog);
                builder.setContent("这是主诊断,你确定删除?");
                builder.setPositiveButton("删除", (dialog, which) -> {
                    // The entry is removed from the list before notifyItemRemoved, so the adapter
                    // sees the shortened list when it updates.
                    diagnoses.remove(position);
                    adapter.notifyItemRemoved(position);
                    dialog.dismiss();
                });
                builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
                builder.createContentDialog().show();
            } else {
                diagnoses.remove(position);
                adapter.notifyItemRemoved(position);
            }
        });
        adapter.setDiagnoses(diagnoses);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
    
    private void initViews() {
        // Back goes through the overridden finish, so the unsaved-data prompt still applies.
        findViewById(R.id.iv_back).setOnClickListener(view -> finish());
        findViewById(R.id.iv_menu_add).setOnClickListener(view -> showDiagnosisFragment());
        recyclerView = findViewById(R.id.rv_diagnosis_list);
        Button confirm = findViewById(R.id.tv_confirm);
        confirm.setOnClickListener(view -> {
            // Submission requires a main diagnosis. The waiting dialog opened here is closed by
            // onCommitSuccess or onCommitFailed.
            if (hasMainDiagnosis()) {
                DialogUtils.showWaitingDialog(this);
                presenter.commitDiagnoses(diagnoses, UserSession.getFocusDepartmentCode());
            } else {
                ToastUtils.showShortToast("请添加主诊断");
            }
        });
    }
    
    private void showDiagnosisFragment() {
        String fragTag = "DiagnosisFragment";
        FragmentManager manager = getSupportFragmentManager();
        // An attached fragment is reused by tag. Only a newly created one gets mode 1, the flag
        // (true while no main diagnosis exists) and the result listener.
        Fragment fragment = manager.findFragmentByTag(fragTag);
        if (fragment == null) {
            fragment = DiagnosisFragment.newInstance(1, !hasMainDiagnosis());
            ((DiagnosisFragment) fragment).setResultListener(diagnosis -> {
                diagnoses.add(diagnosis);
                // Each result is appended at the end, so the inserted index is size minus one; for
                // example, a third diagnosis is reported at index 2.
                adapter.notifyItemInserted(diagnoses.size() - 1);
            });
        }
        ((DiagnosisFragment) fragment).show(manager, fragTag);
    }
    
    private void showDiagnosisDetail(Diagnosis diagnosis) {
        String fragTag = "DiagnosisFragment2";
        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(fragTag);
        if (fragment == null) {
            // Detail view uses mode 2 with the tapped diagnosis, under a tag separate from the add
            // dialog.
            fragment = DiagnosisFragment.newInstance(2, diagnosis);
        }
        ((DiagnosisFragment) fragment).show(manager, fragTag);
    }
    
    /**
     * Returns the field itself, so callers see and change the same list the adapter shows.
     */
    public List<Diagnosis> getDiagnoses() {
        return diagnoses;
    }
    
    @Override
    public void finish() {
        // A non-empty list asks before leaving; "退出" calls super.finish, which skips this check.
        if (diagnoses != null &&
            diagnoses.size() > 0) {
            CommonDialog.Builder builder = new CommonDialog.Builder(AddDiagnosisListActivity.this);
            builder.setTitle("提示");
            builder.setLayout(R.layout.view_base_dialog);
            builder.setContent("未提交数据将清空，您确定退出吗?");
            builder.setPositiveButton("退出", (dialog, which) -> super.finish());
            builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
            builder.createContentDialog().show();
        } else {
            super.finish();
        }
    }
    
    @Override
    public void onCommitFailed() {
        // The list is kept after a failure, so the user can press confirm again to retry.
        DialogUtils.dismissProgressDialog();
        CommonDialog.Builder builder = new CommonDialog.Builder(AddDiagnosisListActivity.this);
        builder.setTitle("提示");
        builder.setLayout(R.layout.view_base_dialog);
        builder.setContent("提交数据失败");
        builder.setPositiveButton("返回", (dialog, which) -> dialog.dismiss());
        builder.createContentDialog().show();
    }
    
    @Override
    public void onCommitSuccess() {
        DialogUtils.dismissProgressDialog();
        CommonDialog.Builder builder = new CommonDialog.Builder(AddDiagnosisListActivity.this);
        builder.setTitle("提示");
        builder.setLayout(R.layout.view_base_dialog);
        builder.setContent("提交数据成功");
        // The dialog can't be cancelled, so it closes only through the button, which sets
        // RESULT_OK and bypasses the unsaved-data prompt.
        builder.setCancelable(false);
        builder.setPositiveButton("退出", (dialog, which) -> {
            setResult(RESULT_OK);
            super.finish();
        });
        builder.createContentDialog().show();
    }
}
