/*
 * Binds an OrgFriendBean into a row with an avatar, a sort name and a check icon that shows
 * whether the bean is selected. The selectable flag, set through setSelectable, only controls
 * whether the check icon is visible. The bean's own isSelect() value decides which icon is drawn.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.OrgFriendBean;
import com.elviro.annetconsultation.tencent.customview.CircleImageView;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class OrgFriendAdapter2 extends BaseListAdapter2<OrgFriendBean> {
	/**
	 * This starts as false and is read only in bindView, so after setSelectable the list must be
	 * redrawn before rows show the change.
	 */
	private boolean selectable; // 是否显示选择框

	public OrgFriendAdapter2(Context context, List<OrgFriendBean> beans, int layoutResId) {
		super(context, beans, layoutResId);
	}

	@Override
	public void bindView(CommonHolder holder, OrgFriendBean bean) {
		ImageView selectView = (ImageView) holder.findView(R.id.iv_is_select);
		CircleImageView face = (CircleImageView) holder.findView(R.id.iv_org_friends_face);
		TextView nameView = (TextView) holder.findView(R.id.tv_item_org_friend_name);
		String headIconUrl = bean.getHeadIconUrl();
		bean.getUserId();
		String name = bean.getSortName();
		boolean isSelect = bean.isSelect();
		selectView.setVisibility(selectable ? View.VISIBLE : View.GONE);
		// The icon is set even when it is hidden, so rows already show the right state once
		// selectable is switched on.
		selectView.setImageResource(isSelect ? R.drawable.annet_general_check_blue : R.drawable.annet_check_circle_grey);
		// A null or empty URL sets the default avatar directly. Otherwise that same drawable is
		// the placeholder while the URL loads.
		if (!StringUtils.isEmpty(headIconUrl)) {
			UiHelper.loadImageWithPlaceholder(headIconUrl, face, R.drawable.annet_chat_male);
		} else {
			face.setImageResource(R.drawable.annet_chat_male);
		}
		UiHelper.setTextViewText(nameView, name);
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}
}
