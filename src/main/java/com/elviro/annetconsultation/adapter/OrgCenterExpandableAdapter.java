/*
 * Builds a two-level list for an ExpandableListView. Each group is an OrgCenterBean showing a
 * logo, a name, an arrow that follows its expanded state and three tags controlled by "1" flags.
 * Its children are the ConsultationCenterBean entries from getCenterList, and each child shows
 * only a name. Group and child rows reuse convertView, keeping their looked-up views in a holder
 * stored as the view's tag. Ids are plain positions, and hasStableIds reports false.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.consultationcenterlist.ConsultationCenterListActivity;
import com.elviro.annetconsultation.bean.ConsultationCenterBean;
import com.elviro.annetconsultation.bean.OrgCenterBean;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class OrgCenterExpandableAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	/**
	 * The caller's list is stored as is. getGroupCount treats null as empty, and the other methods
	 * index into this list directly.
	 */
	private List<OrgCenterBean> mGroups;

	/**
	 * The activity is kept as the Context used to inflate both row layouts.
	 */
	public OrgCenterExpandableAdapter(ConsultationCenterListActivity activity, List<OrgCenterBean> mGroups) {
		this.mContext = activity;
		this.mGroups = mGroups;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The list calls this only with childPosition below getChildrenCount, which reports 0 for
		// a null center list, so a null list is never indexed for its children here.
		return mGroups.get(groupPosition).getCenterList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids restart at 0 in every group, so they are unique only within one group. This
		// matches hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ExpertViewHolder expertViewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_org_center_child, null);
			expertViewHolder = new ExpertViewHolder(convertView);
			// The holder is stored as the tag so the branch below can reuse the views it already
			// looked up instead of calling findViewById again.
			convertView.setTag(expertViewHolder);
		} else {
			expertViewHolder = (ExpertViewHolder) convertView.getTag();
		}
		ConsultationCenterBean centerBean = mGroups.get(groupPosition).getCenterList().get(childPosition);
		UiHelper.setTextViewText(expertViewHolder.expertNameView, centerBean.getName());
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<ConsultationCenterBean> centerBeans = mGroups.get(groupPosition).getCenterList();
		return centerBeans == null ? 0 : centerBeans.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mGroups == null ? 0 : mGroups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder groupViewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_org_center_group, null);
			groupViewHolder = new GroupViewHolder(convertView);
			convertView.setTag(groupViewHolder);
		} else {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}
		// isExpanded comes from the list on each redraw. The arrow points up when the group is
		// open and down when it is closed.
		if (isExpanded) {
			groupViewHolder.arrowView.setImageResource(R.drawable.annet_nav_up_grey_small);
		} else {
			groupViewHolder.arrowView.setImageResource(R.drawable.annet_nav_down_grey_small);
		}
		OrgCenterBean centerBean = mGroups.get(groupPosition);
		UiHelper.setTextViewText(groupViewHolder.hospitalNameView, centerBean.getConsultationName());
		final String logoUrl = centerBean.getLogoUrl();
		// An empty or null logo URL sets the default hospital drawable directly. Otherwise that
		// same drawable is the placeholder while the URL loads.
		if (!StringUtils.isEmpty(logoUrl)) {
			UiHelper.loadImageWithPlaceholder(logoUrl, groupViewHolder.logoView, R.drawable.ic_hospital_defalut);
		} else {
			groupViewHolder.logoView.setImageResource(R.drawable.ic_hospital_defalut);
		}
		// Each tag is shown only for the flag value "1". Null or any other value hides it with
		// GONE, so it takes no space. referralPreControl drives transControlView.
		groupViewHolder.preControlView.setVisibility("1".equals(centerBean.getPreControl()) ? View.VISIBLE : View.GONE);
		groupViewHolder.afterControlView.setVisibility("1".equals(centerBean.getAfterControl()) ? View.VISIBLE : View.GONE);
		groupViewHolder.transControlView.setVisibility("1".equals(centerBean.getReferralPreControl()) ? View.VISIBLE : View.GONE);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets child rows be clicked, so the list's child-click callback fires for
		// them.
		return true;
	}

	private static class GroupViewHolder {
		ImageView logoView;
		ImageView arrowView;
		TextView hospitalNameView;
		TextView preControlView;
		TextView afterControlView;
		TextView transControlView;

		GroupViewHolder(View convertView) {
			logoView = convertView.findViewById(R.id.iv_org_url);
			arrowView = convertView.findViewById(R.id.iv_right_tip);
			hospitalNameView = convertView.findViewById(R.id.tv_org_hospital_name);
			preControlView = convertView.findViewById(R.id.tv_pre_control);
			afterControlView = convertView.findViewById(R.id.tv_after_control);
			transControlView = convertView.findViewById(R.id.tv_trans_control);

		}
	}

	private static class ExpertViewHolder {
		TextView expertNameView;

		ExpertViewHolder(View convertView) {
			expertNameView = convertView.findViewById(R.id.tv_org_center_expert_name);
		}
	}
}
