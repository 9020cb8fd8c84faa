/*
 * Lists prescription group sets for the focus department, split into person, department and
 * hospital tabs. onCreate binds the views, opens a waiting dialog and asks the presenter to load.
 * The presenter calls back showGroups with a map keyed by parent or folder id, and this class
 * stores it and lists the "ROOT" entries of group_kind "1". Switching tabs filters the same "ROOT"
 * list again by kind "2" or "3" without reloading. Tapping an entry opens either a folder screen
 * for a result or a file screen, and a successful folder result is passed up to this screen's
 * caller.
 */
package com.elviro.annetconsultation.activity.prescriptiongroup;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.prescriptiongroupfile.PrescriptionGroupFileActivity;
import com.elviro.annetconsultation.activity.prescriptiongroupfolder.PrescriptionGroupFolderActivity;
import com.elviro.annetconsultation.bean.PrescriptionGroup;
import com.elviro.annetconsultation.adapter.PrescriptionGroupAdapter;
import com.elviro.annetconsultation.adapter.GroupItemClickListener;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PrescriptionGroupActivity extends MVPBaseActivity<PrescriptionGroupView, PrescriptionGroupPresenterImpl> implements PrescriptionGroupView, GroupItemClickListener {

    private ImageView backButton;

    private LinearLayout personTab;
    private TextView personTabText;
    private View personTabView;

    private LinearLayout depTab;
    private TextView depTabText;
    private View depTabView;

    private LinearLayout hospitalTab;
    private TextView hospitalTabText;
    private View hospitalTabView;

    private RecyclerView groupRecyclerView;
    private PrescriptionGroupAdapter adapter;

    /**
     * The full map from the presenter: only its "ROOT" list is shown here, but the whole map goes
     * to the folder screen so it can find child entries.
     */
    private HashMap<String, ArrayList<PrescriptionGroup>> groupMap = new HashMap<>();
    /**
     * The list the adapter currently shows; onPositionSelected indexes into it, so it must be
     * replaced together with every adapter update.
     */
    private List<PrescriptionGroup> groups;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prescription_group);

        initViews();
        DialogUtils.showWaitingDialog(this);
        // The department code and data account come from UserSession and decide which groups the
        // presenter loads.
        presenter.loadGroups(UserSession.getFocusDepartmentCode(), UserSession.getDataAccountPrefix());
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(v -> finish());

        personTabText = (TextView) findViewById(R.id.tab_person_text);
        personTabView = findViewById(R.id.tab_person_view);
        personTab = (LinearLayout) findViewById(R.id.tab_person);
        personTab.setOnClickListener(v -> selectPersonTab());

        depTabText = (TextView) findViewById(R.id.tab_dep_text);
        depTabView = findViewById(R.id.tab_dep_view);
        depTab = (LinearLayout) findViewById(R.id.tab_dep);
        depTab.setOnClickListener(v -> selectDepTab());

        hospitalTabText = (TextView) findViewById(R.id.tab_hospital_text);
        hospitalTabView = findViewById(R.id.tab_view);
        hospitalTab = (LinearLayout) findViewById(R.id.tab_hospital);
        hospitalTab.setOnClickListener(v -> selectHospitalTab());

        groupRecyclerView = (RecyclerView) findViewById(R.id.rv_prescription_group);
        groupRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PrescriptionGroupAdapter();
        groupRecyclerView.setAdapter(adapter);
        adapter.setListener(this);
    }

    /**
     * Each tab selector turns its own text white, shows its indicator, greys the other two tabs
     * and then filters by its kind: person 1, department 2, hospital 3.
     */
    private void selectDepTab() {
        personTabText.setTextColor(getResources().getColor(R.color.common_font_gray));
        personTabView.setVisibility(View.GONE);
        depTabText.setTextColor(getResources().getColor(R.color.white));
        depTabView.setVisibility(View.VISIBLE);
        hospitalTabText.setTextColor(getResources().getColor(R.color.common_font_gray));
        hospitalTabView.setVisibility(View.GONE);
        filterGroups(2);
    }

    private void selectHospitalTab() {
        personTabText.setTextColor(getResources().getColor(R.color.common_font_gray));
        personTabView.setVisibility(View.GONE);
        depTabText.setTextColor(getResources().getColor(R.color.common_font_gray));
        depTabView.setVisibility(View.GONE);
        hospitalTabText.setTextColor(getResources().getColor(R.color.white));
        hospitalTabView.setVisibility(View.VISIBLE);
        filterGroups(3);
    }

    private void selectPersonTab() {
        personTabText.setTextColor(getResources().getColor(R.color.white));
        personTabView.setVisibility(View.VISIBLE);
        depTabText.setTextColor(getResources().getColor(R.color.common_font_gray));
        depTabView.setVisibility(View.GONE);
        hospitalTabText.setTextColor(getResources().getColor(R.color.common_font_gray));
        hospitalTabView.setVisibility(View.GONE);
        filterGroups(1);
    }


    /**
     * Called by the presenter when the group request fails, to close the dialog opened in
     * onCreate.
     */
    @Override
    public void hideLoading() {
        DialogUtils.dismissProgressDialog();
    }

    @Override
    public void showGroups(HashMap<String, ArrayList<PrescriptionGroup>> groupMap) {
        // Each successful load closes the dialog, replaces the stored map and shows the kind "1"
        // list.
        DialogUtils.dismissProgressDialog();
        this.groupMap = groupMap;
        this.filterGroups(1);
    }

    /**
     * Builds a new list from the top-level "ROOT" entries whose group_kind string matches; any
     * number other than 2 or 3 falls back to kind "1". For example, ROOT kinds "1", "2", "1" give
     * two rows for 1 and one row for 2.
     */
    private void filterGroups(int group_kind) {
        // With no map, the adapter is cleared.
        if (groupMap == null) {
            adapter.setGroups(null);
            adapter.notifyDataSetChanged();
            return;
        }

        ArrayList<PrescriptionGroup> rootData = groupMap.get("ROOT");
        groups = new ArrayList<>();
        // A map without a "ROOT" key gives an empty list rather than an error.
        if (rootData != null) {
            for (PrescriptionGroup group : rootData) {
                if (group_kind == 3) {
                    if ("3".equals(group.getGroup_kind())) {
                        groups.add(group);
                    }
                } else if (group_kind == 2) {
                    if ("2".equals(group.getGroup_kind())) {
                        groups.add(group);
                    }
                } else {
                    if ("1".equals(group.getGroup_kind())) {
                        groups.add(group);
                    }
                }
            }
        }

        adapter.setGroups(groups);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 matches the folder launch; when that screen returns OK, its data is
        // relayed unchanged to this screen's caller and this screen closes, so a choice made
        // deeper down reaches the original requester. Other results are ignored.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onPositionSelected(int position) {
        PrescriptionGroup bean = groups.get(position);
        // Type "1" marks a folder, which opens a folder screen for a result; every other type
        // opens the file screen directly.
        if ("1".equals(bean.getType())) {
            Intent intent = new Intent(this, PrescriptionGroupFolderActivity.class);
            intent.putExtra("prescription_group_bean", bean);
            // The whole map goes along so the folder screen can look up the folder's children by
            // id.
            intent.putExtra("prescription_group_data", groupMap);
            startActivityForResult(intent, 100);
        } else {
            // The file screen is started through its static helper, and no result comes back to
            // this screen from it.
            PrescriptionGroupFileActivity.start(this, bean);
        }
    }
}
