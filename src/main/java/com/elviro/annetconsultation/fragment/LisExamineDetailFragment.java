/*
 * Shows one lab test's results across its report times, one swipeable page per time, each page
 * listing that time's items. readArguments chooses the data source: when the CDS version is at
 * least 2.1, loadLisData queries CdsDataQuery in the background and parses the reply into the
 * passed-in timeBeans; otherwise the passed list is used directly. setupViewPager binds the pages,
 * and the arrow buttons and the page listener then move currentPosition and currentTimeBean, which
 * updateIndexInfo shows. onCreateView must set rootView first, and onActivityCreated runs
 * initViews before readArguments because the latter writes into the views.
 */
package com.elviro.annetconsultation.fragment;

import android.annotation.SuppressLint;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.BaseActivity_;
import com.elviro.annetconsultation.activity.ExamineLineChartActivity;
import com.elviro.annetconsultation.adapter.LisDataAdapter;
import com.elviro.annetconsultation.bean.CDSRequestResult;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.LisDataBean;
import com.elviro.annetconsultation.bean.LisTimeBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.session.CdsDataQuery;
import com.elviro.annetconsultation.session.ConsultationSession;
import com.elviro.annetconsultation.session.FocusPatientSession;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.util.XmlBeanParser;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles taps on the back button and both arrow buttons itself through onClick.
 */
public class LisExamineDetailFragment extends ConsultationMedicalBaseFragment implements View.OnClickListener {

	private Context context;

	private View rootView;

	private ListView listView;

	private LisDataAdapter examineAdapter;

	/**
	 * The report time now on screen; readArguments, the background load, setupViewPager and page
	 * selection each replace it.
	 */
	private LisTimeBean currentTimeBean;

	/**
	 * When true, loaded data is cut down to abnormal items and tapping an item no longer opens the
	 * line chart.
	 */
	private boolean isException = false;

	/**
	 * One entry per report time, taken from the "lisTimeBeans" argument; the pager adapter, the
	 * page listener and the arrows all index into it, so positions must stay below its size.
	 */
	private List<LisTimeBean> timeBeans;

	protected View headView;

	protected ImageView backButton;

	protected LinearLayout titleLayout;

	protected ImageView rightButton;

	protected TextView emrTitleView;

	/**
	 * 患者姓名
	 */
	protected TextView patientNameView;

	/**
	 * 床位号
	 */
	protected TextView bedIdView;

	/**
	 * 年龄
	 */
	protected TextView ageView;

	protected View emrSummaryView;

	private TextView examineTypeView;

	private TextView examineTimesView;

	private TextView examineTimeView;

	// 当前指标第几个
	private TextView currentIndexView;

	// 检测的总数
	private TextView dataCountView;

	private ViewPager viewPager;

	/**
	 * 上一页
	 */
	private ImageView leftButton;

	/**
	 * 下一页
	 */
	private ImageView nextButton;

	/**
	 * Sent as the test name in the detail query.
	 */
	private String labName;

	/**
	 * Report time of the page to open first; matched against each entry's report time after
	 * loading.
	 */
	private String labTime;

	/**
	 * Created once on the first setupViewPager call with data, then reused on later calls.
	 */
	private ExamineDetailPagerAdapter pagerAdapter;

	/**
	 * Number of report times; the right arrow stops at examineCount - 1.
	 */
	private int examineCount;

	/**
	 * CDS version from the session: 2.1 or higher loads fresh data, lower versions use the passed
	 * list.
	 */
	private double dataVersion = 1.0;

	// 当前项的位置
	private int currentPosition = 0;

	// 来自于会诊还是 个人中心
	private int consultationMode = 0;

	// 业务种类和模式
	private int businessType;

