/*
 * Binds a PatientDepartmentBean into a row with the department name and a single info line. The
 * info line always has the patient count and adds bed occupancy only when the department has beds.
 * The current department's text takes the theme's home background color. A tip view appears only
 * on the row whose cleaned name is exactly "系统收藏的".
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.view.View;

import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.bean.PatientDepartmentBean;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class DepartmentInfoAdapter extends BaseListAdapter2<PatientDepartmentBean> {
	public DepartmentInfoAdapter(Context context, List<PatientDepartmentBean> patientDepartmentBeanList, int layoutResId) {
		super(context, patientDepartmentBeanList, layoutResId);
	}

	@Override
	public void bindView(CommonHolder holder, PatientDepartmentBean patientDepartmentBean) {
		String departmentName = patientDepartmentBean.getDepartmentName();
		if (!StringUtils.isEmpty(departmentName)) {
			departmentName = StringUtils.cleanText(departmentName);
		}
		holder.setText(R.id.tv_department_name, departmentName);
		String departmentSelected = patientDepartmentBean.getIsCurrentDepartment();
		int patientNum = patientDepartmentBean.getPatientNum();
		int usedBedNum = patientDepartmentBean.getUsedBedNum();
		int totalBedNum = patientDepartmentBean.getTotalBedNum();
		// For example, 5 patients with 12 of 40 beds used gives "5人 12床/共40床". With 0 total beds
		// the line is just "5人".
		String patientNumInfo = patientNum + "人";
		if (totalBedNum != 0) {
			String bedInfo = usedBedNum + "床/共" + totalBedNum + "床";
			holder.setText(R.id.tv_department_info, patientNumInfo + " " + bedInfo);
		} else {
			holder.setText(R.id.tv_department_info, patientNumInfo);
		}
		// "1" colors the text with ThemeResources.getHomeBackgroundColor() and "0" makes it black.
		// Any other value keeps the colors from the row's previous bind.
		if ("1".equals(departmentSelected)) {
			holder.setTextRes(R.id.tv_department_name, ThemeResources.getHomeBackgroundColor());
			holder.setTextRes(R.id.tv_department_info, ThemeResources.getHomeBackgroundColor());
		} else if ("0".equals(departmentSelected)) {
			holder.setTextRes(R.id.tv_department_name, R.color.common_font_black);
			holder.setTextRes(R.id.tv_department_info, R.color.common_font_black);
		}
		// 为患者收藏添加标记
		if (!StringUtils.isEmpty(departmentName) && departmentName.equals("系统收藏的")) {
			holder.findView(R.id.tv_item_tip).setVisibility(View.VISIBLE);
		} else {
			// The tip is hidden explicitly for every other name, because rows are reused and could
			// otherwise keep a tip that was shown earlier.
			holder.findView(R.id.tv_item_tip).setVisibility(View.GONE);
		}
	}

	@Override
	public void updateData(List<PatientDepartmentBean> items) {
		// Only delegates to the base class; no extra handling is added here.
		super.updateData(items);
	}
}
