/*
 * Callbacks through which the organisation search presenter attaches its adapter, reports
 * selection count and clears the query.
 */
package com.elviro.annetconsultation.activity.searchorg;

import com.elviro.annetconsultation.adapter.OrgFriendAdapter2;
import com.elviro.annetconsultation.mvp.MvpView;

import java.util.LinkedHashMap;

interface SearchOrgView extends MvpView {

	void setAdapter(OrgFriendAdapter2 adapter);

	void showSelectedCount(LinkedHashMap<String, Object> selectMap);

	void clearSearchText();
}
