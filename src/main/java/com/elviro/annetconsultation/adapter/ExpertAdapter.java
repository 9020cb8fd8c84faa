/*
 * Shows experts in a list in one of two modes: a tap either opens a detail screen or selects the
 * expert. The selection is kept in selectedExperts, keyed by userId in insertion order. In
 * single-select mode a tap replaces the whole selection, and in multi-select mode it toggles one
 * entry. Each change updates the bean's select flag and the icon, then reports the new count
 * through SelectionListener.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.userdetail.UserDetailActivity;
import com.elviro.annetconsultation.bean.ExpertBean;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 描述：专家列表的适配器
 */
public class ExpertAdapter extends BaseListAdapter2<ExpertBean> {

	//专家是否可选
	private boolean selectable;
	/**
	 * Read only when selectable is true; the constructor always overwrites this default.
	 */
	private boolean singleSelect = false;
	//选中的专家列表
	private LinkedHashMap<String, Object> selectedExperts;

	/**
	 * These view fields are reassigned on every bind, so they point only to the row bound last.
	 */
	private ImageView faceView;
	private TextView unionNameView;//专家名称
	private TextView positionView;//职位
	private TextView hospitalView;//医院
	private TextView departmentView;//科室
	private TextView goodAtView;//擅长领域

	private SelectionListener selectionListener;

	public ExpertAdapter(Context context, List<ExpertBean> data, int layoutId, boolean selectable, boolean singleSelect) {
		super(context, data, layoutId);
		this.selectable = selectable;
		this.singleSelect = singleSelect;
		if (selectable) {
			selectedExperts = new LinkedHashMap<>();
		}
	}

	@Override
	public void bindView(CommonHolder holder, ExpertBean item) {
		faceView = holder.findView(R.id.iv_doctor_face);
		ImageView isSelect = holder.findView(R.id.iv_is_select);
		unionNameView = holder.findView(R.id.tv_doctor_union_name);
		positionView = holder.findView(R.id.tv_doctor_union_positional);
		hospitalView = holder.findView(R.id.tv_doctor_union_hospital);
		departmentView = holder.findView(R.id.tv_doctor_union_department);
		goodAtView = holder.findView(R.id.tv_doctor_union_good_at);
		final String headIconUrl = item.getHeadImageUrl();//专家头像信息
		String userId = item.getUserId();//是否有userID
		String expertId = item.getExpertId();//专家ID信息
		final String name = item.getName();// 专家名称
		String title = item.getProfessional();//职称信息
		String hospitalSt = item.getHospitalName();//所属医院
		String deptSt = item.getDepartment();//科室
		String goodAt = item.getGoodAt();//擅长领域
		UiHelper.loadImageWithPlaceholder(headIconUrl, faceView, R.drawable.annet_chat_male);
		UiHelper.setTextViewText(unionNameView, name);
		UiHelper.setTextViewText(positionView, title);
		UiHelper.setTextViewText(hospitalView, hospitalSt);
		UiHelper.setTextViewText(departmentView, deptSt);
		UiHelper.setTextViewText(goodAtView, goodAt);
		// 处理选择键是否可用
		ImageView selectIcon = holder.findView(R.id.iv_is_select);
		// The select icon shows only in selectable mode and only for experts with a userId; a row
		// without one still takes taps but only shows a toast.
		selectIcon.setVisibility(selectable && !StringUtils.isEmpty(userId) ? View.VISIBLE : View.GONE);
		updateSelectIcon(holder, item);
		LinearLayout layout = (LinearLayout) holder.findView(R.id.ll_doctor_union_item);
		if (layout != null) {
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (selectable) {
						if (StringUtils.isEmpty(userId)) {
							ToastUtils.showShortToast(StringUtils.getStringResource(R.string.account_no_activate));
						} else {
							if (singleSelect) {
								// Clears the flag on every bean selected before, including beans
								// in rows that are not visible, and then rebuilds the selection.
								for (Object selected : selectedExperts.values()) {
									if (selected instanceof ExpertBean) {
										((ExpertBean) selected).setSelect(false);
									}
								}
								// Tapping the expert already selected empties the selection, and
								// tapping another one replaces it: with A selected, a tap on B
								// leaves only B.
								if (selectedExperts.containsKey(userId)) {
									selectedExperts.clear();
									item.setSelect(false);
								} else {
									selectedExperts.clear();
									item.setSelect(true);
									selectedExperts.put(userId, item);
								}
								// A full refresh is needed because the icon of the expert selected
								// before may sit in a different row view.
								notifyDataSetChanged();
								notifySelectionChanged();
							} else {
								// Multi-select toggles only this expert and sets this row's icon
								// directly, without a full refresh.
								if (selectedExperts.containsKey(userId)) {
									selectedExperts.remove(userId);
									item.setSelect(false);
									selectIcon.setImageResource(R.drawable.annet_check_circle_grey);
								} else {
									selectedExperts.put(userId, item);
									item.setSelect(true);
									selectIcon.setImageResource(R.drawable.annet_general_check_blue);
								}
								notifySelectionChanged();
							}
						}
					} else {
						// Outside selectable mode, a tap opens UserDetailActivity with the bean
						// and a type tag as extras.
						Intent intent = new Intent(context, UserDetailActivity.class);
						intent.putExtra("user", item);
						intent.putExtra("userBeanType", "ExpertBean");
						context.startActivity(intent);
					}
				}
			});
		}
	}

	/**
	 * 处理选中图标是否被选中的状态
	 */
	private void updateSelectIcon(CommonHolder holder, ExpertBean expert) {
		ImageView selectIcon = holder.findView(R.id.iv_is_select);
		// The icon follows membership in selectedExperts, not the bean's select flag, and falls
		// back to the grey circle when there is no map.
		selectIcon.setImageResource(selectedExperts != null && selectedExperts.containsKey(expert.getUserId()) ?
				R.drawable.annet_general_check_blue : R.drawable.annet_check_circle_grey);
	}

	public LinkedHashMap<String, Object> getSelectedExperts() {
		return selectedExperts;
	}

	public void setSelectedExperts(LinkedHashMap<String, Object> selectedExperts) {
		this.selectedExperts = selectedExperts;
	}

	public void setSelectionListener(SelectionListener selectionListener) {
		this.selectionListener = selectionListener;
	}

	private void notifySelectionChanged() {
		if (selectionListener != null) {
			// Passes the selection size after each change, for example 2 after a second expert is
			// added in multi-select mode.
			selectionListener.onSelectionChanged(selectedExperts.size());
		}
	}

	public interface SelectionListener {
		void onSelectionChanged(int size);
	}
}
