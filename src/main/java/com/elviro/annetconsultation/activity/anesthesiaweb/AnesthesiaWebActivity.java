/*
 * Lists the focused patient's medical files and opens path type "2" entries in PDFActivity.
 * onCreate builds the list, its empty view and the adapter over `files`. It then calls loadFiles,
 * which reads file XML from CdsDataQuery, parses it into beans and refills that list in place.
 * This screen has no presenter and keeps all of its work in the activity.
 */
package com.elviro.annetconsultation.activity.anesthesiaweb;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elviro.annetconsultation.activity.PDFActivity;
import com.elviro.annetconsultation.bean.MedicalFileBean;
import com.elviro.annetconsultation.adapter.MedicalFileAdapter;
import com.elviro.annetconsultation.session.FocusPatientSession;
import com.elviro.annetconsultation.session.CdsDataQuery;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.XmlBeanParser;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

public class AnesthesiaWebActivity extends MVPBaseActivity<AnesthesiaWebView, Object> implements AnesthesiaWebView, View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ListView listView;
	private LinearLayout emptyView;

	private MedicalFileAdapter adapter;
	/**
	 * Shared with the adapter. loadFiles only clears and refills it, never reassigns it.
	 */
	private List<MedicalFileBean> files = new ArrayList<>();
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_anesthesia_web);
		// initViews must come first because loadFiles calls notifyDataSetChanged on the adapter
		// that initViews creates.
		initViews();
		loadFiles();
	}

	private void loadFiles() {
		String fileXml = CdsDataQuery.getInstance().getPatientFileList(0).getData();
		List<MedicalFileBean> fileList = XmlBeanParser.parseMedicalFiles(fileXml);
		// A null or empty parse result leaves the list untouched, so the empty view stays on
		// screen.
		if (fileList != null && fileList.size() > 0) {
			files.clear();
			files.addAll(fileList);
			adapter.notifyDataSetChanged();
		}
	}

	private void initViews() {
		initHeadViews();
		titleBarView.setBackgroundResource(R.color.common_base_head);
		backIcon.setImageResource(R.drawable.annet_nav_back_black);
		rightIcon.setVisibility(View.INVISIBLE);
		UiHelper.setTextViewText(titleText, StringUtils.getStringResource(R.string.anesthesia_title));
		titleText.setTextColor(getResources().getColor(R.color.common_font_black));
		backIcon.setOnClickListener(this);

		emptyView = (LinearLayout) findViewById(R.id.ll_no_context);

		listView = (ListView) findViewById(R.id.lv_anesthesia_file_list);
		listView.setOnItemClickListener(this);
		// While the adapter has no rows, the ListView hides itself and shows this layout instead.
		listView.setEmptyView(emptyView);
		// The adapter is attached only in the branch that creates it. Since initViews runs once
		// per onCreate, that branch always runs.
		if (adapter == null) {
			adapter = new MedicalFileAdapter(this, files, R.layout.item_anesthesia_file);
			listView.setAdapter(adapter);
		}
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
		MedicalFileBean fileBean = files.get(position);
		if (fileBean != null) {
			// Only path type "2" starts another screen. Type "1" and any other value do nothing
			// when tapped.
			if ("1".equals(fileBean.getFilePathType())) {
				// files of path type "1" are not opened from this list

			} else if ("2".equals(fileBean.getFilePathType())) {
				// PDF打开
				Intent intent = new Intent(this, PDFActivity.class);
				// The patient serial number and name come from the session. The link and display
				// name come from the tapped file bean.
				intent.putExtra("PATIENTSNO", FocusPatientSession.getPatientSno2());
				intent.putExtra("PATIENTNAME", FocusPatientSession.getPatientName());
				intent.putExtra("fileLink", fileBean.getFilePath());
				intent.putExtra("fileName", fileBean.getFileOnlyName());
				startActivity(intent);
			}
		}
	}
}
