/*
 * Shows each string in the tv_record_image_type TextView of whatever layout is passed in, so that
 * layout must contain a view with this id.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.widget.TextView;

import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

/**
 * 字符串的简单adapter
 */
public class StringItemAdapter extends BaseListAdapter2<String> {

	public StringItemAdapter(Context context, List<String> imageTypeNames, int recordImageTypeSpinnerItem) {
		super(context, imageTypeNames, recordImageTypeSpinnerItem);
	}

	@Override
	public void bindView(CommonHolder holder, String name) {
		TextView type = (TextView) holder.findView(R.id.tv_record_image_type);
		// Each string in the list is written into the row as is.
		UiHelper.setTextViewText(type, name);
	}
}
