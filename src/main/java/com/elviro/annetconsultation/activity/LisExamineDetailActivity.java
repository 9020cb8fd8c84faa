/*
 * Shows lab results for one test name across several report times, with one ViewPager page per
 * report, plus arrows and a position counter. onCreate calls initView before initData, because
 * initData may call setupViewPager, which needs the views found there. initData reads the report
 * list and flags from the intent extras. It takes the CDS version from UserSession or
 * ConsultationSession, depending on consultation mode. From version 2.1 it first loads detail data
 * in the background and merges it into the list; below that it shows the passed list directly.
 * currentIndex, currentBean and count are shared by the page listener, the arrow handlers and
 * showExamineInfo.
 */
package com.elviro.annetconsultation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.adapter.LisDataAdapter;
import com.elviro.annetconsultation.bean.CDSRequestResult;
import com.elviro.annetconsultation.bean.LisDataBean;
import com.elviro.annetconsultation.bean.LisTimeBean;
import com.elviro.annetconsultation.session.CdsDataQuery;
import com.elviro.annetconsultation.session.ConsultationSession;
import com.elviro.annetconsultation.session.FocusPatientSession;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.util.WatermarkDrawer;
import com.elviro.annetconsultation.util.XmlBeanParser;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 实验室数据页详情页面
 *
 */
