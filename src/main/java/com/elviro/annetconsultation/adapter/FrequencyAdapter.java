/*
 * Shows each advice frequency as two texts: its code in tv_frequency_code and its description in
 * tv_frequency_desc.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.AdviceFrequencyBean;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class FrequencyAdapter extends BaseListAdapter2<AdviceFrequencyBean> {
	
	public FrequencyAdapter(Context context, List<AdviceFrequencyBean> adviceFrequencyBeans, int layoutResId) {
		super(context, adviceFrequencyBeans, layoutResId);
	}

	@Override
	public void bindView(CommonHolder holder, AdviceFrequencyBean adviceFrequencyBean) {
		// The row layout passed to the constructor must contain both ids, because the casts and
		// the setText calls depend on these views existing.
		TextView freqCodeTv = (TextView) holder.findView(R.id.tv_frequency_code);
		UiHelper.setTextViewText(freqCodeTv, adviceFrequencyBean.getFrequencyCode());
		TextView freqDesTv = (TextView) holder.findView(R.id.tv_frequency_desc);
		UiHelper.setTextViewText(freqDesTv, adviceFrequencyBean.getFrequencyDescription());
	}
}
