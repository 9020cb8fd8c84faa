/*
 * Lists photo templates by name and marks the selected one with a white background and the others
 * with gray. The select flag sits on each PhotoTemplateBean, so the caller changes it and then
 * refreshes through setData or a notify.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.PhotoTemplateBean;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;

public class PhotoTemplateAdapter extends BaseListAdapter2<PhotoTemplateBean> {

	private LinearLayout sectionLayout;
	private TextView limbsView;


	public PhotoTemplateAdapter(Context c, ArrayList<PhotoTemplateBean> photoTemplateBeans, int layoutId) {
		super(c, photoTemplateBeans, layoutId);
	}

	@Override
	public void bindView(CommonHolder holder, PhotoTemplateBean item) {
		sectionLayout = holder.findView(R.id.ll_select_section);
		limbsView = holder.findView(R.id.tv_item_limbs);
		UiHelper.setTextViewText(limbsView, item.getName());
		// Both branches set a background, so a reused row loses any highlight it had before.
		if (item.isSelect()) {
			sectionLayout.setBackgroundResource(R.color.common_bg_white);
		} else {
			sectionLayout.setBackgroundResource(R.color.common_bg_gray);
		}
	}

	/**
	 * Accepts only an ArrayList and passes it on to updateData.
	 */
	public void setData(ArrayList<PhotoTemplateBean> data) {
		super.updateData(data);
	}
}
