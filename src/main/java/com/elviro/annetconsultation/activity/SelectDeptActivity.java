/*
 * Lets the user pick a department from a two-level list read from the bundled deptList.xml asset:
 * sections on one list and the departments of the selected section on the other. onCreate builds
 * the views before registerReceivers loads the data, because loading attaches adapters to both
 * lists. Clicking a section refills deptNames in place and moves the selection flag. Clicking a
 * department returns its name with result code 1007 and closes the screen.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.elviro.annetconsultation.adapter.DeptSectionAdapter;
import com.elviro.annetconsultation.adapter.DeptSelectAdapter;
import com.elviro.annetconsultation.bean.DeptListBean;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.XmlBeanParser;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 科室选择
 *
 */
public class SelectDeptActivity extends BaseActivity implements OnClickListener, OnItemClickListener {
    private ListView sectionList, deptList;
    private List<DeptListBean> sections = new ArrayList<>();
    private DeptSectionAdapter sectionAdapter;
    private DeptSelectAdapter deptAdapter;
    /**
     * deptAdapter wraps this exact list instance, so section clicks clear and refill it rather
     * than reassigning it.
     */
    private List<String> deptNames = new ArrayList<>();

    /**
     * Parses the asset and preselects the first section. An empty or failed parse returns before
     * any adapter is created.
     */
    private void registerReceivers() {
        // 获取部门列表
        String result = StringUtils.readAssetText("deptList.xml");
        sections = XmlBeanParser.parseDeptList(result);
        if (sections == null || sections.size() < 1) {
            return;
        }
        sections.get(0).setSelect(true);
        if (sectionAdapter == null) {
            sectionAdapter = new DeptSectionAdapter(SelectDeptActivity.this, sections, R.layout.item_select_section);
            sectionList.setAdapter(sectionAdapter);
        }
        // 加载默认的科室
        List<String> DList = new ArrayList<>();
        // The first section's departments are copied into a new list, which becomes deptNames only
        // when it is non-empty.
        DList.addAll(sections.get(0).getDeptList());
        if (DList.size() < 1) {
            return;
        }
        deptNames = DList;
        if (deptAdapter == null) {
            deptAdapter = new DeptSelectAdapter(SelectDeptActivity.this, deptNames, R.layout.item_select_dept);
            deptList.setAdapter(deptAdapter);
        }
    }

    private void initViews() {
        initHeadViews();
        titleBarView.setBackgroundResource(R.color.common_base_head);// （自定义标题栏颜色）.
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        rightIcon.setImageResource(R.drawable.annet_nav_scan_grey);
        rightIcon.setVisibility(View.INVISIBLE);
        titleText.setText(StringUtils.getStringResource(R.string.department));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backIcon.setOnClickListener(this);
        sectionList = (ListView) findViewById(R.id.lv_select_section);
        deptList = (ListView) findViewById(R.id.lv_select_dept);
        sectionList.setOnItemClickListener(this);
        deptList.setOnItemClickListener(this);
    }

    // 选定科室
    private void returnDept(String dept) {
        // An empty department name is ignored and the screen stays open.
        if (!StringUtils.isEmpty(dept)) {
            Intent intent = new Intent();
            intent.putExtra("deptName", dept);
            setResult(1007, intent);
            finish();
        }
    }

    // 改变选择的科室
    private void selectSection(int index) {
        // Clears every flag before setting the clicked one, so exactly one section is marked
        // selected.
        for (DeptListBean section : sections) {
            if (section.isSelect()) {
                section.setSelect(false);
            }
        }
        sections.get(index).setSelect(true);
        sectionAdapter.updateData(sections);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_basehead_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_dept);
        initViews();
        registerReceivers();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Both lists share this listener, so the clicked list is identified by its view id.
        if (R.id.lv_select_section == arg0.getId()) {
            // 选择科室
            deptNames.clear();
            deptNames.addAll(sections.get(position).getDeptList());
            deptAdapter.notifyDataSetChanged();
            selectSection(position);
        } else if (R.id.lv_select_dept == arg0.getId()) {
            // 选择科室
            String dept = deptNames.get(position);
            returnDept(dept);
        }
    }
}
