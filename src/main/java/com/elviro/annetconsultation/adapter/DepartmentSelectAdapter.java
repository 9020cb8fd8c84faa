/*
 * Binds a PatientDepartmentBean into a selectable row that shows the department name. The patient
 * count is appended only for ordinary departments whose isOpeartion flag is "0". The current
 * department gets a visible icon and blue text, and a department flagged "0" gets white text and a
 * hidden icon.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.view.View;

import com.elviro.annetconsultation.bean.PatientDepartmentBean;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class DepartmentSelectAdapter extends BaseListAdapter2<PatientDepartmentBean> {
	public DepartmentSelectAdapter(Context context, List<PatientDepartmentBean> patientDepartmentBeans, int layoutResId) {
		super(context, patientDepartmentBeans, layoutResId);
	}

	@Override
	public void bindView(CommonHolder holder, PatientDepartmentBean patientDepartmentBean) {
		String departmentName = patientDepartmentBean.getDepartmentName();
		// A department without a name shows an empty name.
		departmentName = departmentName == null ? "" : departmentName.replace(" ", "");
		if (!StringUtils.isEmpty(departmentName)) {
			departmentName = departmentName.replace("\\n", "\n");
		}
		// getDepCode() must not be null here. A code starting with "meetingDept" never gets the
		// count. For example, "Surgery" with 8 patients and flag "0" becomes "Surgery    8", with
		// four spaces before the number.
		if (!patientDepartmentBean.getDepCode().startsWith("meetingDept") && "0".equals(patientDepartmentBean.getIsOpeartion())) {
			departmentName = departmentName + "    " + patientDepartmentBean.getPatientNum();
		} else if ("1".equals(patientDepartmentBean.getIsOpeartion())) {
			// Prepending "" leaves the name unchanged.
			departmentName = "" + departmentName;
		}
		holder.setText(R.id.tv_department_selected_name, departmentName);
		String departmentSelected = patientDepartmentBean.getIsCurrentDepartment();
		// Values other than "1" and "0" change neither the icon nor the color, so a reused row
		// keeps its previous look.
		if ("1".equals(departmentSelected)) {
			holder.findView(R.id.iv_department_list_selected).setVisibility(View.VISIBLE);
			holder.setTextRes(R.id.tv_department_selected_name, R.color.blue);
		} else if ("0".equals(departmentSelected)) {
			holder.findView(R.id.iv_department_list_selected).setVisibility(View.INVISIBLE);
			holder.setTextColor2(R.id.tv_department_selected_name, "#FFFFFFFF");
		}
	}
}
