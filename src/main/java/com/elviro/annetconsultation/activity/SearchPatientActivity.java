/*
 * Shows a patient search screen with two modes: an in-hospital name search that runs as the user
 * types, and an all-hospital search by one chosen criterion plus a time range. Intent extras
 * supply the hospital, the starting mode and whether a picked patient is handed back to the caller
 * or opened as the focus patient. Both searches call native methods on a background task, parse
 * the returned string with XmlBeanParser, sort newest first and cache the last non-empty list for
 * each mode, so switching tabs reloads it. Picked patients also go into a search history of at
 * most ten entries. A broadcast registered in initIntentData re-runs the current search and is
 * unregistered in onDestroy.
 */
package com.elviro.annetconsultation.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.activity.patientlist.PatientListActivity;
import com.elviro.annetconsultation.adapter.PatientListAdapter3;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.database.AppLogger;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.engine.event.ObjectEnvelope;
import com.elviro.annetconsultation.jni.DcmtkJni;
import com.elviro.annetconsultation.session.FocusPatientSession;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.PatientHistoryCache;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ActivityStack;
import com.elviro.annetconsultation.util.ObjectCacheUtils;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.util.XmlBeanParser;
import com.elviro.annetconsultation.view.SelectionConditionView;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：搜索病历和新建会话选择病人界面
 */

public class SearchPatientActivity extends PatientBaseActivity {
	private View conditionPanel;
	private TextView tabOneText;
	private TextView tabTwoText;
	private TextView searchOrCancel;
	private TextView criteriaTip;
	private EditText searchInput;
	private View tabOneLine;
	private View tabTwoLine;
	/**
	 * When true, tapping a result returns it to the caller through returnRecordResult instead of
	 * opening it with openPatient.
	 */
	private boolean selectRecordMode = false;
	private SelectionConditionView timeCondition;
	/**
	 * Read only by initSearchTab to choose the first tab. searchAllHospitals declares a local
	 * String of the same name, which hides this field inside that method.
	 */
	private int searchType = 2;// 搜索类型，为 1 时进入时间搜索

	/**
	 * Deletes all three cache keys this screen uses: the pick history and the last result list of
	 * each search mode.
	 */
	public static void clearSearchHistory() {
		ObjectCacheUtils.deleteObject("searchPatientHistory");
		ObjectCacheUtils.deleteObject("lastInSearchPatientHistory");
		ObjectCacheUtils.deleteObject("lastAllSearchPatientHistory");
	}

	/**
	 * The unchecked cast assumes the key holds an ArrayList of PatientBean, as addToSearchHistory
	 * writes it. It returns null when nothing is cached.
	 */
	public static ArrayList<PatientBean> getSearchHistory() {
		return (ArrayList<PatientBean>) ObjectCacheUtils.loadObject("searchPatientHistory");
	}

	private List<PatientBean> patients;
	private PatientListAdapter3 adapter;
	private ListView resultList;
	private LinearLayout emptyView;

	private NewHospitalBean hospital;
	/**
	 * Index positions are shared with criteriaSelected and with the index mapping in
	 * criteriaClickListener and searchAllHospitals. Index 0 is name, 1 admission number, 2 patient
	 * number, 3 serial number, 4 ID number, 5 phone, and 6 to 10 are the extra identifiers.
	 */
	private TextView[] criteriaViews = new TextView[11];// 搜索条件列表
	private List<String> timeRangeOptions; // 时间范围选项
	private LinearLayout hospitalTip;

	/**
	 * Decides which native search runs, which cache key refreshPatientList reads, and whether
	 * typing triggers a live search. It starts false, so the first switchToTimeSearch call does
	 * not return early.
	 */
	private boolean timeMode = false;// 切换到时间搜索模式
	/**
	 * Exactly one entry is true once initViews has run, because the click listener only ever swaps
	 * the single selection.
	 */
	boolean[] criteriaSelected = new boolean[]{false, false, false, false, false, false, false, false, false, false, false};

	/**
	 * Must run before initViews, because initViews reads hospital to hide the serial-number
	 * criterion.
	 */
	private void initIntentData() {
		hospital = (NewHospitalBean) getIntent().getSerializableExtra("hospitalInfo");
		//是否为选择病历模式
		selectRecordMode = getIntent().getBooleanExtra("isSelectRecord", false);
		//默认搜索类型
		searchType = getIntent().getIntExtra("defaultSearchType", 2);
		IntentFilter intentFilter = new IntentFilter();
		// patientListAction comes from the base class. Any broadcast with this action re-runs
		// doSearch on the current input.
		intentFilter.addAction(patientListAction);
		//收到广播后重新搜索
		registerReceiver(refreshReceiver, intentFilter);
	}

