/*
 * Lets the user browse a tree of prescription groups, starting from the group passed in the intent
 * and descending into any child whose type is "1". The stack holds the path from that starting
 * group to the folder being shown, and its top decides the title and the list. Child lists come
 * from one map, read once from the intent, that is keyed by folder id. Back pops one level at a
 * time and leaves the screen only at the root. A successful result coming back with request code
 * 100 is passed up, and this screen closes.
 */
package com.elviro.annetconsultation.activity.prescriptiongroupfolder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.prescriptiongroupfile.PrescriptionGroupFileActivity;
import com.elviro.annetconsultation.adapter.GroupItemClickListener;
import com.elviro.annetconsultation.adapter.PrescriptionGroupAdapter;
import com.elviro.annetconsultation.bean.PrescriptionGroup;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class PrescriptionGroupFolderActivity extends MVPBaseActivity<PrescriptionGroupFolderView, Object> implements PrescriptionGroupFolderView, GroupItemClickListener {
    /**
     * Path of opened groups; the bottom element is always the group from the intent, and the top
     * is the folder on screen.
     */
    private Stack<PrescriptionGroup> folderStack = new Stack<>();
    /**
     * Child groups keyed by folder id; refreshFolder looks up the top group's getFolder_id() here.
     */
    private HashMap<String, ArrayList<PrescriptionGroup>> folderItems;
    private List<PrescriptionGroup> currentItems;
    private PrescriptionGroupAdapter adapter;

    private TextView titleView;
    private RecyclerView recyclerView;


    /**
     * Shared by the header back icon and the system back key: one pop per press, so backing out of
     * a folder two levels deep takes two presses before the activity closes.
     */
    private void goBack()
    {
        if (folderStack.size() <= 1)
            super.onBackPressed();
        else
        {
            folderStack.pop();
            refreshFolder();
        }
    }


    /**
     * A missing or wrongly typed group extra leaves the stack empty and finishes the activity;
     * onCreate still goes on to initViews and refreshFolder, which then returns early.
     */
    private void readIntentData ()
    {
        Object object = getIntent().getSerializableExtra("prescription_group_bean");
        if (object instanceof PrescriptionGroup)
        {
            folderStack.push((PrescriptionGroup) object);
            folderItems = (HashMap<String, ArrayList<PrescriptionGroup>>) getIntent().getSerializableExtra("prescription_group_data");
        }
        else
        {
            ToastUtils.showShortToast("数据异常");
            this.finish();
        }
    }


    private void initViews ()
    {
        findViewById(R.id.iv_back).setOnClickListener(view -> goBack());
        titleView = (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.rv_prescription_group);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PrescriptionGroupAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
    }


    /**
     * Must run after every push or pop, because the adapter keeps no path of its own and is handed
     * the child list for whatever folder is now on top.
     */
    private void refreshFolder ()
    {
        // the stack stays empty when the intent carried no group
        PrescriptionGroup item = folderStack.isEmpty() ? null : folderStack.peek();
        if (item == null)
            return;
        UiHelper.setTextViewText(titleView, item.getGroupName());
        currentItems = folderItems.get(item.getFolder_id());
        adapter.setGroups(currentItems);
        adapter.notifyDataSetChanged();
    }


    /**
     * Chains the result: once the child reports RESULT_OK for request 100, the same data goes to
     * this activity's caller and every folder level closes together.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == Activity.RESULT_OK)
        {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }


    @Override
    public void onBackPressed() {
        goBack();
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prescription_group_floder);
        readIntentData ();
        initViews ();
        refreshFolder ();
    }


    /**
     * A tap on a type "1" item opens it as a subfolder on this screen; any other type opens
     * PrescriptionGroupFileActivity for that item.
     */
    @Override
    public void onPositionSelected(int position) {
        PrescriptionGroup item = currentItems.get(position);
        if ("1".equals(item.getType()))
        {
            folderStack.push(item);
            refreshFolder ();
        }
        else
            PrescriptionGroupFileActivity.start(this, item);
    }
}
