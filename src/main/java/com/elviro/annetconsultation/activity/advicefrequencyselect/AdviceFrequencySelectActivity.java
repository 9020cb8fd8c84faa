/*
 * Lets the user pick an advice frequency and returns the choice to the calling screen. onCreate
 * builds the list and its adapter over the `frequencies` list, then asks the presenter to load.
 * The presenter answers through showFrequencies or showDefaultFrequencies, and both refill that
 * same list and notify the adapter. Tapping a row finishes the screen with the chosen bean as its
 * result.
 */
package com.elviro.annetconsultation.activity.advicefrequencyselect;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elviro.annetconsultation.adapter.FrequencyAdapter;
import com.elviro.annetconsultation.bean.AdviceFrequencyBean;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

public class AdviceFrequencySelectActivity extends MVPBaseActivity<AdviceFrequencySelectView, AdviceFrequencySelectPresenterImpl> implements
		AdviceFrequencySelectView, AdapterView.OnItemClickListener, View.OnClickListener {
	private ListView listView;
	private FrequencyAdapter adapter;

	/**
	 * This list is handed to the adapter when it is created. After that it is only cleared and
	 * refilled in place, never reassigned.
	 */
	private List<AdviceFrequencyBean> frequencies = new ArrayList<>();
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advice_frequency_select);

		// Runs before loadFrequencies so the adapter exists by the time either show method calls
		// notifyDataSetChanged on it.
		initViews();

		presenter.loadFrequencies();
	}

	private void initViews() {
		initHeadViews();
		titleBarView.setBackgroundResource(R.color.common_base_head);
		backIcon.setImageResource(R.drawable.annet_nav_back_black);
		rightIcon.setVisibility(View.INVISIBLE);
		UiHelper.setTextViewText(titleText, StringUtils.getStringResource(R.string.tv_select_advice_frequency));
		titleText.setTextColor(getResources().getColor(R.color.common_font_black));
		backIcon.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.lv_advice_frequency_select);
		if (adapter == null) {
			adapter = new FrequencyAdapter(this, frequencies, R.layout.item_advice_frequency);
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_basehead_back:
				finish();
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions at or past the list size are ignored. For example, with the nine default
		// entries, position 9 does nothing.
		if (frequencies != null && frequencies.size() > position) {
			AdviceFrequencyBean currFre = frequencies.get(position);
			Intent intent = new Intent();
			intent.putExtra("adviceFrequencyBean", currFre);
			// The calling screen receives result code 2000, with the bean under the
			// "adviceFrequencyBean" extra.
			setResult(2000, intent);
			finish();
		}
	}

	@Override
	public void showFrequencies(List<AdviceFrequencyBean> frequencies) {
		// Clearing first means a null or empty result leaves the list empty instead of keeping the
		// earlier entries.
		this.frequencies.clear();
		if (frequencies != null && frequencies.size() > 0) {
			this.frequencies.addAll(frequencies);
		}
		adapter.notifyDataSetChanged();
	}

	//加载频次信息失败，显示默认的频次
	@Override
	public void showDefaultFrequencies() {
		// Replaces whatever was shown with nine fixed code and label pairs, in this order.
		frequencies.clear();
		AdviceFrequencyBean q6z = new AdviceFrequencyBean("Q6H","间隔6小时");
		frequencies.add(q6z);
		AdviceFrequencyBean q8z = new AdviceFrequencyBean("Q8H","间隔8小时");
		frequencies.add(q8z);
		AdviceFrequencyBean tid = new AdviceFrequencyBean("TID","日三次");
		frequencies.add(tid);
		AdviceFrequencyBean q12 = new AdviceFrequencyBean("Q12H","间隔12小时");
		frequencies.add(q12);
		AdviceFrequencyBean qw = new AdviceFrequencyBean("QW","每周一次");
		frequencies.add(qw);
		AdviceFrequencyBean qod = new AdviceFrequencyBean("QOD","隔天一次");
		frequencies.add(qod);
		AdviceFrequencyBean biw = new AdviceFrequencyBean("BIW","每周两次");
		frequencies.add(biw);
		AdviceFrequencyBean qd = new AdviceFrequencyBean("QD","每天一次");
		frequencies.add(qd);
		AdviceFrequencyBean qdac = new AdviceFrequencyBean("QDAC","每日餐前一次");
		frequencies.add(qdac);
		adapter.notifyDataSetChanged();
	}
}
