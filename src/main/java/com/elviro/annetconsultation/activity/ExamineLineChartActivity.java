/*
 * Shows one lab item's results as a line chart over report time, in landscape, with dashed upper
 * and lower reference lines. onCreate picks the data source by CDS version: from 2.1 up, loadData
 * fetches the item's series through CdsDataQuery; below that, the EMR list from EmrDataService is
 * used. Both paths then run fillEntries, parseReferenceRange and setupChart in that order, because
 * each reads fields the one before fills: lisDataList, maxValue/minValue and
 * upperLimit/lowerLimit. fillEntries builds a day-by-day series and an all-reports series, and the
 * toggle button swaps between them through setChartData. Missing intent extras or a reference
 * range that can't be split into bounds end the activity.
 */
package com.elviro.annetconsultation.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.elviro.annetconsultation.bean.CDSRequestResult;
import com.elviro.annetconsultation.bean.LineChartEntry;
import com.elviro.annetconsultation.bean.LisDataBean;
import com.elviro.annetconsultation.session.CdsDataQuery;
import com.elviro.annetconsultation.session.ConsultationSession;
import com.elviro.annetconsultation.session.EmrDataService;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.ActivityStack;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.util.XmlBeanParser;
import com.elviro.annetconsultation.view.CustomMarkerView;
import com.elviro.annetconsultation.yblxt.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.LineRadarDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExamineLineChartActivity extends FragmentActivity implements
        OnChartValueSelectedListener, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private LineChart chart;
    /**
     * Records for the charted item, sorted and reversed by report time; parseReferenceRange reads
     * the unit and reference from its first element.
     */
    private List<LisDataBean> lisDataList = new ArrayList<LisDataBean>();
    /**
     * Points and x labels for the day-by-day view: one slot per calendar day from the first to the
     * last report, plus extra slots for further reports on the same day.
     */
    private LinkedList<Entry> filteredEntries = new LinkedList<Entry>();
    /**
     * Points and labels for the "show all" view, one x slot per report in list order.
     */
    private LinkedList<Entry> allEntries = new LinkedList<Entry>();
    private LinkedList<String> filteredLabels = new LinkedList<String>();
    private LinkedList<String> allLabels = new LinkedList<String>();
    /**
     * Starts at 0 and Float.MAX_VALUE so the first parsed value replaces the minimum; fillEntries
     * and parseReferenceRange both widen these before they size the y axis.
     */
    private float maxValue = 0;
    private float minValue = Float.MAX_VALUE;
    /**
     * Reference bounds. parseReferenceRange sets them from the reference text; loadData first sets
     * them from the range query.
     */
    private float upperLimit = 0;
    private float lowerLimit = 0;
    /**
     * Item English name from the intent; it filters records in fillEntries and labels the data
     * set.
     */
    private String chartType;


    /**
     * 无检验参考范围
     */
    private boolean hasNoReference = false;

    /**
     * cds版本， 1.0版本， 2.0版本， 协作版本
     */
    private double consultationVersion = 1.0;

    /**
     * 0 takes the CDS version from UserSession, any other value from ConsultationSession; it is
     * also passed on to both data queries.
     */
    private int consultationMode = 0;

    /**
     * Sets touch, drag, pinch zoom and background; data, axes and the marker are added later in
     * setupChart.
     */
    private void initChart() {
        chart = (LineChart) findViewById(R.id.chart1);
        chart.setOnChartValueSelectedListener(this);
        // no description text
        chart.setDescription(" ");
        chart.setNoDataTextDescription("You need to provide data for the chart.");
        // 触摸功能
        chart.setTouchEnabled(true);
        // enable scaling and dragging
        chart.setDragDecelerationFrictionCoef(0.9f);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        //设置背景是否有网格
        chart.setDrawGridBackground(false);
        chart.setHighlightPerDragEnabled(true);

        chart.setPinchZoom(true);
        chart.setBackgroundColor(getResources().getColor(R.color.examin_chart_bg_blue));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 没有Title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.layout_examine_line_chat1);
        findViewById(R.id.iv_chart_back).setOnClickListener(this);
        ActivityStack.getInstance().addActivity(this);

        initChart();

        ToggleButton tbIsAll = (ToggleButton) findViewById(R.id.tb_chart);
        tbIsAll.setOnCheckedChangeListener(this);

        // 获取是哪个名字的checkListItem
        chartType = getIntent().getStringExtra("type");
        // 如果关键数据为空，直接结束
        if (StringUtils.isEmpty(chartType)) {
            finish();
            return;
        }

        consultationMode = getIntent().getIntExtra("consultationMode", 0);

        LisDataBean lisDataBean = (LisDataBean) getIntent().getSerializableExtra("lisDataBean");
        // 此处时为了得到参考值和单位
        if (lisDataBean == null) {
            finish();
            return;
        }

        // The version decides below whether the remote graph query or the local EMR list supplies
        // the points.
        if (consultationMode == 0) {
            consultationVersion = UserSession.getCdsVersion2();
        } else {
            consultationVersion = ConsultationSession.getCdsVersion();
        }

        if (consultationVersion >= 2.1d) {
            // 新版本
            loadData(chartType, lisDataBean);
        } else {
            List<LisDataBean> lisDataBeans = new ArrayList<>();
            lisDataBeans = EmrDataService.getInstance().getLisData(consultationMode);
            fillEntries(lisDataBeans, chartType);

            TextView tvExamlineName = (TextView) findViewById(R.id.tv_examline_name);
            String chName = lisDataBean.getItemChName();
            // ENName 做一下处理，取最后一个@@@之后的部分
            String enName = lisDataBean.getItemEnName();
            // Keeps only the text after the last "@@@"; for "A@@@B@@@C" the name becomes "C".
            if (!StringUtils.isEmpty(enName)) {
                enName = enName.trim();
                int index = enName.lastIndexOf("@@@");
                if (index >= 0) {
                    int gap = 3;
                    enName = enName.substring(index + gap);
                }
            }
            String examLineName = StringUtils.isEmpty(chName) ? enName : chName + " " + enName;
            UiHelper.setTextViewText(tvExamlineName, examLineName);


            // setup
            if (lisDataList.size() > 0) {
                // parseReferenceRange must run after fillEntries, since it reads lisDataList and
                // widens maxValue/minValue to cover the limits.
                boolean success = parseReferenceRange();
                if (success) {
                    setupChart();
                } else {
                    ToastUtils.showShortToast("该项目数值不适合进行曲线描绘");
                    finish();
                }
            } else {
                ToastUtils.showShortToast(StringUtils.getStringResource(R.string.data_error));

                finish();
            }
        }

    }

    /**
     * Landscape is requested before super.onResume, so the screen is already landscape when the
     * activity resumes.
     */
    @Override
    protected void onResume() {
        // 强制横屏
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // 注意，需要放在后面
        super.onResume();
    }



    /**
     * 按报告时间生成曲线数据
     *
     * @param data
     * @param key
     */
    private void fillEntries(List<LisDataBean> data, String key) {
        List<LisDataBean> showDataList = new ArrayList<>();

        // Only records whose English name equals key are kept. A value that fails to parse stays
        // 0.0 and still counts toward max/min; an empty value is skipped for max/min but the
        // record is still kept.
        for (LisDataBean lisBean : data) {
            if (key.equals(lisBean.getItemEnName())) {
                showDataList.add(lisBean);
                float value = 0.0f;
                try {
                    String tvStr = lisBean.getTrueValue();
                    if (StringUtils.isEmpty(tvStr)) {
                        continue;
                    }
                    value = Float.valueOf(tvStr);
                } catch (Exception e) {
                    e.printStackTrace();
                    String errorMsg = e.getMessage();
                    Logger.logClassMessage(ExamineLineChartActivity.class, "getCurrentType"  + errorMsg);
                }

                if (value > maxValue) {
                    maxValue = value;
                }

                if (value < minValue) {
                    minValue = value;
                }
            }
        }
//        解决数据排序问题
        StringUtils.sortLisDataByReportTime(showDataList);
//        逆反，让最新的数据放置的后面
        Collections.reverse(showDataList);

        // After sorting and reversing, index 0 is taken as the earliest report and the last index
        // as the latest; the date range and labels are built from these two.
        lisDataList.addAll(showDataList);

        float val;
        // 上面就是为过滤时间数据
        if (lisDataList.size() == 0) {
            return;
        }
        //第一个
        LisDataBean minLis = lisDataList.get(0);
        //最后一个
        LisDataBean maxLis = lisDataList.get(showDataList.size() - 1);

        String startTime = minLis.getReportTime();
        String endTime = maxLis.getReportTime();

        Date startTimeDate = StringUtils.parseDateOnly(startTime);
        StringUtils.parseDateOnly(endTime);
        //时间差
        int dayDiff = 1;
        try {
            dayDiff = StringUtils.getDaysBetween(startTime, endTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        List<String> timeList = new ArrayList<String>();
        //x轴按天生成标签
        for (int i = 0; i < dayDiff + 1; i++) {

            // Each slot is the start date plus i days. Labels longer than five characters drop the
            // first five and use dots, so a "yyyy-MM-dd" value shows as "MM.dd".
            String curDay = StringUtils.addDaysToDate(startTimeDate, i);
            timeList.add(curDay);

            if (StringUtils.isEmpty(curDay) || curDay.length() <= 5) {
                filteredLabels.add(curDay);
            } else {

                curDay = curDay.substring(5);
                curDay = curDay.replace("-", ".");

                filteredLabels.add(curDay);
            }
        }

        // allTimeList keeps one full report time per record, including records whose date label is
        // skipped.
        List<String> allTimeList = new ArrayList<String>();
        for (LisDataBean data1 : lisDataList) {
            String reportTime = data1.getReportTime();
            allTimeList.add(reportTime);

            String ss = StringUtils.extractDatePart(reportTime);

            if (StringUtils.isEmpty(ss) || ss.length() <= 5) {
                // PASS
            } else {
                ss = ss.substring(5);
                ss = ss.replace("-", ".");
                allLabels.add(ss);
            }
        }


        //value
        int tmpIndex = 0;
        // For each day a, the first report with that date goes to x = a + tmpIndex. Later reports
        // on the same day get their own slots right after it.
        for (int a = 0; a < timeList.size(); a++) {
            String bbb = timeList.get(a);

            // LinkedHashMap keeps the extra same-day reports in encounter order, so their x slots
            // and inserted labels stay ascending.
            LinkedHashMap<Integer, LisDataBean> overplus = new LinkedHashMap<Integer, LisDataBean>();
            int sameDateCount = 0;
            LisDataBean lisDataBean = null;
            for (LisDataBean lisBean : lisDataList) {
                String aaa = StringUtils.extractDatePart(lisBean.getReportTime());
                String aVal = lisBean.getTrueValue();

                if (StringUtils.isEmpty(aVal)) {
                    continue;
                }
                val = StringUtils.parseFloatOrZero(aVal);
                if (bbb.equals(aaa)) {
                    sameDateCount++;
                    if (sameDateCount > 1) {
                        // Example: day 0 has two reports. The first goes to x 0; the second has
                        // sameDateCount 2, so its key is 0+0+2-1 = 1.
                        int axis = a + tmpIndex + sameDateCount;
                        // 此时的报告单数量大于1
                        overplus.put(axis - 1, lisBean);
                        lisDataBean = null;

                    } else {
                        lisDataBean = lisBean;
                    }
                }
                if (lisDataBean != null) {
                    if (1 == sameDateCount) {
                        LineChartEntry entry = new LineChartEntry(val, a + tmpIndex, lisDataBean);
                        filteredEntries.add(entry);
                        lisDataBean = null;
                    }
                }
            }

            if (overplus.size() > 0) {
                Set<Map.Entry<Integer, LisDataBean>> sets = overplus.entrySet();
                for (Map.Entry<Integer, LisDataBean> entry : sets) {
                    LisDataBean tmpVal = entry.getValue();
                    LineChartEntry entryItem = new LineChartEntry(StringUtils.parseFloatOrZero(tmpVal.getTrueValue()),
                            entry.getKey(), tmpVal);

                    filteredEntries.add(entryItem);

                    String oTime = StringUtils.extractDatePart(tmpVal.getReportTime());
                    oTime = oTime.substring(5).replace("-", ".");
                    // The label is inserted at the same index as the entry's x, so the labels that
                    // follow move right by one and stay aligned with the shifted points.
                    filteredLabels.add(entry.getKey(), oTime);
                }

                // Later days shift right by the number of extra slots used so far; in the example
                // above, day 1's first report lands at x 2.
                tmpIndex += overplus.size();

            }
        }
        // fill all entries
        LisDataBean lisDataBean = null;
        // x is the position in allTimeList. Each position takes the first record whose full report
        // time matches exactly.
        for (int aa = 0; aa < allTimeList.size(); aa++) {
            String bb         = allTimeList.get(aa);
            int    sameDateCount = 0;
            for (LisDataBean data1 : lisDataList) {
                String aaa = data1.getReportTime();
                String aVal = data1.getTrueValue();

                if (StringUtils.isEmpty(aVal)) {
                    continue;
                }
                // 同一报告时间只取第一条
                val = StringUtils.parseFloatOrZero(aVal);
                if (bb.equals(aaa)) {
                    sameDateCount++;
                    lisDataBean = data1;
                }
                if (lisDataBean != null) {
                    if (1 == sameDateCount) {
                        LineChartEntry entry = new LineChartEntry(val, aa, lisDataBean);

                        allEntries.add(entry);
                        lisDataBean = null;
                    }

                }

            }
        }

    }

    /**
     * Returns false when the reference can't be split into two bounds. When the reference is empty
     * it sets hasNoReference and returns true, so the chart is drawn without limit lines.
     */
    private boolean parseReferenceRange() {
        LisDataBean lisDataBean = lisDataList.get(0);
        if (lisDataBean == null) {
           return false;
        }
        String reference = lisDataBean.getResultReference();
        if (StringUtils.isEmpty(reference)) {
            hasNoReference = true;
            return hasNoReference;
        }

        String unit = lisDataBean.getResultUnit();
        int length = 0;
        if (reference != null) {
            length = reference.length();
        }

        if (length > 0) {
            // The unit is removed from the reference first, so text such as "3.5-5.5 mmol/L"
            // splits into plain numbers.
            if (!StringUtils.isEmpty(unit) && reference.contains(unit.trim())) {
                reference = reference.replace(unit.trim(), "");
            }
            // Separators are tried in order and the first that yields at least two parts wins. If
            // none does, ss keeps one element, ss[1] throws, and the catch returns false.
            String[] sSplitPool = {"-", "~", "<", ">", "≤"};
            String[] ss = null;
            for (String key: sSplitPool) {
                ss = reference.split(key);
                if (ss.length >= 2) {
                    break;
                }
            }
            if (ss == null) {
                return false;
            }
            try {
                // For "-5-10", the split on "-" gives ["", "5", "10"], so the upper limit is 10
                // and the lower limit is -5.
                if (reference.startsWith("-")) {
                    // 负数开头时，下限取负值
                    upperLimit = StringUtils.parseFloatOrZero(ss[2]);
                    lowerLimit = StringUtils.parseFloatOrZero("-" + ss[1]);
                } else {
                    // For "3.5-5.5", ss0 is "3.5" and ss1 is "5.5". Only the numeric start of ss1
                    // is kept, so trailing text after the upper bound is dropped.
                    String ss0 = ss[0];
                    String ss1 = ss[1];
                    ss1 = StringUtils.extractNumericPrefix(ss1);

                    float small = StringUtils.parseFloatOrZero(ss0);
                    float large = StringUtils.parseFloatOrZero(ss1);
                    if (reference.trim().startsWith(">")) {
                        // A lone lower bound such as ">60" is the lower limit; the upper limit
                        // goes to the highest value, so no point reads as too high.
                        small = large;
                        large = Math.max(maxValue, small);
                    }
                    upperLimit = large;
                    lowerLimit = small;
                }
            } catch (Exception e) {
                Logger.logClassMessage(ExamineLineChartActivity.class, e.getMessage());
                e.printStackTrace();
                return false;
            }

        } else {
            Logger.logClassMessage(ExamineLineChartActivity.class, "data error referenceValue is null");
            finish();
        }

        // The value range is widened to include both limits so the limit lines stay inside the
        // axis; for max 8 and upper limit 10, maxValue becomes 10.
        maxValue = maxValue > upperLimit ? maxValue : upperLimit;
        minValue = minValue < lowerLimit ? minValue : lowerLimit;

        return true;
    }

    /**
     * Draws the day-by-day series first; the toggle later switches series through setChartData.
     */
    private void setupChart() {
        setChartData(filteredLabels, filteredEntries);

        chart.animateX(2500);
        int widthPixels = getWindowManager().getDefaultDisplay().getWidth();
        // The marker gets the limits and the screen width, plus hasNoReference, so it can judge
        // the selected value against the range.
        CustomMarkerView mv = new CustomMarkerView(this,
                R.layout.custom_marker_view, upperLimit, lowerLimit, widthPixels, hasNoReference);
        chart.setMarkerView(mv);

        Legend legend = chart.getLegend();
        legend.setForm(Legend.LegendForm.LINE);
        legend.setTextSize(11f);
        legend.setTextColor(Color.WHITE);
        legend.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);

        XAxis xAxis = chart.getXAxis();
        xAxis.setTextSize(10f);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setDrawGridLines(false);
        // 决定了刻度线显示在坐标图里还是外
        xAxis.setDrawAxisLine(true);
        xAxis.setLabelsToSkip(1);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTextColor(Color.WHITE);
        // The axis is padded by 5% of each extreme. For max=10, min=2 this gives 10.5 and 1.9. For
        // a negative min, the padding still moves the minimum away from zero, below the lowest point.
        leftAxis.setAxisMaxValue(maxValue + maxValue * 0.05f);
        leftAxis.setAxisMinValue(minValue - Math.abs(minValue) * 0.05f);

        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawZeroLine(false);

        if (!hasNoReference) {
            // 高值线
            LimitLine ll1 = new LimitLine(upperLimit, " ");
            ll1.setLineWidth(1.0f);
            ll1.enableDashedLine(10f, 10f, 0f);
            ll1.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
            ll1.setTextSize(10f);
            ll1.setTextColor(Color.WHITE);

            // 低值线
            LimitLine ll2 = new LimitLine(lowerLimit, " ");
            ll2.setLineWidth(1.0f);
            ll2.enableDashedLine(10f, 10f, 0f);
            ll2.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
            ll2.setTextSize(10f);
            ll2.setTextColor(Color.WHITE);

            leftAxis.addLimitLine(ll1);
            leftAxis.addLimitLine(ll2);
        }

        // 去除右边的坐标轴
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        // Flips the fill flag of each data set: a set with fill on has it turned off, and one with
        // fill off has it turned on.
        for (ILineDataSet set : ((LineData) chart.getData())
                .getDataSets()) {
            LineRadarDataSet lineSet = (LineDataSet) set;
            if (lineSet.isDrawFilledEnabled()) {
                lineSet.setDrawFilled(false);
            } else {
                lineSet.setDrawFilled(true);
            }
        }


        chart.invalidate();
    }

    /**
     * If the chart already has a data set, its points and x labels are replaced and the chart is
     * notified; otherwise a styled data set is created. Callers invalidate the chart afterwards.
     */
    private void setChartData(List<String> xVals, List<Entry> yVals) {
        if (null == chart) {
            Logger.logClassMessage(ExamineLineChartActivity.class,  "setData ---- mChart == null");
            return;
        }

        // 已有数据时直接替换
        if (chart.getData() != null &&
                chart.getData().getDataSetCount() > 0) {
            ((LineDataSet) chart.getData().getDataSetByIndex(0)).setYVals(yVals);
            chart.getData().setXVals(xVals);
            chart.notifyDataSetChanged();
        } else {

            // The data set label is chartType, which is shown in the legend.
            LineDataSet set = new LineDataSet(yVals, chartType);
            set.setAxisDependency(YAxis.AxisDependency.LEFT);

            set.setColor(Color.WHITE);
            set.setCircleColor(Color.WHITE);
            set.setLineWidth(1.0f);
            set.setCircleRadius(5.0f);
            set.setCircleHoleRadius(2.5f);
            set.setFillColor(getResources().getColor(R.color.examin_chart_bg_blue));
            set.setFillAlpha(120);
            set.setCircleColorHole(Color.WHITE);
            set.setHighLightColor(Color.WHITE);

            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            dataSets.add(set); // add the datasets

            // create a data object with the datasets
            LineData data = new LineData(xVals, dataSets);

            // set data
            data.setValueTextColor(Color.WHITE);
            data.setValueTextSize(9f);
            chart.setData(data);
        }
    }


    /**
     * 选中数据点时，将视图移动到该点
     */
    @Override
    public void onValueSelected(Entry entry, int dataSetIndex, Highlight highlight) {
        // Centers on the selected point over 500 ms, using the axis its data set depends on.
        chart.centerViewToAnimated(entry.getXIndex(), entry.getVal(), ((LineData) chart
                .getData()).getDataSetByIndex(dataSetIndex).getAxisDependency(), 500);
    }

    @Override
    public void onNothingSelected() {
        Log.i("Nothing selected", "Nothing selected.");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_chart_back:
                finish();
                break;
        }
    }

    /**
     * Both series are built once in fillEntries; toggling only swaps which labels and entries the
     * single data set shows.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // 展示全部
            setChartData(allLabels, allEntries);

        } else {
            setChartData(filteredLabels, filteredEntries);

        }
        chart.invalidate();
    }

    /**
     * Fetches the item's series for the given business type (1 if not in the intent), then charts
     * it. Each early return before fillEntries leaves the chart without data.
     */
    private void loadData(String enName, LisDataBean lisDataBean) {
        if (StringUtils.isEmpty(enName)) {
            return;
        }

        // 新版cds查询
        CdsDataQuery cdsDataQuery = CdsDataQuery.getInstance();


        // 类型
        int type = getIntent().getIntExtra("businessType", 1);

        // 数据xml
        CDSRequestResult cdsResult = cdsDataQuery.getLabGraph(enName, consultationMode, type);

        // A null result, a failed request or an empty body all stop here.
        if (cdsResult == null) {
            return;
        }
        if (!cdsResult.isRequestSuccess()) {
            return;
        }
        String aResponseData = cdsResult.getData();
        if (StringUtils.isEmpty(aResponseData)) {
            return;
        }

        List<LisDataBean> lisDataBeans = XmlBeanParser.parseLisValueRange(aResponseData, enName);
        if (lisDataBeans == null || lisDataBeans.size() < 1) {
            return;
        }
        // The parsed records get the unit, reference and Chinese name of the intent's record,
        // because parseReferenceRange and the title read these fields from the list.
        for (LisDataBean oLisDataBean : lisDataBeans) {
            oLisDataBean.setResultUnit(lisDataBean.getResultUnit());
            oLisDataBean.setResultReference(lisDataBean.getResultReference());
            oLisDataBean.setItemChName(lisDataBean.getItemChName());
        }

        LisDataBean oRangeBean = lisDataBeans.get(0);
        if (oRangeBean == null) return;
        // 参考范围
        try {
            // The first record's max/min set the limits; a failed parse resets both to 0.
            // parseReferenceRange replaces them unless the copied reference is empty.
            upperLimit = Float.valueOf(oRangeBean.getMaxValue());
            lowerLimit = Float.valueOf(oRangeBean.getMinValue());
        } catch (Exception e) {
            e.printStackTrace();
            String errorMsg = e.getMessage();
            Logger.logClassMessage(ExamineLineChartActivity.class, "转换为Float出错："  + errorMsg);
            upperLimit = 0;
            lowerLimit = 0;
        }

        List<LisDataBean> oLisDataList = lisDataBeans;
        // fillEntries runs with the same name used for the query, so only records with that
        // English name are charted.
        fillEntries(oLisDataList, enName);

        TextView tvExamlineName = (TextView) findViewById(R.id.tv_examline_name);
        String chName = oRangeBean.getItemChName();
        // ENName 做一下处理，取最后一个@@@之后的部分
        String enName1 = oRangeBean.getItemEnName();
        if (!StringUtils.isEmpty(enName1)) {
            enName1 = enName1.trim();
            int index = enName1.lastIndexOf("@@@");
            if (index >= 0) {
                int gap = 3;
                enName1 = enName1.substring(index + gap);
            }
        }

        // 优先显示中文名,
        String examLineName = StringUtils.isEmpty(chName) ? enName1 : chName + " " + enName1;
        UiHelper.setTextViewText(tvExamlineName, examLineName);

        // setup
        if (lisDataList.size() > 0) {
            // Unlike the local path, an empty list here finishes without a toast.
            boolean success = parseReferenceRange();
            if (success) {
                setupChart();
            } else {
                ToastUtils.showShortToast("该项目数值不适合进行曲线描绘");
                finish();
            }
        } else {
            finish();
        }
    }


}