public class LisExamineDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView examineTypeView, examineTimesView, examineTimeView, currentIndexView, dataCountView;

    private ImageView leftArrow, rightArrow;

    private ListView detailList;

    /**
     * Report entries passed in through the "lisTimeBeans" extra; the pager adapter and page
     * listener read them by position, and the abnormal-only filter may shrink the list.
     */
    private List<LisTimeBean> examineList;

    private LisTimeBean currentBean;
    private String labName;
    /**
     * Zero-based position of the page on screen; showExamineInfo displays it plus one.
     */
    private int currentIndex;
    private int consultationMode;
    private int businessType;

    private boolean isException = false; // 只显示异常数据
    /**
     * Mode 0 reads patient details from FocusPatientSession and mode 1 from ConsultationSession;
     * any other mode leaves the patient fields unset.
     */
    private final int CONSULTATION_FLAG = 0;
    private double consultationVersion = 1.0;

    private LinearLayout rootView;

    private ViewPager viewPager;
    private ExamineDetailPagerAdapter pagerAdapter;
    private LisDataAdapter detailAdapter;
    /**
     * Number of pages, taken from the list size; the right arrow stops at count - 1.
     */
    private int count;

    private Context context;
    /**
     * Report time from the "strLabTime" extra, used after the background load to pick the starting
     * page.
     */
    private String labTime;

    /**
     * 加载数据
     */
    private void registerReceivers() {
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected void onPreExecute() {
                DialogUtils.showWaitingDialog(LisExamineDetailActivity.this);
            }

            @Override
            protected Object doInBackground(Object... params) {
                CdsDataQuery query = CdsDataQuery.getInstance();
                // The detail query uses the lab name, mode and business type, and passes an empty
                // string as its second argument.
                CDSRequestResult result = query.getExamineDetail(labName, "", consultationMode, businessType);

                // Without a passed list there is nothing to merge into, so null is returned and
                // onPostExecute skips pager setup.
                if (examineList == null || examineList.size() < 1) {
                    return null;
                }

                if (result == null) {
                    return null;
                }
                String data = result.getData();
                if (StringUtils.isEmpty(data)) {
                    return null;
                }
                List<LisTimeBean> tempList = examineList;

                // The parser fills the existing entries from the response; tempList is the same
                // list object, so examineList sees the changes.
                XmlBeanParser.parseLisTimeData(data, tempList);
                examineList = tempList;

                // When only abnormal values are wanted, entries are filtered in place by
                // filterAbnormalBeans.
                if (isException) { // 只保留异常数据
                    tempList = filterAbnormalBeans(tempList);
                    examineList = tempList;
                }

                count = examineList.size(); // 更新
                currentIndex = 0;
                // Finds the first entry whose report time equals labTime; with times A, B, C and
                // labTime B the loop stops with currentIndex 1 and currentBean B.
                for (LisTimeBean temp : examineList) {
                    if (temp.getReportTime().equals(labTime)) {
                        currentBean = examineList.get(currentIndex);
                        break;
                    }
                    currentIndex++;
                }
                // When nothing matches, the loop ends with currentIndex equal to count, so the
                // first entry is used instead.
                if (currentIndex >= count) {
                    currentIndex = 0;
                    currentBean = examineList.get(0);
                }

                return tempList;
            }

            @Override
            protected void onPostExecute(Object result) {
                DialogUtils.dismissProgressDialog();
                // Null means no list, no response or empty data; the dialog has already been
                // dismissed in every case.
                if (result == null) {
                    return;
                }

                List<LisTimeBean> tempList = (List<LisTimeBean>) result;
                if (tempList.size() < 1) {
                    return;
                }
                setupViewPager();
            }

        }.execute();
    }

    private void initData() {
        currentBean = new LisTimeBean();
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Missing extras leave examineList null, isException false and businessType 0; when
            // extras exist, businessType defaults to 1.
            examineList = (List<LisTimeBean>) extras.getSerializable("lisTimeBeans");
            isException = extras.getBoolean("isException", false);
            labName = extras.getString("strLabName", "");
            labTime = extras.getString("strLabTime", "");
            businessType = extras.getInt("businessType", 1);
        }
        // Mode is read straight from the intent and defaults to 0.
        consultationMode = intent.getIntExtra("consultationMode", CONSULTATION_FLAG);

        if(consultationMode == CONSULTATION_FLAG){
            consultationVersion = UserSession.getCdsVersion2();
        }else{
            consultationVersion = ConsultationSession.getCdsVersion();
        }

        // With version 2.1 or higher, details are fetched before the pager is built; with 2.0, for
        // example, the passed list is shown as it is.
        if(consultationVersion >= 2.1){
            registerReceivers();
        }else{
            if (examineList != null && examineList.size() > 0) {
                count = examineList.size();
                // The starting page comes from the "currentPosition" extra.
                currentIndex = intent.getIntExtra("currentPosition", examineList.size());
                currentBean = examineList.get(currentIndex);
            }
            // Also runs when the list is empty or null; in that case it only registers the page
            // listener.
            setupViewPager();
        }

    }

    /**
     * 初始化控件
     */
    private void initView() {
        rootView = (LinearLayout) findViewById(R.id.ll_examine_root_view);
        // Draws the selected hospital label as a watermark over the root layout.
        new WatermarkDrawer().applyWatermark(this, rootView,
                UserSession.getSelectedHospitalLabel(), 1000, 1000);

        initHeadViews();
        titleBarView.setBackgroundResource(R.color.common_bg_gray);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        rightIcon.setVisibility(View.INVISIBLE);

        // The normal title is hidden and the patient summary header is shown in its place.
        titleLayout.setVisibility(View.GONE);
        emrSummaryView.setVisibility(View.VISIBLE);
        UiHelper.setTextViewText(emrTitleText, StringUtils.getStringResource(R.string.tab_homepage_flask));

        // Read here because initView runs before initData sets this field.
        consultationMode = getIntent().getIntExtra("consultationMode", CONSULTATION_FLAG);
        if (consultationMode == CONSULTATION_FLAG) {
            // 患者姓名
            String name = FocusPatientSession.getPatientName();
            if (!StringUtils.isEmpty(name)) {
                name = name.trim();
            }
            UiHelper.setTextViewText(patientNameText, name);

            //病人床号
            String bedNum = FocusPatientSession.getBedNo();
            UiHelper.setPatientBedText(patientBedIdText,bedNum);

            // 患者年龄
            UiHelper.setTextViewText(patientAgeText, FocusPatientSession.getAge());
        } else if (1 == consultationMode) {
            // 患者姓名
            String name = ConsultationSession.getPatientName();
            if (!StringUtils.isEmpty(name)) {
                name = name.trim();
            }
            UiHelper.setTextViewText(patientNameText, name);

            //病人床号
            UiHelper.setPatientBedText(patientBedIdText,ConsultationSession.getPatientBedNo());

            // 患者年龄
            UiHelper.setTextViewText(patientAgeText, ConsultationSession.getPatientAge());
        }


        this.backIcon.setOnClickListener(this);

        examineTypeView = (TextView) findViewById(R.id.tv_examine_type);
        examineTimesView = (TextView) findViewById(R.id.tv_examine_times);
        examineTimeView = (TextView) findViewById(R.id.tv_examine_time);
        currentIndexView = (TextView) findViewById(R.id.tv_current_index);
        dataCountView = (TextView) findViewById(R.id.tv_examine_data_count);

        leftArrow = (ImageView) findViewById(R.id.iv_examine_detail_left);
        rightArrow = (ImageView) findViewById(R.id.iv_examine_detail_right);
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);

        // The adapter is attached later in setupViewPager, once the data is ready.
        viewPager = (ViewPager) findViewById(R.id.vp_lis_examine_detail);
    }

    /** 滑动实验数据值 */
    private void setupViewPager() {
        if (examineList != null && examineList.size() > 0) {
            // Keeps up to two pages on each side of the current one built, so nearby swipes do not
            // re-inflate them.
            viewPager.setOffscreenPageLimit(2);
            // The adapter is created only once; later calls only move to currentIndex.
            if (pagerAdapter == null) {
                pagerAdapter = new ExamineDetailPagerAdapter(context);
                viewPager.setAdapter(pagerAdapter);
            }
            viewPager.setCurrentItem(currentIndex);

            // Reading the page back keeps currentIndex equal to what ViewPager actually shows,
            // since ViewPager clamps an out-of-range item.
            currentIndex = viewPager.getCurrentItem();
            showExamineInfo(currentBean);
            // The test type is set once from the starting entry and is not changed on swipes.
            UiHelper.setTextViewText(examineTypeView, currentBean.getExamineType());
        }

        // onPageSelected keeps currentIndex and currentBean in step with swipes and with
        // arrow-driven page changes, and redraws the info line.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                currentBean = examineList.get(currentIndex);
                showExamineInfo(currentBean);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // DoNothing
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // DoNothing
            }
        });
    }

    /**
     * 过滤正常数据
     */
    private List<LisTimeBean> filterAbnormalBeans(List<LisTimeBean> examineList) {
        // First pass: each entry keeps only values with a non-empty isException marker; entries
        // whose value list is null are left as they are.
        for (LisTimeBean b : examineList) {
            List<LisDataBean> tempData = new ArrayList<LisDataBean>();
            List<LisDataBean> data = b.getBeans();
            if (data == null) {
                continue;
            }
            for (LisDataBean temp : data) {
                // 跳过正常、其他等
                if (StringUtils.isEmpty(temp.getIsException())) {
                    continue;
                }
                tempData.add(temp);
            }
            b.setBeans(tempData);
        }

        // 过滤
        List<LisTimeBean> tempList = new ArrayList<LisTimeBean>();
        // Second pass keeps the entries that still have at least one value.
        for (LisTimeBean b : examineList) {
            if (b.getBeans() == null || b.getBeans().size() < 1) {
                continue;
            }
            tempList.add(b);
        }

        // If no entry has an abnormal value, every entry is kept, although the non-null value
        // lists were already emptied by the first pass.
        if (tempList.size() < 1) {
            return examineList;
        }
        // Otherwise the passed list itself is rewritten; entries with 2, 0 and 1 abnormal values
        // become the first and third entries.
        examineList.clear();
        examineList.addAll(tempList);

        return examineList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_basehead_back:
                finish();
                break;
            case R.id.iv_examine_detail_left: // 左翻
                Logger.logClassMessage(LisExamineDetailActivity.class, "左翻页");
                // On the first page the index stays 0 and a toast is shown; setCurrentItem is
                // still called with 0.
                if (currentIndex > 0) {
                    currentIndex--;
                } else if (currentIndex == 0) {
                    ToastUtils.showShortToast(StringUtils.getStringResource(R.string.is_first_examine));
                }
                viewPager.setCurrentItem(currentIndex);

                // When the page really changes, ViewPager calls onPageSelected, which updates
                // currentBean; the lines below refresh the counter in either case.
                currentIndex = viewPager.getCurrentItem();
                showExamineInfo(currentBean);
                break;
            case R.id.iv_examine_detail_right: // 右翻
                Logger.logClassMessage(LisExamineDetailActivity.class, "右翻页");
                // With count 5 the index stops at 4, and a further tap only shows the last-page
                // toast.
                if (currentIndex < count - 1) {
                    currentIndex++;
                } else if (currentIndex == count - 1) {
                    ToastUtils.showShortToast(StringUtils.getStringResource(R.string.is_last_examine));
                }
                viewPager.setCurrentItem(currentIndex);

                currentIndex = viewPager.getCurrentItem();
                showExamineInfo(currentBean);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lis_examine_detail);
        context = this;
        initView();
        initData();

    }

    /**
     * 显示当前实验数据的序号、总数、次数和报告时间
     */
    public void showExamineInfo(LisTimeBean examine) {
        // The index is shown one-based; currentIndex 0 with count 3 shows 1 of 3.
        UiHelper.setTextViewText(currentIndexView, currentIndex + 1);
        UiHelper.setTextViewText(dataCountView, count);
        UiHelper.setTextViewText(examineTimesView, examine.getExamineTimes());
        UiHelper.setTextViewText(examineTimeView, examine.getReportTime());
    }

    /**
     * viewPager适配器
     */
    class ExamineDetailPagerAdapter extends PagerAdapter {
        private Context context;

        public ExamineDetailPagerAdapter(Context context){
            this.context = context;
        }

        /**
         * Removes the page view when ViewPager discards it; the object is the view returned by
         * instantiateItem, which is also what isViewFromObject compares.
         */
        public void destroyItem(ViewGroup container, int position, Object object) {
            ViewPager pager = (ViewPager) container;
            View view = (View) object;
            pager.removeView(view);
        }

        @Override
        public int getCount() {
            // The page count follows the current list size, so it reflects any filtering done
            // before the adapter was set.
            return examineList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a list of that entry's values; detailList and detailAdapter are
            // overwritten for each page built, so they refer to the last page inflated.
            final List<LisDataBean> lisDatas = examineList.get(position).getBeans();
            View view = getLayoutInflater().inflate(R.layout.lis_examine_detail_list,
                    container, false);
            detailList = (ListView) view.findViewById(R.id.lv_examine_detail_list);
            detailAdapter = new LisDataAdapter(context, lisDatas, R.layout.item_examine_detail);
            detailList.setAdapter(detailAdapter);

            // Tapping a value opens its chart only when all values are shown, not when the list is
            // limited to abnormal ones.
            if (!isException) { // 跳转
                detailList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // A guard against positions past the end of this page's values; it logs
                        // the case and returns.
                        if (position > lisDatas.size() - 1) {
                            Logger.logClassMessage(LisExamineDetailActivity.class, "数据异常");
                            return;
                        }
                        LisDataBean bean = lisDatas.get(position);

                        if (bean != null) {
                            // Only numeric results can be charted; Double.valueOf throws for null
                            // or non-numeric text, so "12.5" passes and "positive" shows the
                            // toast.
                            try {
                                Double.valueOf(bean.getResultValue());
                            } catch (Exception e) { // 非数字查询不到结果
                                ToastUtils.showShortToast("非数字无法统计");
                                return;
                            }
                            Intent intent = new Intent(LisExamineDetailActivity.this,
                                    ExamineLineChartActivity.class);
                            String recordKind = bean.getItemEnName();
                            // Without an English item name there is no type key for the chart, so
                            // nothing opens.
                            if (StringUtils.isEmpty(recordKind)) {
                                return;
                            }
                            intent.putExtra("type", recordKind);
                            intent.putExtra("consultationMode", consultationMode);
                            intent.putExtra("lisDataBean", bean);
                            intent.putExtra("businessType", businessType);
                            startActivity(intent);
                        }
                    }
                });
            }
            ViewPager pager = (ViewPager) container;
            // Inserting at index 0 of the container does not affect the page position, which
            // ViewPager tracks through the returned object.
            pager.addView(view, 0);
            return view;
        }
    }
}
