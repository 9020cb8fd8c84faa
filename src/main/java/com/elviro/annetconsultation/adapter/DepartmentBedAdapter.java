/*
 * Binds a PatientDepartmentBean into a row that shows the department name, a bed-occupancy line
 * and a patient count. The current department is marked with an icon and blue text. The public
 * flag hidePatientNum, which setHidePatientNum also sets, stops the count from being written.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.view.View;

import com.elviro.annetconsultation.bean.PatientDepartmentBean;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class DepartmentBedAdapter extends BaseListAdapter2<PatientDepartmentBean> {
    /**
     * When this is true, bindView does not touch tv_department_num, so that view keeps whatever
     * the layout or an earlier bind put there.
     */
    public Boolean hidePatientNum = false;

    public DepartmentBedAdapter(Context context, List<PatientDepartmentBean> patientDepartmentBeans, int layoutResId) {
        super(context, patientDepartmentBeans, layoutResId);
    }

    @Override
    public void bindView(CommonHolder holder, PatientDepartmentBean patientDepartmentBean) {
        String departmentName = patientDepartmentBean.getDepartmentName();
        if (!StringUtils.isEmpty(departmentName)) {
            // Spaces are removed, and the two-character sequence backslash-n in the data becomes a
            // real line break. For example, "Ward A" + backslash-n + "East" is shown as "WardA" on
            // one line and "East" on the next.
            departmentName = departmentName.replace(" ", "");
            departmentName = departmentName.replace("\\n", "\n");
        }
        patientDepartmentBean.getDepCode();
        // Appending "" turns a null name into the text "null".
        holder.setText(R.id.tv_department_selected_name, departmentName + "");
        String departmentSelected = patientDepartmentBean.getIsCurrentDepartment();
        int totalBedNum = patientDepartmentBean.getTotalBedNum();
        int usedBedNum = patientDepartmentBean.getUsedBedNum();
        int patientNum = patientDepartmentBean.getPatientNum();
        // With a total of zero beds the bed text is cleared. For example, 12 used beds out of 40
        // gives "12床/共40床".
        if (totalBedNum != 0) {
            holder.setText(R.id.tv_department_bed_num, usedBedNum + "床/共" + totalBedNum + "床");
        } else {
            holder.setText(R.id.tv_department_bed_num, "");
        }
        if (!hidePatientNum) {
            holder.setText(R.id.tv_department_num, patientNum + "人");
        }
        // "1" shows the icon and turns the text blue. "0" turns the text white and hides the icon
        // with INVISIBLE, so its space is kept. Any other value leaves the icon and colors from
        // the row's previous bind.
        if ("1".equals(departmentSelected)) {
            holder.findView(R.id.iv_department_list_selected).setVisibility(View.VISIBLE);
            holder.setTextRes(R.id.tv_department_selected_name, R.color.blue);
            holder.setTextRes(R.id.tv_department_bed_num, R.color.blue);
        } else if ("0".equals(departmentSelected)) {
            holder.setTextColor2(R.id.tv_department_selected_name, "#FFFFFFFF");
            holder.setTextColor2(R.id.tv_department_bed_num, "#FFFFFFFF");
            holder.findView(R.id.iv_department_list_selected).setVisibility(View.INVISIBLE);
        }
    }


    public void setHidePatientNum(boolean hide) {
        this.hidePatientNum = hide;
    }
}