	// 请求网络的方式，异步
	@SuppressLint("StaticFieldLeak")
    private void loadLisData() {

		// Shows a waiting dialog, runs the query and parsing off the UI thread, and finds the page
		// matching labTime; onPostExecute closes the dialog and builds the pager only when a
		// non-empty list comes back.
		new AsyncTask<Object, Object, Object>() {

			@Override
            protected void onPreExecute() {

				DialogUtils
						.showWaitingDialog((BaseActivity_) getHostActivity());
			}

			@Override
            protected Object doInBackground(Object... arg0) {
				CdsDataQuery cdsDataQuery = CdsDataQuery.getInstance();
				// treatMode starts at 2 and becomes 1 when the patient's sno type or treat type is
				// "1"; it is the last argument of getExamineDetail.
				int treatMode = 2;
				if (consultationMode == 1) {
					if (getHostActivity() != null) {
						try {
							// Any exception while reading the "consultation" intent extra is
							// ignored, leaving treatMode at 2.
							Consultation consultation = (Consultation) getHostActivity()
									.getIntent()
									.getSerializableExtra("consultation");
							if (consultation != null && "1".equals(consultation.getPatientSnoType())) {
								treatMode = 1;
							}
						} catch (Exception e) {

						}
					}

				} else {
					// Outside consultation mode, the focus patient of the hospital in DbManager's
					// file store decides the treat mode.
					NewHospitalBean newHospitalBean = DbManager.getInstance().getFileStore().getHospital();
					if (newHospitalBean != null) {
						PatientBean patientBean = newHospitalBean.getFocusPatient();
						if (patientBean != null && "1".equals(patientBean.getTreatType())) {
							treatMode = 1;
						}
					}
				}
				CDSRequestResult cdsRequestResult = cdsDataQuery
						.getExamineDetail(labName, "", consultationMode,
                                treatMode);

				// The query has already run by this point; if no list was passed in, the result is
				// dropped and the pager is never built.
				if (timeBeans == null || timeBeans.size() < 1) {
					return null;
				}

				if (cdsRequestResult == null) {
					return null;
				}
				String flaskData = cdsRequestResult.getData();

				if (StringUtils.isEmpty(flaskData)) {
					return null;
				}

				// The parser gets the raw data and the existing list; its return value is not
				// used, so the parsed result has to end up in the list's entries.
				XmlBeanParser.parseLisTimeData(flaskData, timeBeans);

				if (isException) {
					// The filtered list is the same object, cleared and refilled, unless nothing
					// would remain.
					timeBeans = filterExceptionBeans(timeBeans);
				}

				examineCount = timeBeans.size(); // 列表数量
				// Counts up until an entry's report time equals labTime. With times [a, b, c] and
				// labTime b this stops at 1; with no match it ends at the list size, 3, and
				// setupViewPager brings it back into range.
				currentPosition = 0;

				for (LisTimeBean bean : timeBeans) {
					if (bean.getReportTime().equals(labTime)) {
						currentTimeBean = timeBeans.get(currentPosition);
						break;
					} else {
						currentPosition++;
					}
				}

				return timeBeans;
			}

			@Override
			protected void onPostExecute(Object p) {

				// The dialog is closed before the checks, so it closes on every outcome, including
				// an empty result.
				DialogUtils.dismissProgressDialog();
				if (p == null) {
					return;
				}
				List<LisTimeBean> beans = (List<LisTimeBean>) p;
				if (beans.size() < 1) {
					return;
				}

				// Runs on the UI thread, so touching the ViewPager is allowed here.
				setupViewPager();

			}

		}.execute();

	}

