/*
 * Shows a search box over an organisation contact list. The activity owns the widgets and forwards
 * text, click and row events to its presenter. The presenter filters contacts, tracks selections
 * and pushes the adapter and selected count back through SearchOrgView. initViews must run before
 * bindActivity, because bindActivity may call setAdapter, which needs the list view.
 */
package com.elviro.annetconsultation.activity.searchorg;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.adapter.OrgFriendAdapter2;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.yblxt.R;

import java.util.LinkedHashMap;

public class SearchOrgActivity extends MVPBaseActivity<SearchOrgView, SearchOrgPresenterImpl> implements TextWatcher,
														AdapterView.OnItemClickListener, View.OnClickListener, SearchOrgView {

	private EditText searchText;
	private ImageView cleanText;
	private TextView mTvDone;
	private ListView listView;

	/**
	 * Finds the widgets and registers this activity as the listener for all of them.
	 */
	private void initViews() {
		searchText = findViewById(R.id.et_search_org);
		cleanText = findViewById(R.id.iv_clear_search);
		mTvDone = findViewById(R.id.tv_search_ok);
		listView = findViewById(R.id.lv_search_org);

		searchText.addTextChangedListener(this);
		listView.setOnItemClickListener(this);
		cleanText.setOnClickListener(this);
		mTvDone.setOnClickListener(this);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_org);
		initViews();
		// The presenter reads the launching intent here, so selection mode and the preselected map
		// come from whoever started this screen.
		presenter.bindActivity(this);
	}

	@Override
	public void afterTextChanged(Editable s) {
		final String searchStr = s.toString();
		if (searchStr.length() > 0) {
			cleanText.setVisibility(View.VISIBLE);
			// Every edit with text re-filters the local list; nothing is sent over the network.
			presenter.searchOrgFriend(searchStr);
		} else {
			cleanText.setVisibility(View.GONE);
			// Empty text clears the filtered results instead of showing the full list.
			presenter.clearList();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		presenter.onItemClick(parent, view, position, id);
	}

	@Override
	public void onClick(View view) {
		presenter.onClick(view);
	}

	@Override
	public void setAdapter(OrgFriendAdapter2 adapter) {
		listView.setAdapter(adapter);
	}

	@Override
	public void clearSearchText() {
		// Setting empty text re-enters afterTextChanged, which hides the clear icon and clears the
		// list.
		searchText.setText("");
	}

	@Override
	public void showSelectedCount(LinkedHashMap<String, Object> selectMap) {
		// The string resource is formatted with the map's size, so the done button shows how many
		// contacts are selected.
		String selectNum = String.format(StringUtils.getStringResource(R.string.select_member_num), selectMap.size());
		UiHelper.setTextViewText(mTvDone, selectNum);
	}

}
