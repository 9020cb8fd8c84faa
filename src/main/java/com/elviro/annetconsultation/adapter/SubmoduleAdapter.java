/*
 * Lists the submodules of a photo template with one name per row; updateData is overridden only to
 * call the base version.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.PhotoTemplateBean;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

public class SubmoduleAdapter extends BaseListAdapter2<PhotoTemplateBean.Submodule> {

	public SubmoduleAdapter(Context c, ArrayList<PhotoTemplateBean.Submodule> mSubmodules, int layoutId) {
		super(c, mSubmodules, layoutId);
	}

	@Override
	public void bindView(CommonHolder holder, PhotoTemplateBean.Submodule item) {
		// The cast fixes findView's generic type, because the view is passed straight to UiHelper.
		UiHelper.setTextViewText((TextView) holder.findView(R.id.tv_item_limbs_region), item.getName());
	}

	@Override
	public void updateData(List<PhotoTemplateBean.Submodule> data) {
		super.updateData(data);
	}
}
