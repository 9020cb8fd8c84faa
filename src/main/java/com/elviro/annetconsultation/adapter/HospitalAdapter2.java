/*
 * Binds each hospital's trimmed name and its logo into a list row, with ic_hospital_defalut as the
 * placeholder image for the logo load.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class HospitalAdapter2 extends BaseListAdapter2<NewHospitalBean> {

	public HospitalAdapter2(Context context, List<NewHospitalBean> hospitals, int layoutId) {
		super(context, hospitals, layoutId);
	}

	@Override
	public void bindView(CommonHolder holder, NewHospitalBean newHospitalBean) {
		// The name is trimmed before display, so getOrgName must not return null.
		holder.setText(R.id.tv_org_hospital_name, newHospitalBean.getOrgName().trim());
		ImageView logoImage = holder.findView(R.id.iv_org_url);
		UiHelper.loadImageWithPlaceholder(newHospitalBean.getLogoUrl(), logoImage, R.drawable.ic_hospital_defalut);
	}
}
