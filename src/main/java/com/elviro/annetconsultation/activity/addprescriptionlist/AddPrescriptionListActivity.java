/*
 * Manages a list of medical orders that the user builds up and submits for the patient whose data
 * is stored in preferences. onCreate wires the views, fills the patient header, sets up the list
 * and then opens a picker screen straight away. Picker results come back through onActivityResult
 * under request code 100 and are appended to the shared prescriptions list that the adapter shows.
 * Confirm numbers the orders and hands them to the presenter, which calls back onSaveSuccess or
 * onSaveFailed. finish is overridden so the user must confirm before leaving with entries that
 * have not been submitted.
 */
package com.elviro.annetconsultation.activity.addprescriptionlist;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.applycheck.ApplyCheckActivity;
import com.elviro.annetconsultation.activity.applysurgery.ApplySurgeryActivity;
import com.elviro.annetconsultation.activity.diagnosisinfo.DiagnosisInfoActivity;
import com.elviro.annetconsultation.activity.prescriptiongroup.PrescriptionGroupActivity;
import com.elviro.annetconsultation.activity.searchprescriptiontype.SearchPrescriptionTypeActivity;
import com.elviro.annetconsultation.adapter.PrescriptionEditAdapter;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.commit.MedicalOrder;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.view.CommonDialog;
import com.elviro.annetconsultation.view.SpaceItemDecoration;
import com.elviro.annetconsultation.yblxt.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 新建处方的列表页面
 */