	/**
	 * With no arguments the method returns after setting a blank currentTimeBean, so the fields
	 * keep their defaults and the header is left unset.
	 */
	@SuppressWarnings("unchecked")
    private void readArguments() {

		currentTimeBean = new LisTimeBean();
		Bundle arguments = getArguments();
		if (null == arguments) {
			return;
		}
		timeBeans = (List<LisTimeBean>) arguments.getSerializable("lisTimeBeans");
		isException = arguments.getBoolean("isException", false);

		labName = arguments.getString("strLabName", "");
		labTime = arguments.getString("strLabTime", "");
		consultationMode = arguments.getInt("consultationMode", 0);
		// businessType defaults to 1 and is only passed on to the line chart screen.
		businessType = arguments.getInt("businessType", 1);

		if (0 == consultationMode) {
			dataVersion = UserSession.getCdsVersion2();
		} else {
			dataVersion = ConsultationSession.getCdsVersion();
		}
		// On the fresh-load path the pager is built later in onPostExecute; the header text below
		// is set straight away in both cases.
		if (dataVersion >= 2.1) {
			loadLisData();
		} else {
			if (timeBeans != null && timeBeans.size() > 0) {
				examineCount = timeBeans.size();
				// With no "currentPosition" argument the last entry is shown; five entries open at
				// index 4.
				currentPosition = arguments.getInt("currentPosition",
						timeBeans.size() - 1);
				currentTimeBean = timeBeans.get(currentPosition);
			}

			// Called even with an empty list: the adapter is then skipped, but the page listener
			// is still attached.
			setupViewPager();
		}
		// Header text comes from FocusPatientSession in mode 0 and ConsultationSession in mode 1;
		// any other mode leaves the header text unset.
		if (0 == consultationMode) {
			String patientName = FocusPatientSession.getPatientName();
			if (!StringUtils.isEmpty(patientName)) {
				patientName = patientName.trim();
			}
			UiHelper.setTextViewText(patientNameView, patientName);
			UiHelper.setPatientBedText(bedIdView,
					FocusPatientSession.getBedNo());
			UiHelper.setTextViewText(ageView, FocusPatientSession.getAge());
		} else if (1 == consultationMode) {
			String patientName = ConsultationSession.getPatientName();
			if (!StringUtils.isEmpty(patientName)) {
				patientName = patientName.trim();
			}
			UiHelper.setTextViewText(patientNameView, patientName);
			UiHelper.setPatientBedText(bedIdView,
					ConsultationSession.getPatientBedNo());
			UiHelper.setTextViewText(ageView, ConsultationSession.getPatientAge());
		}

	}

	/**
	 * Looks up the shared base header views from rootView, so it needs onCreateView to have run.
	 */
	private void bindViews() {

		headView = rootView.findViewById(R.id.ll_basehead);

		View titleOpLayout = rootView
				.findViewById(R.id.ll_basehead_title_option);

		ImageView titleOptionButton = ((ImageView) rootView
				.findViewById(R.id.iv_basehead_option));

		backButton = ((ImageView) rootView
				.findViewById(R.id.iv_basehead_back));
        titleLayout = (LinearLayout) rootView.findViewById(R.id.ll_basehead_title);
        TextView baseheadTitle = (TextView) rootView.findViewById(R.id.tv_basehead_title);
        TextView optionTitle = (TextView) rootView.findViewById(R.id.tv_basehead_option_title);
        rightButton = (ImageView) rootView.findViewById(R.id.iv_basehead_right);
        TextView rigthText = (TextView) rootView.findViewById(R.id.tv_basehead_right_text);
        ImageView refreshImageView = (ImageView) rootView.findViewById(R.id.iv_basehead_refresh);
        emrSummaryView = rootView.findViewById(R.id.ll_basehead_emr_summary);
        emrTitleView = (TextView) rootView.findViewById(R.id.tv_basehead_emr_title);
        patientNameView = (TextView) rootView.findViewById(R.id.tv_basehead_patient_name);
        bedIdView = (TextView) rootView.findViewById(R.id.tv_basehead_patient_bedId);
        ageView = (TextView) rootView.findViewById(R.id.tv_basehead_patient_age);
	}

	/**
	 * Styles the header gray, swaps the plain title for the patient summary block, and wires the
	 * back and arrow buttons to onClick.
	 */
	private void initViews() {

		bindViews();

        headView.setBackgroundResource(R.color.common_bg_gray);
        backButton.setImageResource(R.drawable.annet_nav_back_black);
        rightButton.setVisibility(View.INVISIBLE);

        titleLayout.setVisibility(View.GONE);
        emrSummaryView.setVisibility(View.VISIBLE);

		UiHelper.setTextViewText(emrTitleView,
				StringUtils.getStringResource(R.string.tab_homepage_flask));
		backButton.setOnClickListener(this);

		examineTypeView = (TextView) rootView.findViewById(R.id.tv_examine_type);
		examineTimesView = (TextView) rootView.findViewById(R.id.tv_examine_times);
		examineTimeView = (TextView) rootView.findViewById(R.id.tv_examine_time);

		currentIndexView = (TextView) rootView.findViewById(R.id.tv_current_index);
		dataCountView = (TextView) rootView.findViewById(R.id.tv_examine_data_count);

		leftButton = (ImageView) rootView.findViewById(R.id.iv_examine_detail_left);
		nextButton = (ImageView) rootView.findViewById(R.id.iv_examine_detail_right);
		leftButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		viewPager = (ViewPager) rootView.findViewById(R.id.vp_lis_examine_detail);

	}

