package com.elviro.annetconsultation.adapter;

import android.content.Context;

import com.elviro.annetconsultation.bean.MedicalFileBean;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class MedicalFileAdapter extends BaseListAdapter2<MedicalFileBean> {

	public MedicalFileAdapter(Context context, List<MedicalFileBean> data, int layoutId) {
		super(context, data, layoutId);
	}

	@Override
	public void bindView(CommonHolder holder, MedicalFileBean item) {
		// The title is trimmed, so a null title throws here.
		holder.setText(R.id.tv_anesthesia_file, item.getFileTitle().trim());
	}
}