	/**
	 * 初始化搜索的tab view，首个搜索界面
	 */
	private void initSearchTab() {
		// The value 1 opens the time/all-hospital tab, which refreshes the list itself. Any other
		// value shows the cached in-hospital results.
		if (searchType == 1) {
			switchToTimeSearch();
		} else {
			refreshPatientList();
		}
	}

	private void initViews() {
		findViewById(R.id.iv_back).setOnClickListener(v -> {
			// When PatientHistoryCache has been enabled by an earlier pick, going back opens
			// PatientListActivity rather than just closing this screen.
			if (!PatientHistoryCache.isEnabled()) {
				finish();
			} else {
				Intent intent = new Intent(SearchPatientActivity.this, PatientListActivity.class);
				startActivity(intent);
				finish();
			}
		});

		findViewById(R.id.tv_search_history).setOnClickListener(v -> showSearchHistory());

		//顶部左右两个tab
		LinearLayout searchItem01 = (LinearLayout) findViewById(R.id.search_item_01);
		searchItem01.setOnClickListener(v -> switchToNameSearch());
		LinearLayout searchItem02 = (LinearLayout) findViewById(R.id.search_item_02);
		searchItem02.setOnClickListener(v -> switchToTimeSearch());
		tabOneLine = findViewById(R.id.search_item_01_line);
		tabTwoLine = findViewById(R.id.search_item_02_line);
		tabOneLine.setBackgroundColor(getResources().getColor(ThemeResources.getHomeAccentColor()));
		tabTwoLine.setBackgroundColor(getResources().getColor(ThemeResources.getHomeAccentColor()));
		tabOneText = (TextView) findViewById(R.id.search_item_01_tv);
		tabTwoText = (TextView) findViewById(R.id.search_item_02_tv);

		searchInput = (EditText) findViewById(R.id.et_search_input);
		// Enter is consumed on both key down and key up so the field gets no newline, but the
		// search runs only on key down, giving one search per press.
		searchInput.setOnKeyListener((v, keyCode, event) -> {
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					doSearch();
				}
				return true;
			}
			return false;
		});
		searchInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads the field rather than s, trimmed, so input made only of spaces counts as
				// empty and switches the button back to cancel.
				String key = searchInput.getText().toString().trim();

				if (StringUtils.isEmpty(key)) {
					searchOrCancel.setText(R.string.wechat_cancel);
					searchOrCancel.setTextColor(ContextCompat.getColor(SearchPatientActivity.this, R.color.common_font_black));
				} else {
					searchOrCancel.setText(R.string.search_str);
					searchOrCancel.setTextColor(ContextCompat.getColor(SearchPatientActivity.this, ThemeResources.getHomeBackgroundColor()));
					// 院内搜索时，输入两个字以上即动态搜索
					if (key.length() >= 2 && !timeMode) {
						// Live search fires on every change once the trimmed key has two or more
						// characters. For example, typing a two-character name sends one request,
						// and typing a third character sends another.
						searchInHospital(key);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Assigned after the watcher is attached. This is harmless because the watcher only runs
		// on later text changes.
		searchOrCancel = (TextView) findViewById(R.id.tv_search_or_cancel);
		searchOrCancel.setOnClickListener(v -> {
			// The button's current label, set by the text watcher, decides its role: the search
			// label runs doSearch, and anything else closes the screen.
			if (searchOrCancel.getText().toString().equals(getString(R.string.search_str))) {
				doSearch();
			} else {
				finish();
			}
		});

		timeCondition = (SelectionConditionView) findViewById(R.id.selection_condition_time);

		//用于提示搜索分类
		conditionPanel = findViewById(R.id.select_all_constraint);
		criteriaTip = (TextView) findViewById(R.id.select_all_tip);
		// Toggles the criteria panel and the time-range view together, so they are always shown or
		// hidden as a pair.
		criteriaTip.setOnClickListener(v -> {
			if (conditionPanel.getVisibility() != View.VISIBLE) {
				conditionPanel.setVisibility(View.VISIBLE);
				timeCondition.setVisibility(View.VISIBLE);
			} else {
				conditionPanel.setVisibility(View.GONE);
				timeCondition.setVisibility(View.GONE);
			}
		});

		criteriaViews[0] = (TextView) findViewById(R.id.select_item_name);
		criteriaViews[0].setOnClickListener(criteriaClickListener);
		criteriaViews[1] = (TextView) findViewById(R.id.select_item_admission_number);
		criteriaViews[1].setOnClickListener(criteriaClickListener);
		criteriaViews[2] = (TextView) findViewById(R.id.select_item_patient_number);
		criteriaViews[2].setOnClickListener(criteriaClickListener);
		criteriaViews[3] = (TextView) findViewById(R.id.select_item_serial_number);
		criteriaViews[3].setOnClickListener(criteriaClickListener);
		criteriaViews[4] = (TextView) findViewById(R.id.select_item_id_number);
		criteriaViews[4].setOnClickListener(criteriaClickListener);
		criteriaViews[5] = (TextView) findViewById(R.id.select_item_phone_number);
		criteriaViews[5].setOnClickListener(criteriaClickListener);
		criteriaViews[6] = (TextView) findViewById(R.id.select_item_patientno);
		criteriaViews[6].setOnClickListener(criteriaClickListener);
		criteriaViews[7] = (TextView) findViewById(R.id.select_item_hkmoid);
		criteriaViews[7].setOnClickListener(criteriaClickListener);
		criteriaViews[8] = (TextView) findViewById(R.id.select_item_passportno);
		criteriaViews[8].setOnClickListener(criteriaClickListener);
		criteriaViews[9] = (TextView) findViewById(R.id.select_item_socialinsurance);
		criteriaViews[9].setOnClickListener(criteriaClickListener);
		criteriaViews[10] = (TextView) findViewById(R.id.select_item_healthcard);
		criteriaViews[10].setOnClickListener(criteriaClickListener);
		hospitalTip = (LinearLayout) findViewById(R.id.ll_all_hospital_tip);

		//特定医院使用另一组搜索条件
		if (UserSession.getHospitalName().equals("示例单位甲") ||
				UserSession.getHospitalName().equals("示例单位乙") ||
				UserSession.getHospitalName().equals("示例单位丙")) {
			criteriaViews[3].setVisibility(View.GONE);//隐藏就诊号
			criteriaViews[1].setVisibility(View.GONE);
			criteriaViews[2].setVisibility(View.GONE);
			criteriaViews[5].setVisibility(View.GONE);
			criteriaViews[7].setVisibility(View.GONE);
			criteriaViews[8].setVisibility(View.GONE);
		} else {
			criteriaViews[6].setVisibility(View.GONE);
			criteriaViews[7].setVisibility(View.GONE);
			criteriaViews[8].setVisibility(View.GONE);
			criteriaViews[9].setVisibility(View.GONE);
			criteriaViews[10].setVisibility(View.GONE);
		}
		//有医院信息时，隐藏就诊号
		if (hospital != null) {
			criteriaViews[3].setVisibility(View.GONE);
		}

		emptyView = (LinearLayout) findViewById(R.id.ll_no_context);
		resultList = (ListView) findViewById(R.id.lv_search_hospital);
		resultList.setOnItemClickListener((parent, view, position, id) -> {
			// The size check guards against a tap on a row that no longer exists after patients
			// was replaced by a newer search or by the history list.
			if (patients.size() > position) {
				PatientBean p = patients.get(position);
				p.setPosition(position);
				if (selectRecordMode) {
					returnRecordResult(p);
				} else {
					openPatient(p);
					PatientHistoryCache.setEnabled(true);
					// Records which tab the pick came from: 1 for the time/all-hospital tab, 2 for
					// the name tab.
					PatientHistoryCache.setCount(timeMode ? 1 : 2);
				}
				// Runs in both modes, after the patient has been returned or opened.
				addToSearchHistory(p);
			}
		});

		// Name is the default criterion, so the single-selection invariant holds before any
		// criterion is tapped.
		criteriaSelected[0] = true;
		criteriaViews[0].setBackground(ContextCompat.getDrawable(this, R.drawable.shape_search_criteria_select));
		criteriaViews[0].setTextColor(ContextCompat.getColor(this, R.color.white));
		criteriaTip.setText(getString(R.string.search_criteria) + criteriaViews[0].getText().toString());
		String appName = DialogUtils.getAppName(this);
		// For the app whose name matches this string resource, the all-hospital tab is hidden,
		// which leaves only name search.
		if (StringUtils.getStringResource(R.string.app_lhyyl_name).equals(appName)) {
			searchItem02.setVisibility(View.GONE);
			tabOneLine.setVisibility(View.GONE);
		}
	}

	/**
	 * Maps the tapped view's id to its criteria index, then keeps single selection: a tap on the
	 * selected item does nothing, and otherwise the old item is restyled as unselected before the
	 * new one is marked and named in criteriaTip.
	 */
	private View.OnClickListener criteriaClickListener = v -> {
		if (v instanceof TextView) {
			TextView textView = (TextView) v;
			int index = -1;
			switch (textView.getId()) {
				case R.id.select_item_name:
					index = 0;
					break;
				case R.id.select_item_admission_number:
					index = 1;
					break;
				case R.id.select_item_patient_number:
					index = 2;
					break;
				case R.id.select_item_serial_number:
					index = 3;
					break;
				case R.id.select_item_id_number:
					index = 4;
					break;
				case R.id.select_item_phone_number:
					index = 5;
					break;
				case R.id.select_item_patientno:
					index = 6;
					break;
				case R.id.select_item_hkmoid:
					index = 7;
					break;
				case R.id.select_item_passportno:
					index = 8;
					break;
				case R.id.select_item_socialinsurance:
					index = 9;
					break;
				case R.id.select_item_healthcard:
					index = 10;
					break;
				default:
					// Views with other ids are ignored, so index is never -1 past this point.
					return;
			}
			// 已经被选中，无需操作
			if (criteriaSelected[index])
				return;
			int alreadyCount = 0;
			for (boolean selected : criteriaSelected) {
				if (selected) {
					alreadyCount++;
				}
			}
			// 单选：取消之前选中的条件
			if (alreadyCount == 1) {
				for (int i = 0; i < criteriaSelected.length; ++i) {
					if (criteriaSelected[i]) {
						criteriaSelected[i] = false;
						criteriaViews[i].setBackground(ContextCompat.getDrawable(SearchPatientActivity.this, R.drawable.shape_search_criteria_unselect));
						criteriaViews[i].setTextColor(ContextCompat.getColor(SearchPatientActivity.this, R.color.common_font_gray));
						break;
					}
				}
			}
			criteriaSelected[index] = true;
			textView.setBackground(ContextCompat.getDrawable(SearchPatientActivity.this, R.drawable.shape_search_criteria_select));
			textView.setTextColor(ContextCompat.getColor(SearchPatientActivity.this, R.color.white));
			criteriaTip.setText(getString(R.string.search_criteria) + textView.getText().toString());
		}
	};

	/**
	 * Shared entry point for the Enter key, the search button and the refresh broadcast. An empty
	 * trimmed key only shows a toast.
	 */
	private void doSearch() {
		String searchKey = searchInput.getText().toString().trim();

		if (StringUtils.isEmpty(searchKey)) {
			Toast.makeText(this, "input不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (timeMode) {
			int i = 0;
			// The loop leaves i at the first selected index, or at the array length when nothing
			// is selected, which is what the check below tests.
			for (i = 0; i < criteriaSelected.length; ++i) {
				if (criteriaSelected[i]) {
					break;
				}
			}
			if (i < criteriaSelected.length) {
				searchAllHospitals(searchKey);
				// The criteria panel is collapsed only when a search is started.
				conditionPanel.setVisibility(View.GONE);
				timeCondition.setVisibility(View.GONE);
			} else {
				ToastUtils.showShortToast("请选择搜索条件");
				return;
			}
		} else {
			// Keys shorter than two characters are ignored silently, matching the live-search
			// threshold in the text watcher.
			if (searchKey.length() >= 2)
				searchInHospital(searchKey);
		}
	}

	private void showSearchHistory() {
		// Replaces patients with the history list, so later item clicks pick from the history
		// rather than from search results.
		patients = getSearchHistory();
		if (patients == null || patients.size() < 1) {
			resultList.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			ToastUtils.showShortToast("搜索历史为空");
			return;
		}
		// Passing null instead of a ConcernHelper matches the all-hospital result adapter. The
		// name-search adapter is the only one built with a helper.
		adapter = new PatientListAdapter3(this, patients,
				R.layout.item_new_patient_list, null);
		resultList.setAdapter(adapter);
		resultList.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
		adapter.notifyDataSetChanged();
	}

	// 切换到时间搜索模式
	private void switchToTimeSearch() {
		// The early return makes a repeated tap on the active tab a no-op and stops the list and
		// time options from being rebuilt.
		if (timeMode) {
			return;
		}
		// 底部划线
		tabOneLine.setVisibility(View.GONE);
		tabTwoLine.setVisibility(View.VISIBLE);
		tabTwoLine.setBackgroundColor(getResources().getColor(ThemeResources.getHomeAccentColor()));
		tabOneText.setTextColor(ContextCompat.getColor(this, R.color.common_font_gray));
		tabTwoText.setTextColor(ContextCompat.getColor(this, R.color.common_font_black));
		//更新hint
		searchInput.setHint("请输入搜索内容");
		hospitalTip.setVisibility(View.VISIBLE);
		criteriaTip.setVisibility(View.VISIBLE);
		//更新本地缓存的病历对象，就是更新listview
		timeMode = true;
		refreshPatientList();
		//打开时间条件界面
		conditionPanel.setVisibility(View.VISIBLE);
		timeCondition.setVisibility(View.VISIBLE);
		// The four range options and the title are given to timeCondition only once, on the first
		// switch into this mode.
		if (timeRangeOptions == null) {
			timeRangeOptions = new ArrayList<>();
			timeRangeOptions.add(getString(R.string.time_range_half_year));
			timeRangeOptions.add(getString(R.string.time_range_one_year));
			timeRangeOptions.add(getString(R.string.time_range_two_year));
			timeRangeOptions.add(getString(R.string.time_range_all));
			timeCondition.setConditions(timeRangeOptions);
			timeCondition.setTitle(getString(R.string.time_range));
		}
	}

	// 切换到姓名搜索模式
	private void switchToNameSearch() {
		// Mirrors switchToTimeSearch: nothing happens when name mode is already active.
		if (!timeMode) {
			return;
		}
		// 底部划线
		tabOneLine.setVisibility(View.VISIBLE);
		tabOneLine.setBackgroundColor(getResources().getColor(ThemeResources.getHomeAccentColor()));
		tabTwoLine.setVisibility(View.GONE);
		tabOneText.setTextColor(ContextCompat.getColor(this, R.color.common_font_black));
		tabTwoText.setTextColor(ContextCompat.getColor(this, R.color.common_font_gray));
		//更新hint
		searchInput.setHint("请输入姓名");
		//更新listview
		hospitalTip.setVisibility(View.GONE);
		criteriaTip.setVisibility(View.GONE);
		conditionPanel.setVisibility(View.GONE);
		timeCondition.setVisibility(View.GONE);
		// Set before refreshPatientList so the in-hospital cache key is read.
		timeMode = false;
		refreshPatientList();
	}

	private void refreshPatientList() {
		// The loaded list may be null when nothing is cached for this mode. The adapter is still
		// set with it, and the empty view is shown.
		patients = registerReceivers();
		if (timeMode) {
			adapter = new PatientListAdapter3(this, patients,
					R.layout.item_new_patient_list, null);
		} else {
			adapter = new PatientListAdapter3(this, patients,
					R.layout.item_new_patient_list, new ConcernHelper());
		}
		resultList.setAdapter(adapter);
		resultList.setVisibility(View.VISIBLE);
		adapter.notifyDataSetChanged();
		if (patients != null && patients.size() > 0) {
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	
	/**
	 * Despite its name, this only loads the cached result list for the current mode, the same keys
	 * the two searches write after a non-empty result.
	 */
	public ArrayList<PatientBean> registerReceivers() {
		if (timeMode) {
			return (ArrayList<PatientBean>) ObjectCacheUtils.loadObject("lastAllSearchPatientHistory");
		} else {
			return (ArrayList<PatientBean>) ObjectCacheUtils.loadObject("lastInSearchPatientHistory");
		}
	}

	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			doSearch();
		}
	};

	/**
	 * 按所选条件进行全院搜索。
	 *
	 * @param keyword 搜索关键字
	 */
	@SuppressLint("StaticFieldLeak")
	public void searchAllHospitals(String keyword) {
		// A null hospital leaves the list as it was and shows no dialog.
		if (StringUtils.isEmpty(keyword) || hospital == null) {
			return;
		}
		final long startT = System.currentTimeMillis();
		final DcmtkJni jni = new DcmtkJni();
		NewHospitalBean.UserDataAccountBean dataAccountBean = hospital.getUserDataAccount();
		final String dataAccount = dataAccountBean.getDataAccount();
		String dataToken = dataAccountBean.getDataToken();
		final String timeStamp = "" + System.currentTimeMillis();
		//计算数据签名
		final String dataSign = StringUtils
				.md5Upper(dataAccount + ";" + dataToken + ";");
		// A one-element array so the native call can write its error code back.
		final int[] errorcode = {0};
		final String accountId = UserSession.getUserId();
		final String hospitalId = UserSession.getDataAccount2();

		// 入院号
		final String admissionNumber = criteriaSelected[1] ? keyword : "";
		// 住院号
		final String patientNumber = criteriaSelected[2] ? keyword : "";
		// 病历号（就诊号）
		final String serialNumber = criteriaSelected[3] ? keyword : "";
		// 身份证号
		final String idNumber = criteriaSelected[4] ? keyword : "";
		// 电话号码
		final String phoneNumber = criteriaSelected[5] ? keyword : "";

		// Only the first native call below uses the time range.
		final String startTime = timeCondition.getStartTime();
		final String endTime = timeCondition.getEndTime();
		Logger.logText("搜索病人时间：" + startTime + endTime);
		String searchType = "";
		//名字
		final String name = criteriaSelected[0] ? keyword : "";
		if (UserSession.getHospitalName().equals("示例单位甲") ||
				UserSession.getHospitalName().equals("示例单位乙") ||
				UserSession.getHospitalName().equals("示例单位丙")) {
			// The loop does not stop at the first hit, so the highest selected index sets the
			// code. Indexes 1 to 3 have no code and leave searchType empty.
			for (int i = 0; i < criteriaSelected.length; i++) {
				if (criteriaSelected[i]) {
					if (i == 0) {
						searchType = "NAME";
					} else if (i == 4) {
						searchType = "IDNO";
					} else if (i == 5) {
						searchType = "TELEPHONE";
					} else if (i == 6) {
						searchType = "PATIENTNO";
					} else if (i == 7) {
						searchType = "HKMOID";
					} else if (i == 8) {
						searchType = "PASSPORTNO";
					} else if (i == 9) {
						searchType = "SOCIALINSURANCE";
					} else if (i == 10) {
						searchType = "HEALTHCARD";
					}
				}
			}
		} else {
			searchType = "";
		}
		// Shown before the task starts and dismissed at the end of onPostExecute on every path.
		DialogUtils.showWaitingDialog(this);
		Logger.logText("搜索类型：" + searchType);
		// Final copies so the anonymous task can capture them.
		final String searchType2 = searchType;
		final String name2 = name;
		final String admissionNumber2 = admissionNumber;
		final String patientNumber2 = patientNumber;
		final String serialNumber2 = serialNumber;
		final String idNumber2 = idNumber;
		final String phoneNumber2 = phoneNumber;
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String searchListRequest;
				if (UserSession.getHospitalName().equals("示例单位甲") ||
						UserSession.getHospitalName().equals("示例单位乙") ||
						UserSession.getHospitalName().equals("示例单位丙")) {
					// For the three listed hospital names, the request carries one type code, the
					// raw keyword and the time range. Other hospitals send the per-field values
					// and no time range.
					searchListRequest = jni.GetSearchPatientListB(24567, dataSign, timeStamp, accountId, hospitalId,
							searchType2, keyword, 1, startTime, endTime, errorcode);
					long endT = System.currentTimeMillis();
					Logger.logInfo("搜索全院病人耗时: " + (endT - startT));
					Logger.logInfo("错误码: " + StringUtils.getErrorMessage(errorcode[0]));
				} else {
					searchListRequest = jni.DirectSearchPatientMultiCond(24567, dataSign, timeStamp, accountId,
							hospitalId, name2, admissionNumber2, patientNumber2, serialNumber2, idNumber2, phoneNumber2, errorcode);
					long endT = System.currentTimeMillis();
					Logger.logInfo("搜索全院病人耗时: " + (endT - startT));
					Logger.logInfo("错误码: " + StringUtils.getErrorMessage(errorcode[0]));
				}
				return searchListRequest;
			}

			@Override
			protected void onPostExecute(String s) {
				super.onPostExecute(s);
				// An empty or null response and a response that parses to no patients both show
				// the empty view. In either case the earlier cache is left in place.
				if (!StringUtils.isEmpty(s)) {
					if (UserSession.getHospitalName().equals("示例单位甲") ||
							UserSession.getHospitalName().equals("示例单位乙") ||
							UserSession.getHospitalName().equals("示例单位丙")) {
						patients = XmlBeanParser.parsePatientRecordsWithCard(s);
					} else {
						patients = XmlBeanParser.parsePatientRecords(s);
					}
					if (patients != null && patients.size() >= 1) {
						sortByStartTime(patients);
						adapter = new PatientListAdapter3(SearchPatientActivity.this, patients,
								R.layout.item_new_patient_list, null);
						resultList.setAdapter(adapter);
						resultList.setVisibility(View.VISIBLE);
						emptyView.setVisibility(View.GONE);
						adapter.notifyDataSetChanged();
						// Only non-empty results are cached, so switching back to this tab later
						// shows the last successful list.
						ObjectCacheUtils.saveObject(patients, "lastAllSearchPatientHistory");
					} else {
						resultList.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
					}
				} else {
					resultList.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				}
				DialogUtils.dismissProgressDialog();
			}
		}.execute();
	}

	/**
	 * 在院内找病历,上个界面传入
	 *
	 * @param keyword 关键字
	 */
	@SuppressLint("StaticFieldLeak")
	public void searchInHospital(String keyword) {
		// Like searchAllHospitals, this runs the native search in a background task.
		if (StringUtils.isEmpty(keyword) || hospital == null) {
			return;
		}
		NewHospitalBean.UserDataAccountBean dataAccountBean = hospital.getUserDataAccount();
		final String dataAccount = dataAccountBean.getDataAccount();
		final String dataToken = dataAccountBean.getDataToken();

		final DcmtkJni jni = new DcmtkJni();
		// The signature is built the same way as in searchAllHospitals. Here dataAccount, not the
		// session value, is sent as the account.
		final String md5 = StringUtils.md5Upper(dataAccount + ";" + dataToken + ";");
		final String timestamp = System.currentTimeMillis() + "";
		// The condition string is a prefix and the keyword. For example, keyword ab becomes
		// NAME:ab.
		final String condition = "NAME:" + keyword;
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String json = "";
				// Any exception is swallowed, which leaves json empty, so onPostExecute shows the
				// empty view.
				try {
					int[] errorcode = new int[1];
					long startT = System.currentTimeMillis();
					Logger.logText("getPatientList  start)");
					json = jni.SearchInPatient(24567, md5, timestamp, dataAccount, condition, errorcode);
					Logger.logText(errorcode[0] + "");
					Logger.logText("getPatientList time:" + (System.currentTimeMillis() - startT));
				} catch (Exception e) {
				}
				return json;
			}

			@Override
			protected void onPostExecute(String json) {
				super.onPostExecute(json);
				if (StringUtils.isEmpty(json)) {
					resultList.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				} else {
					// The second argument to parsePatients is passed through as 1. Each
					// overlapping live search replaces patients when it finishes, so the last
					// request to finish decides the list.
					patients = XmlBeanParser.parsePatients(json, 1);
					if (patients != null && patients.size() >= 1) {
						sortByStartTime(patients);
						adapter = new PatientListAdapter3(SearchPatientActivity.this, patients,
								R.layout.item_new_patient_list, new ConcernHelper());
						resultList.setAdapter(adapter);
						resultList.setVisibility(View.VISIBLE);
						emptyView.setVisibility(View.GONE);
						adapter.notifyDataSetChanged();
						// Cached under the in-hospital key that refreshPatientList reads when
						// timeMode is false.
						ObjectCacheUtils.saveObject(patients, "lastInSearchPatientHistory");
					} else {

						resultList.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
					}
				}
			}
		}.execute();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_patient);
		// Order matters: the intent data sets hospital and searchType, which initViews and
		// initSearchTab then read.
		initIntentData();
		initViews();
		initSearchTab();
	}

	@Override
	protected void onDestroy() {
		// The receiver field is always non-null, so this always unregisters the receiver
		// registered in initIntentData.
		if (refreshReceiver != null)
			unregisterReceiver(refreshReceiver);

		super.onDestroy();
	}

	/**
	 * 打开搜索到的病历
	 */
	private void openPatient(PatientBean patientBean) {
		if (patientBean == null) {
			Logger.logText("病人对象不能为空！");
			return;
		}
		if (hospital == null) {
			Logger.logText("医院对象不能为空！");
			return;
		}

		//记录日志
		AppLogger.recordBehavior(6, patientBean.toString());
		//更改病历激活状态
		FocusPatientSession.clearFocusPatient();
		UserSession.resetHospital();

		hospital.getFocusInfo().setDepartmentName(patientBean.getDeptName());
		hospital.getFocusInfo().setDepartmentCode(patientBean.getDeptNo());
		hospital.setFocusPatient(patientBean);
		hospital.setIsSelected(true);
		DbManager.getInstance().getFileStore().saveHospital(hospital);
		Bundle bundle = new Bundle();
		bundle.putSerializable("PATIENT", patientBean);
		bundle.putBoolean("isAssociated", true);
		// Posts the patient, with isAssociated set to true, as an event bundle for subscribers.
		// Then every stacked activity except the kept ones is finished, which also closes this
		// screen.
		EventBus.getDefault().post(new ObjectEnvelope(bundle));
		ActivityStack.getInstance().finishActivitiesExceptKept();
	}

	/**
	 * 选择病历后返回结果
	 */
	private void returnRecordResult(PatientBean patientBean) {
		if (patientBean == null) {
			Logger.logText("select2Record ---- patientBean == null");
			return;
		}
		// Requires a non-null hospital with a non-null focus patient. Only the department, serial
		// number and health card of the existing focus patient are overwritten.
		hospital.getFocusInfo().setDepartmentName(patientBean.getDeptName());
		hospital.getFocusInfo().setDepartmentCode(patientBean.getDeptNo());
		hospital.getFocusPatient().setPatientSno(patientBean.getPatientSno());
		hospital.getFocusPatient().setHealthcard(patientBean.getHealthcard()); // 健康卡

		Logger.logText("选择病历病人：" + patientBean.toString());


		Intent intent = new Intent(SearchPatientActivity.this, ChatActivity.class);
		intent.putExtra("selectPatient", patientBean);
		intent.putExtra("hospital", hospital);
		// Result code 200 carries both the chosen patient and the updated hospital back to the
		// activity that started this screen.
		setResult(200, intent);
		finish();
	}

	private void sortByStartTime(List<PatientBean> patients) {
		if (patients == null || patients.size() == 0) {
			return;
		}
		// Sorts in place with rhs compared to lhs, so the newest start time comes first. Every
		// entry needs a non-null start time for the comparison to succeed.
		Collections.sort(patients, (lhs, rhs) -> {
			return rhs.getPatientStartTime().compareTo(lhs.getPatientStartTime());
		});
	}

	/**
	 * 增加到最新搜索历史数据
	 */
	private static void addToSearchHistory(PatientBean patientBean) {
		if (patientBean == null) {
			return;
		}
		// The history is a cached ArrayList, newest first. Any other cached type is left
		// untouched.
		Object obj = ObjectCacheUtils.loadObject("searchPatientHistory");
		if (obj == null) {
			ArrayList<PatientBean> patients = new ArrayList();
			patients.add(patientBean);
			ObjectCacheUtils.saveObject(patients, "searchPatientHistory");
		} else if (obj instanceof ArrayList) {
			ArrayList<PatientBean> patients = (ArrayList) obj;
			// A full history drops its oldest entry before the duplicate check. If the picked
			// patient was already present, that entry is removed as well, so the list can shrink
			// from 10 to 9 after the insert.
			if (patients.size() == 10) {
				patients.remove(9);
			}
			for (PatientBean bean : patients) {
				// Entries with no serial number are matched on patient number, and the others on
				// serial number. Only the first match is removed, and the loop stops right after
				// removal to avoid concurrent modification.
				if (StringUtils.isEmpty(bean.getPatientSno())) {
					if (bean.getPatientNo().equals(patientBean.getPatientNo())) {
						patients.remove(bean);
						break;
					}
				} else {
					if (bean.getPatientSno().equals(patientBean.getPatientSno())) {
						patients.remove(bean);
						break;
					}
				}
			}
			patients.add(0, patientBean);
			// Saves obj, the same list that was just edited, under the history key.
			ObjectCacheUtils.saveObject(obj, "searchPatientHistory");
		}
	}
}