	/**
	 * Keeps up to two pages on each side of the current one alive. Each call attaches a new page
	 * listener, which replaces the earlier one.
	 */
	private void setupViewPager() {
		if (timeBeans != null && timeBeans.size() > 0) {
			viewPager.setOffscreenPageLimit(2);

			if (pagerAdapter == null) {
				pagerAdapter = new ExamineDetailPagerAdapter(context);
				viewPager.setAdapter(pagerAdapter);
			}

			viewPager.setCurrentItem(currentPosition);
			// setCurrentItem clamps out-of-range values, so reading it back keeps currentPosition
			// valid; a position of 3 with three pages becomes 2.
			currentPosition = viewPager.getCurrentItem();
			currentTimeBean = timeBeans.get(currentPosition);

			updateIndexInfo(currentTimeBean);

			UiHelper.setTextViewText(examineTypeView,
					currentTimeBean.getExamineType());
		}

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
            public void onPageScrollStateChanged(int arg0) {
			}

			@Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
            public void onPageSelected(int arg0) {

				// Keeps the shared position and bean in step with swipes and with arrow taps that
				// change the page.
				currentPosition = arg0;
				currentTimeBean = timeBeans.get(currentPosition);
				updateIndexInfo(currentTimeBean);

			}

		});

	}

	/**
	 * 过滤所有的异常项数据
	 */
	private List<LisTimeBean> filterExceptionBeans(
			List<LisTimeBean> lisTimeBeans) {

		// Works in place: each entry's items are cut to those whose exception flag is non-empty,
		// then entries left with no items are dropped. With entries A{x, y} and B{z}, where only x
		// is flagged, the result is A{x} and B is removed.
		List<LisDataBean> siginItemBeans;

		// 遍历 lisTimeBeans 中的项
		for (LisTimeBean bean : lisTimeBeans) {
			siginItemBeans = new ArrayList<>();

			for (LisDataBean itemBean : bean.getBeans()) {

				if (StringUtils.isEmpty(itemBean.getIsException())) {
					continue;
				}

				siginItemBeans.add(itemBean);

			}

			bean.setBeans(siginItemBeans);

		}

		List<LisTimeBean> backFilterExamineTimes = new ArrayList<>();

		// 判断 bean 的条目内容是否为空
		for (LisTimeBean bean : lisTimeBeans) {
			if (bean.getBeans().size() < 1) {
				continue;
			}

			backFilterExamineTimes.add(bean);
		}

		// If every entry would be dropped, the list is returned as is, with its entries now
		// holding empty item lists.
		if (backFilterExamineTimes.size() < 1) {
			return lisTimeBeans;
		}

		// The same list object is cleared and refilled, so the caller's reference stays valid.
		lisTimeBeans.clear();
		lisTimeBeans.addAll(backFilterExamineTimes);

		return lisTimeBeans;
	}

	/**
	 * Sends a synthetic BACK key press through Instrumentation on a new thread, because
	 * sendKeyDownUpSync cannot be called from the main thread; failures are only logged.
	 */
	public void goBack() {
		new Thread() {
			@Override
            public void run() {
				try {
					Instrumentation inst = new Instrumentation();
					inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
				} catch (Exception e) {
					e.printStackTrace();
					String err_str = e.getMessage();
					Logger.logClassMessage(LisExamineDetailFragment.class,
							"onBack ---- " + err_str);
				}
			}
		}.start();
	}

	@Override
    public void onActivityCreated(Bundle arg0) {

		super.onActivityCreated(arg0);
		// context has to be set before any pager adapter is created, since the adapter keeps it.
		context = getActivity();
		initViews();
		readArguments();
	}

	@Override
    public void onClick(View view) {

		// The arrows keep currentPosition within 0 to examineCount - 1 and show a toast at either
		// end. With examineCount 3 at position 2, a right tap shows the last-item toast and the
		// page stays. A page change through setCurrentItem fires onPageSelected, which refreshes
		// currentTimeBean.
		switch (view.getId()) {
		case R.id.iv_basehead_back:
			goBack();
			break;
		case R.id.iv_examine_detail_left:
			Logger.logClassMessage(LisExamineDetailFragment.class, "左翻页");
			if (currentPosition > 0) {
				currentPosition -= 1;
			} else if (currentPosition == 0) {
				ToastUtils.showShortToast(StringUtils
						.getStringResource(R.string.is_first_examine));
			}

			viewPager.setCurrentItem(currentPosition);
			currentPosition = viewPager.getCurrentItem();
			updateIndexInfo(currentTimeBean);
			break;
		case R.id.iv_examine_detail_right:
			Logger.logClassMessage(LisExamineDetailFragment.class, "右翻页");
			if (currentPosition < examineCount - 1) {
				currentPosition += 1;
			} else if ((examineCount - 1) == currentPosition) {
				ToastUtils.showShortToast(StringUtils
						.getStringResource(R.string.is_last_examine));
			}

			viewPager.setCurrentItem(currentPosition);
			currentPosition = viewPager.getCurrentItem();
			updateIndexInfo(currentTimeBean);
			break;
		default:
			break;
		}

	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.lis_examine_detail_fragment,
				container, false);

		return rootView;
	}

	/**
	 * Shows the 1-based position in both the index and times views, so position 0 of 4 shows 1 and
	 * 4.
	 */
	public void updateIndexInfo(LisTimeBean bean) {

		// 当前的位置
		UiHelper.setTextViewText(currentIndexView, currentPosition + 1);
		// 检测总数
		UiHelper.setTextViewText(dataCountView, examineCount);

		// 检测的次数
		UiHelper.setTextViewText(examineTimesView, currentPosition + 1);
		// 检测的具体时间
		UiHelper.setTextViewText(examineTimeView, bean.getReportTime());

	}

	/**
	 * One page per entry in timeBeans; getCount reads the live list, so it follows in-place
	 * filtering.
	 */
	class ExamineDetailPagerAdapter extends PagerAdapter {

		private Context context;

		public ExamineDetailPagerAdapter(Context context) {
			this.context = context;
		}

		@Override
        public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
        public int getCount() {

			return timeBeans.size();
		}

		/**
		 * Inflates one list page for the entry at this position. listView and examineAdapter are
		 * overwritten each time, so they hold only the most recently built page.
		 */
		@Override
        public Object instantiateItem(ViewGroup container, int position) {

			LisTimeBean timeBean = timeBeans.get(position);
			final List<LisDataBean> dataBeans = timeBean.getBeans();

			View view = getActivity().getLayoutInflater().inflate(
					R.layout.lis_examine_detail_list, container, false);

			listView = (ListView) view.findViewById(R.id.lv_examine_detail_list);

			examineAdapter = new LisDataAdapter(context, dataBeans,
					R.layout.item_examine_detail);
			listView.setAdapter(examineAdapter);

			if (!isException) {
				listView.setOnItemClickListener((adapterView, view1, i, l) -> {

                    // Skips positions beyond the data list and logs them.
                    if (i > dataBeans.size() - 1) {
                        Logger.logClassMessage(LisExamineDetailFragment.class, "数据异常");
                        return;
                    }

                    LisDataBean bean = dataBeans.get(i);

                    if (bean != null) {

                        Intent skipLineChartIntent = new Intent(
                                getActivity(),
                                ExamineLineChartActivity.class);

                        String enName = bean.getItemEnName();
                        // Items without an English name do not open the chart.
                        if (StringUtils.isEmpty(enName)) {
                            return;
                        }

                        skipLineChartIntent.putExtra("type", enName);
                        skipLineChartIntent.putExtra(
                                "consultationMode", consultationMode);
                        skipLineChartIntent.putExtra("lisDataBean", bean);
                        skipLineChartIntent.putExtra("businessType",businessType);
                        getActivity().startActivity(skipLineChartIntent);
                    }
                });
			}

			((ViewPager) container).addView(view, 0);

			return view;
		}

		@Override
        public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so identity comparison is
			// enough here.
			return view == object;
		}

	}

}