public class AddPrescriptionListActivity extends MVPBaseActivity<AddPrescriptionListView, AddPrescriptionListPresenterImpl>
        implements AddPrescriptionListView {

    /**
     * Source of truth for the screen: the adapter is given this list, and every add or remove made
     * here is followed by an adapter notification.
     */
    private List<MedicalOrder> prescriptions = new ArrayList<>();
    private SwipeMenuRecyclerView recyclerView;
    private PrescriptionEditAdapter adapter;
    private ListPopupWindow typePopupWindow;
    private PatientBean patient;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_prescription_list);

        // initViews must run before initRecyclerView because it is what assigns recyclerView.
        initViews();
        fillPatientInfo();
        initRecyclerView();
        openPrescriptionPicker();
    }

    private void fillPatientInfo() {
        // Patient data is read back from preferences under "patientBean"; when nothing is stored,
        // the header views keep their layout defaults.
        this.patient = BeanJsonParser.loadObjectFromPrefs("patientBean", PatientBean.class);
        if (patient == null) return;

        TextView tvName = findViewById(R.id.tv_name);
        TextView tvBed = findViewById(R.id.tv_bed);
        TextView tvAge = findViewById(R.id.tv_age);

        final String patientName = patient.getPatientName();
        final String bed = patient.getBedNo();
        final String age = patient.getAge();

        // A field that is null or empty hides its view rather than showing blank text, and the
        // same rule applies to bed and age.
        if (TextUtils.isEmpty(patientName)) tvName.setVisibility(View.GONE);
        else {
            tvName.setVisibility(View.VISIBLE);
            tvName.setText(patientName);
        }

        if (TextUtils.isEmpty(bed)) tvBed.setVisibility(View.GONE);
        else {
            tvBed.setVisibility(View.VISIBLE);
            tvBed.setText(bed);
        }

        if (TextUtils.isEmpty(age)) tvAge.setVisibility(View.GONE);
        else {
            tvAge.setVisibility(View.VISIBLE);
            tvAge.setText(age);
        }
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new SpaceItemDecoration());
        // Slows the delete animation to 500 ms so the row removed by the swipe menu can be seen
        // leaving.
        recyclerView.getItemAnimator().setRemoveDuration(500);

        // Each row gets exactly one right-side item, a delete button, so menuPosition 0 is always
        // delete.
        recyclerView.setSwipeMenuCreator((swipeLeftMenu, swipeRightMenu, viewType) -> {
            SwipeMenuItem rightDelete = new SwipeMenuItem(getContext());
            rightDelete.setBackgroundDrawable(R.drawable.selector_red);
            rightDelete.setImage(R.drawable.ic_action_delete);
            rightDelete.setText(StringUtils.getStringResource(R.string.delete_news_str));
            rightDelete.setTextColor(Color.WHITE);
            rightDelete.setWidth(getResources().getDimensionPixelSize(R.dimen.item_height));
            rightDelete.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

            swipeRightMenu.addMenuItem(rightDelete);
        });

        recyclerView.setSwipeMenuItemClickListener((swipeMenuBridge, adapterPosition, menuPosition, direction) -> {
            // The menu is closed first so the removed row does not leave an open menu behind.
            swipeMenuBridge.smoothCloseMenu();

            if (menuPosition == 0) {
                // The bounds check drops a stale position: with 3 orders, position 3 is ignored
                // and position 1 removes the second one.
                if (prescriptions != null && prescriptions.size() > adapterPosition) {
                    prescriptions.remove(adapterPosition);
                    adapter.notifyItemRemoved(adapterPosition);
                }
            }
        });

        adapter = new PrescriptionEditAdapter();
        adapter.setData(prescriptions);
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {

        findViewById(R.id.iv_back).setOnClickListener(view -> finish());

        findViewById(R.id.iv_menu_add).setOnClickListener(view -> {
            if (typePopupWindow == null) {
                typePopupWindow = new ListPopupWindow(this);
                // The popup is built lazily on the first tap and reused afterwards, so its
                // listener and anchor are set only once.
                typePopupWindow.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new String[]{"处方", "组套", "诊断信息", "检查申请", "手术申请"}));
                typePopupWindow.setWidth(DialogUtils.dpToPxApp(100.0F));
                typePopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                typePopupWindow.setModal(true);
                typePopupWindow.setAnchorView(view);

                typePopupWindow.setOnItemClickListener((parent, view1, position, id) -> {
                    // Position 0 opens the search screen with the current list and position 1
                    // opens the group screen, both under request code 100. Positions 2 to 4 index
                    // the class array at position − 2 (for example, 3 gives ApplyCheckActivity)
                    // and are started without a result.
                    if (position == 0) {
                        Intent intent = new Intent(AddPrescriptionListActivity.this, SearchPrescriptionTypeActivity.class);
                        intent.putExtra("PRESCRIPTION_LIST_KEY", (Serializable) prescriptions);
                        startActivityForResult(intent, 100);
                    } else if (position == 1) {
                        startActivityForResult(new Intent(AddPrescriptionListActivity.this, PrescriptionGroupActivity.class), 100);
                    } else {
                        startActivity(new Intent(AddPrescriptionListActivity.this, new Class[]{DiagnosisInfoActivity.class, ApplyCheckActivity.class, ApplySurgeryActivity.class}[position - 2]));
                    }
                });
            }

            typePopupWindow.show();
        });

        findViewById(R.id.tv_combination).setOnClickListener(view -> ToastUtils.showShortToast("暂不支持组合"));

        findViewById(R.id.tv_confirm).setOnClickListener(view -> submitPrescriptions(prescriptions));

        // Assigned here, not in initRecyclerView, which relies on this field being set already.
        recyclerView = findViewById(R.id.rv_prescription_list);
    }

    private void openPrescriptionPicker() {
        Intent intent = getIntent();
        // A missing startActivityTypeKey extra or a value of 0 opens the search screen. Any other
        // value opens the group screen.
        if (intent != null && intent.getIntExtra("startActivityTypeKey", 0) == 0) {
            Intent typeIntent = new Intent(AddPrescriptionListActivity.this, SearchPrescriptionTypeActivity.class);
            typeIntent.putExtra("PRESCRIPTION_LIST_KEY", (Serializable) prescriptions);
            startActivityForResult(typeIntent, 100);

        } else {
            startActivityForResult(new Intent(AddPrescriptionListActivity.this, PrescriptionGroupActivity.class), 100);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both pickers share request code 100. Only a non-null data intent is used, so closing a
        // picker without returning an intent adds nothing.
        if (requestCode == 100 && data != null) {
            Serializable serializable = data.getSerializableExtra("prescriptionKey");
            // One returned order is appended with a single insert notification. A returned list is
            // appended whole and the list is fully refreshed. Any other type is ignored.
            if (serializable instanceof MedicalOrder) {
                prescriptions.add((MedicalOrder) serializable);
                adapter.notifyItemInserted(prescriptions.size() - 1);

            } else if (serializable instanceof List) {
                List<MedicalOrder> newData = (List<MedicalOrder>) serializable;
                prescriptions.addAll(newData);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 提交保存数据
     *
     * @param data 需要保存的数据
     */
    private void submitPrescriptions(List<MedicalOrder> data) {
        if (data == null) return;

        // SORT_ID is renumbered from 1 in the current list order on every submit, so after one of
        // four rows is deleted the remaining three get 1, 2, 3.
        for (int i = 0; i < data.size(); i++) {
            data.get(i).getMetOrdRecipeDetail().setSORT_ID(i + 1L);
        }

        // An empty list shows no waiting dialog and sends no request.
        if (data.size() > 0) {
            DialogUtils.showWaitingDialog(this);
            presenter.savePrescriptions(data);
        }
    }

    @Override
    public void onSaveSuccess() {
        DialogUtils.dismissProgressDialog();
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle("提示");
        builder.setLayout(R.layout.view_base_dialog);
        builder.setContent("保存成功");
        builder.setCancelable(false);

        // This calls super.finish directly because the overridden finish would otherwise ask
        // again, since the list still holds the saved orders. The dialog is not cancelable, so
        // this button is the only way out.
        builder.setPositiveButton("退出", (dialog, which) -> super.finish());

        builder.createContentDialog().show();
    }

    @Override
    public void onSaveFailed() {
        DialogUtils.dismissProgressDialog();
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle("提示");
        builder.setLayout(R.layout.view_base_dialog);
        builder.setContent("保存失败");

        // Only the dialog is closed, so the list stays intact and the user can submit again.
        builder.setPositiveButton("返回", (dialog, which) -> dialog.dismiss());

        builder.createContentDialog().show();
    }

    @Override
    public void finish() {
        // Back from iv_back also routes here, so an unsaved non-empty list always asks for
        // confirmation first.
        if (prescriptions != null && prescriptions.size() > 0) {
            CommonDialog.Builder builder = new CommonDialog.Builder(this);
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
}
