/*
 * Filters an organisation contact list passed in by the caller and manages selection. bindActivity
 * reads the intent extras, creates the adapter over filterList and must run before any search or
 * click. In select mode, rows toggle entries in selectMap and the done button returns the map;
 * otherwise a row opens the contact's detail screen.
 */
package com.elviro.annetconsultation.activity.searchorg;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elviro.annetconsultation.activity.userdetail.UserDetailActivity;
import com.elviro.annetconsultation.adapter.OrgFriendAdapter2;
import com.elviro.annetconsultation.bean.OrgFriendBean;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class SearchOrgPresenterImpl extends BasePresenter<SearchOrgView> implements SearchOrgPresenter {

	private SearchOrgActivity activity;
	/**
	 * Full contact list from the "orgList" extra; it stays empty when the extra is missing or
	 * empty.
	 */
	private List<OrgFriendBean> orgList = new ArrayList<>();
	/**
	 * Backing list of the adapter, holding only the rows that match the current query.
	 */
	private List<OrgFriendBean> filterList = new ArrayList<>();
	private OrgFriendAdapter2 adapter;
	private boolean isSelectMode;
	/**
	 * 是否为单选，若为单选，则点击item后 selectMap 中只保留被点击的 user
	 */
	private boolean isSingleSelect;
	/**
	 * Selected contacts keyed by user id; a LinkedHashMap keeps them in selection order.
	 */
	private LinkedHashMap<String, Object> selectMap = new LinkedHashMap<>();

	public void bindActivity(SearchOrgActivity activity) {
		this.activity = activity;
		final Intent intentStatus = activity.getIntent();
		isSelectMode = intentStatus.getBooleanExtra("isSelect", false);
		isSingleSelect = intentStatus.getBooleanExtra("isSingleSelect", false);
		HashMap<String, Object> extraMap = (HashMap<String, Object>) intentStatus.getSerializableExtra("selectMap");
		if (extraMap != null && extraMap.size() > 0) {
			selectMap.putAll(extraMap);
		}
		List<OrgFriendBean> extraOrgList = (List<OrgFriendBean>) intentStatus.getSerializableExtra("orgList");
		if (extraOrgList != null && extraOrgList.size() > 0) {
			orgList.clear();
			orgList.addAll(extraOrgList);
		}

		if (adapter == null) {
			this.adapter = new OrgFriendAdapter2(activity, filterList, R.layout.item_org_friend);
			adapter.setSelectable(isSelectMode);
			// The view may not be attached yet, in which case the adapter is built but not set on
			// the list.
			if (view != null) {
				view.setAdapter(adapter);
			}
		}
	}

	/**
	 * 搜索单位通讯录
	 */
	public void searchOrgFriend(String searchStr) {
		if (StringUtils.isEmpty(searchStr)) {
			Logger.logClassMessage(SearchOrgPresenterImpl.class, "searchOrgFriend ---- StringUtil.StringisEmpty(searchStr)");
			return;
		}
		// With no contacts to search, it returns before clearing, so filterList keeps its previous
		// rows.
		if (orgList == null || orgList.size() < 1) {
			Logger.logClassMessage(SearchOrgPresenterImpl.class, "searchOrgFriend ---- orgList == null || orgList.size() < 1");
			return;
		}
		filterList.clear();
		for (OrgFriendBean bean : orgList) {
			// Plain substring match on the sort name with the trimmed query; for example, " Li "
			// matches any sort name containing "Li".
			if (bean.getSortName().contains(searchStr.trim())) {
				filterList.add(bean);
			}
		}
		adapter.notifyDataSetChanged();
	}

	void clearList() {
		filterList.clear();
		adapter.notifyDataSetChanged();
	}

	public void onClick(View v) {
		final int viewID = v.getId();
		switch (viewID) {
			case R.id.iv_clear_search:
				clearSearch();
				break;
			case R.id.tv_search_ok:
				returnSelection(selectMap);
				break;
			default:
				break;
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final OrgFriendBean bean = filterList.get(position);
		if (bean == null) {
			Logger.logClassMessage(SearchOrgPresenterImpl.class, "bean == null");
			return;
		}
		if (isSelectMode) {
			// Toggles the bean's own flag. The map then follows that new state, so a second tap on
			// a row deselects it.
			bean.setSelect(!bean.isSelect());
			if (bean.isSelect()) {
				// In single-select mode this empties the map before the put. Choosing B after A
				// leaves only B in the map, and A's flag is cleared if A is currently listed.
				clearOtherSelections(bean);
				selectMap.put(bean.getUserId(), bean);
			} else {
				selectMap.remove(bean.getUserId());
			}

			if (this.view != null) {
				this.view.showSelectedCount(selectMap);
			}

			adapter.notifyDataSetChanged();
		} else {
			// Outside select mode a tap opens the detail screen, telling it the bean type is
			// OrgFriendBean.
			final Intent intent = new Intent(activity, UserDetailActivity.class);
			intent.putExtra("user", bean);
			intent.putExtra("userBeanType", "OrgFriendBean");
			activity.startActivity(intent);
		}
	}

	private void clearSearch() {
		if (view != null) {
			view.clearSearchText();
		}
		filterList.clear();
		adapter.notifyDataSetChanged();
	}

	private void clearOtherSelections(OrgFriendBean bean) {
		if (isSingleSelect) {
			selectMap.clear();
			// Only beans in the current filtered list are unflagged; beans hidden by the query
			// keep their flag.
			for (OrgFriendBean fb : filterList) {
				if (bean.getUserId().equals(fb.getUserId())) {
					continue;
				}
				fb.setSelect(false);
			}
		}
	}

	private void returnSelection(LinkedHashMap<String, Object> selectMap) {
		if (isSelectMode) {
			Intent retIntent = new Intent();
			retIntent.putExtra("selectMap", selectMap);
			// Code 1001 with the map is set only in select mode; otherwise the screen just closes.
			activity.setResult(1001, retIntent);
		}
		activity.finish();
	}
}
