/*
 * Binds each advice entry to one list row: BaseListAdapter2 supplies the row holder and calls
 * bindView for each item, which copies five advice fields into five text views.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.AdviceBean;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class AdviceAdapter3 extends BaseListAdapter2<AdviceBean> {

	public AdviceAdapter3(Context c, List<AdviceBean> adviceBeans, int layoutId) {
		super(c, adviceBeans, layoutId);
	}

	@Override
	public void bindView(CommonHolder holder, AdviceBean item) {
		// The cast fixes the generic return type of findView, because the result is passed
		// straight to UiHelper.setTextViewText and not assigned to a typed variable.
		UiHelper.setTextViewText((TextView) holder.findView(R.id.tv_advice_name), item.getName());
		UiHelper.setTextViewText((TextView) holder.findView(R.id.tv_advice_per_dosage), item.getPerDosage());
		UiHelper.setTextViewText((TextView) holder.findView(R.id.tv_advice_usage), item.getUsageDescription());
		UiHelper.setTextViewText((TextView) holder.findView(R.id.tv_advice_frequency), item.getFrequencyDescription());
		UiHelper.setTextViewText((TextView) holder.findView(R.id.tv_advice_days), item.getDays());
	}
}
