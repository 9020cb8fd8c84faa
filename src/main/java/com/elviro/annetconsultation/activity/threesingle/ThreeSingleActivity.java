/*
 * Shows a patient's vital-sign records as a full-screen landscape line chart. onCreate builds the
 * views, then loadRecords runs on a background thread. It fetches and parses the records, sorts
 * them, and turns each measurement into chart entries placed on four-hour slots counted from
 * midnight of the first record's day, with one x label per slot. Back on the main thread,
 * setupCharts wraps the eight entry lists in styled data sets and showAllCharts draws them. The
 * popup menu later switches to one of the other show methods, and each one rebuilds the chart data
 * from the shared labels, data sets and per-series minimum fields.
 */
package com.elviro.annetconsultation.activity.threesingle;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.ListPopupWindow;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.ThreeSingle;
import com.elviro.annetconsultation.session.CdsDataQuery;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.util.XmlBeanParser;
import com.elviro.annetconsultation.view.CommonDialog;
import com.elviro.annetconsultation.yblxt.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ThreeSingleActivity extends FragmentActivity {

    /**
     * Parsed records left after filtering, sorted oldest first; null until loadRecords runs, and
     * onPostExecute reads it to decide whether to show the no-data dialog.
     */
    ArrayList<ThreeSingle.ParseThreeSingle> records;

    /**
     * One entry list per measurement series, filled by loadRecords in record order; each entry's x
     * value is the record's four-hour slot index and its data is the marker text.
     */
    private LinkedList<Entry> axillaryEntries;
    private LinkedList<Entry> oralEntries;
    private LinkedList<Entry> rectalEntries;
    private LinkedList<Entry> earEntries;
    private LinkedList<Entry> breathEntries;
    private LinkedList<Entry> pulseEntries;
    private LinkedList<Entry> heartRateEntries;
    private LinkedList<Entry> painEntries;

    /**
     * One label per four-hour slot, starting at midnight of the first record's day; null until
     * loadRecords finds at least one usable record, and every show method checks it before
     * drawing.
     */
    private List<String> timeLabels;

    private LineChart chart;
    /**
     * Built once in setupCharts over the entry lists above; the show methods add these same
     * objects to each fresh LineData.
     */
    private LineDataSet axillaryDataSet;
    private LineDataSet oralDataSet;
    private LineDataSet rectalDataSet;
    private LineDataSet earDataSet;
    private LineDataSet breathDataSet;
    private LineDataSet pulseDataSet;
    private LineDataSet heartRateDataSet;
    private LineDataSet painDataSet;

    /**
     * Smallest value seen per series, reset to Float.MAX_VALUE on each load; a series with no
     * values keeps MAX_VALUE, which minOf passes over as soon as any other argument is smaller.
     */
    private float axillaryMin = Float.MAX_VALUE;
    private float oralMin = Float.MAX_VALUE;
    private float rectalMin = Float.MAX_VALUE;
    private float earMin = Float.MAX_VALUE;
    private float breathMin = Float.MAX_VALUE;
    private float pulseMin = Float.MAX_VALUE;
    private float heartRateMin = Float.MAX_VALUE;
    private float painMax = 0;

    /**
     * Created on the first menu click and reused afterward.
     */
    ListPopupWindow popupMenu;

    /**
     * Wires the back and menu buttons and looks up the chart; titles and actions are parallel
     * arrays, so the item clicked at position i runs actions[i], and both arrays must keep the
     * same order and length.
     */
    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(view -> finish());
        View menu = findViewById(R.id.tv_menu);
        String[] titles = {"温度", "脉搏", "呼吸", "疼痛等级", "全部"};
        Runnable[] actions = new Runnable[]{
                () -> showTemperatureChart(),
                () -> showPulseChart(),
                () -> showBreathChart(),
                () -> showPainChart(),
                () -> showAllCharts()
        };
        menu.setOnClickListener(view -> {
            if (popupMenu == null) {
                popupMenu = new ListPopupWindow(this);
                popupMenu.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.white)));
                popupMenu.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
                popupMenu.setWidth(ActionBar.LayoutParams.WRAP_CONTENT);
                popupMenu.setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
                popupMenu.setOnItemClickListener((adapterView, view1, i, l) -> {
                    actions[i].run();
                    popupMenu.dismiss();
                });
                popupMenu.setAnchorView(menu);
                popupMenu.setModal(true);
            }

            // Each click toggles the popup: it is shown when hidden and dismissed when visible.
            if (popupMenu != null && !popupMenu.isShowing()) {
                popupMenu.show();
            } else if (popupMenu != null && popupMenu.isShowing()) {
                popupMenu.dismiss();
            }
        });

        chart = (LineChart) findViewById(R.id.line_chart);
    }

    /**
     * Rebuilds the chart with all eight series over the shared time labels. When loadRecords found
     * no usable record, timeLabels is null and only a short toast appears.
     */
    private void showAllCharts() {
        if (timeLabels == null) {
            ToastUtils.showShortToast("数据为空");
            return;
        }

        // Each show method makes a new LineData with timeLabels as x values and prints point
        // values with String.valueOf, so 36.5f shows as 36.5.
        ChartData data = new LineData(timeLabels);
        data.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) ->
                String.valueOf(value));

        data.addDataSet(axillaryDataSet);
        data.addDataSet(oralDataSet);
        data.addDataSet(rectalDataSet);
        data.addDataSet(earDataSet);
        data.addDataSet(pulseDataSet);
        data.addDataSet(heartRateDataSet);
        data.addDataSet(breathDataSet);
        data.addDataSet(painDataSet);

        AxisBase axisLeft = chart.getAxisLeft();
        axisLeft.setAxisMinValue(minOf(axillaryMin, oralMin, rectalMin, earMin, breathMin, pulseMin, heartRateMin, painMax));

        chart.setDescription("全部");
        chart.invalidate();
        chart.setData(data);
    }

    /**
     * Shows the breathing series alone; the second setAxisMinValue call replaces the 0 set just
     * before it, so the axis starts at breathMin.
     */
    private void showBreathChart() {
        if (timeLabels == null) {
            ToastUtils.showShortToast("数据为空");
            return;
        }

        ChartData data = new LineData(timeLabels);
        data.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) ->
                String.valueOf(value));

        data.addDataSet(breathDataSet);
        chart.setAutoScaleMinMaxEnabled(false);
        AxisBase axisLeft = chart.getAxisLeft();
        axisLeft.setAxisMinValue(0);
        axisLeft.setAxisMinValue(breathMin);

        chart.setDescription("呼吸");
        chart.invalidate();
        chart.setData(data);
    }

    /**
     * Shows the pain series alone; as in showBreathChart, the later setAxisMinValue call with
     * painMax decides where the axis starts.
     */
    private void showPainChart() {
        if (timeLabels == null) {
            ToastUtils.showShortToast("数据为空");
            return;
        }

        ChartData data = new LineData(timeLabels);
        data.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) ->
                String.valueOf(value));

        data.addDataSet(painDataSet);
        chart.setAutoScaleMinMaxEnabled(false);
        AxisBase axisLeft = chart.getAxisLeft();
        axisLeft.setAxisMinValue(0);
        axisLeft.setAxisMinValue(painMax);
        chart.setDescription("疼痛等级");

        chart.invalidate();
        chart.setData(data);
    }

    /**
     * Shows pulse and heart rate together, with the axis starting at the lower of their two
     * minimums.
     */
    private void showPulseChart() {
        if (timeLabels == null) {
            ToastUtils.showShortToast("数据为空");
            return;
        }

        ChartData data = new LineData(timeLabels);
        data.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) ->
                String.valueOf(value));

        data.addDataSet(pulseDataSet);
        data.addDataSet(heartRateDataSet);

        AxisBase axisLeft = chart.getAxisLeft();
        axisLeft.setAxisMinValue(minOf(pulseMin, heartRateMin));

        chart.setDescription("脉搏");
        chart.invalidate();
        chart.setData(data);
    }

    /**
     * Shows the four temperature series; the axis starts at the lowest of their minimums, e.g.
     * 36.2, 36.6, MAX_VALUE and MAX_VALUE give 36.2.
     */
    private void showTemperatureChart() {
        if (timeLabels == null) {
            ToastUtils.showShortToast("数据为空");
            return;
        }

        ChartData data = new LineData(timeLabels);
        data.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) ->
                String.valueOf(value));

        data.addDataSet(axillaryDataSet);
        data.addDataSet(oralDataSet);
        data.addDataSet(rectalDataSet);
        data.addDataSet(earDataSet);

        chart.getAxisLeft().setAxisMinValue(minOf(axillaryMin, oralMin, rectalMin, earMin));
        chart.setDescription("温度");

        chart.invalidate();
        chart.setData(data);
    }

    /**
     * Returns the smallest argument, or Float.MAX_VALUE when the array is null or empty; e.g.
     * minOf(36.4f, 35.9f) holds 36.4 after the first step and ends at 35.9.
     */
    private float minOf(float... floats) {
        float min = Float.MAX_VALUE;
        if (floats != null) {
            for (float f : floats) {
                min = min < f ? min : f;
            }
        }
        return min;
    }

    /**
     * Wraps each entry list in a LineDataSet with its own legend label and color, and configures
     * the shared chart once: marker, bottom x axis without grid lines, no right axis,
     * tap-to-center and a two-decimal left axis. It must run after loadRecords and before any show
     * method, because the show methods only add these data sets.
     */
    private void setupCharts() {
        chart.setAutoScaleMinMaxEnabled(false);
        // The marker shows the text stored in the tapped entry's data.
        chart.setMarkerView(new ChartMarkerView(this, R.layout.simple_text_view));

        axillaryDataSet = new LineDataSet(axillaryEntries, "腋表");
        axillaryDataSet.setColor(Color.RED);
        axillaryDataSet.setCircleColor(Color.RED);

        oralDataSet = new LineDataSet(oralEntries, "口表");
        oralDataSet.setColor(Color.GREEN);
        oralDataSet.setCircleColor(Color.GREEN);

        rectalDataSet = new LineDataSet(rectalEntries, "肛表");
        rectalDataSet.setColor(Color.BLUE);
        rectalDataSet.setCircleColor(Color.BLUE);

        earDataSet = new LineDataSet(earEntries, "耳温");
        earDataSet.setColor(Color.BLACK);
        earDataSet.setCircleColor(Color.BLACK);

        breathDataSet = new LineDataSet(breathEntries, "呼吸");
        breathDataSet.setColor(Color.GRAY);
        breathDataSet.setCircleColor(Color.GRAY);

        pulseDataSet = new LineDataSet(pulseEntries, "脉搏");
        pulseDataSet.setColor(getResources().getColor(R.color.red_dark));
        pulseDataSet.setCircleColor(getResources().getColor(R.color.red_dark));

        heartRateDataSet = new LineDataSet(heartRateEntries, "心律");
        heartRateDataSet.setColor(Color.CYAN);
        heartRateDataSet.setCircleColor(Color.CYAN);

        painDataSet = new LineDataSet(painEntries, "疼痛等级");
        painDataSet.setColor(Color.MAGENTA);
        painDataSet.setCircleColor(Color.MAGENTA);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);

        AxisBase rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, int i, Highlight highlight) {
                // Scrolls the view, animated over 500 ms, so the tapped point is centered; i is
                // the index of its data set in the chart's current data, which tells which axis
                // the point belongs to.
                chart.centerViewToAnimated(entry.getXIndex(), entry.getVal(), ((LineData) chart.getData()).getDataSetByIndex(i).getAxisDependency(), 500L);
            }

            @Override
            public void onNothingSelected() {

            }
        });

        // DecimalFormat("#.00") gives 37 as "37.00" and 0.5 as ".50", because the # before the
        // point drops a leading zero.
        chart.getAxisLeft().setValueFormatter((value, axis) ->
                String.valueOf(new DecimalFormat("#.00").format(value)));
    }

    /**
     * Runs on the background thread started in onCreate. It fetches the records through
     * CdsDataQuery, parses the XML into ThreeSingle beans and converts each one, then filters,
     * sorts and lays the values out on four-hour slots. If no usable record remains it returns
     * early and leaves the entry lists and timeLabels as they were.
     */
    private void loadRecords() {
        if (getIntent() != null) {
            String originalXmlData = CdsDataQuery.getInstance()
                    .getRecordByProc(
                            1, "",
                            0, "PROC_THREE_SINGLE_01"
                    )
                    .getData();
            ArrayList<ThreeSingle> threeSingles = XmlBeanParser.parseThreeSingles(originalXmlData);
            records = new ArrayList<>();
            if (threeSingles != null) {
                for (ThreeSingle ts : threeSingles) {
                    records.add(ts.parseThreeSingle());
                }
            }

            // Drops null records, records without a date, and records whose eight measurements are
            // all null, since none of them could place a point.
            Iterator<ThreeSingle.ParseThreeSingle> iterator = records.iterator();
            while (iterator.hasNext()) {
                ThreeSingle.ParseThreeSingle next = iterator.next();
                if (next == null
                        || next.getRecordDate() == null
                        || (next.getaTem() == null
                        && next.getmTep() == null
                        && next.getrTem() == null
                        && next.getEarTem() == null
                        && next.getBreath() == null
                        && next.getPulses() == null
                        && next.getHearTrate() == null
                        && next.getPainLevel() == null)) {
                    iterator.remove();
                }
            }

            if (records.size() == 0) {
                return;
            }

            // Sorts from oldest to newest. Equal dates compare as 0. The null branches cannot be
            // reached after the filter.
            Collections.sort(records, (o1, o2) -> {
                Date d1 = o1.getRecordDate();
                Date d2 = o2.getRecordDate();
                if (d1 == d2) {
                    return 0;
                } else if (d1 == null) {
                    return -1;
                } else if (d2 == null) {
                    return 1;
                } else {
                    return d1.compareTo(d2);
                }
            });

            Date startTime = records.get(0).getRecordDate();
            // The deprecated Date(year, month, day) constructor builds local midnight of the first
            // record's day, which is the origin of every slot index.
            Date startDate = new Date(startTime.getYear(), startTime.getMonth(), startTime.getDate());

            Date finishTime = records.get(records.size() - 1).getRecordDate();
            Calendar finishTimeCalendar = Calendar.getInstance();
            finishTimeCalendar.setTime(finishTime);
            // Going four hours past the last record makes the label loop below cover the last
            // record's slot, because that slot starts at or before finishTime, which is before
            // this bound.
            finishTimeCalendar.add(Calendar.HOUR, 4);
            Date validFinishTime = finishTimeCalendar.getTime();

            axillaryEntries = new LinkedList<>();
            oralEntries = new LinkedList<>();
            rectalEntries = new LinkedList<>();
            earEntries = new LinkedList<>();
            breathEntries = new LinkedList<>();
            pulseEntries = new LinkedList<>();
            heartRateEntries = new LinkedList<>();
            painEntries = new LinkedList<>();

            // Reset on each load so minimums from an earlier load do not carry over.
            axillaryMin = Float.MAX_VALUE;
            oralMin = Float.MAX_VALUE;
            rectalMin = Float.MAX_VALUE;
            earMin = Float.MAX_VALUE;
            breathMin = Float.MAX_VALUE;
            pulseMin = Float.MAX_VALUE;
            heartRateMin = Float.MAX_VALUE;

            for (ThreeSingle.ParseThreeSingle record : records) {
                // one x slot per four hours since the first day's midnight
                int xIndex = (int) ((record.getRecordDate().getTime() - startDate.getTime()) / (4L * 3600L * 1000L));

                if (record.getaTem() != null) {
                    // Each measurement that is present becomes an entry at xIndex whose data holds
                    // the marker text: the value, then a blank line and the days line when
                    // getDays() is not null, then the time from StringUtils.formatDateMinute.
                    // Absent measurements add nothing, so a series can skip slots.
                    Entry e = new Entry(record.getaTem(), xIndex);
                    e.setData("腋表: " + record.getaTem() + "\n" +
                            (record.getDays() == null ? "" : "\n住院天数: " + record.getDays()) + "\n" +
                            "时间: " + StringUtils.formatDateMinute(record.getRecordDate()));
                    axillaryEntries.add(e);
                    // Keeps the running minimum for this series; the blocks below follow the same
                    // pattern.
                    axillaryMin = record.getaTem() < axillaryMin ? record.getaTem() : axillaryMin;
                }
                if (record.getmTep() != null) {
                    Entry e = new Entry(record.getmTep(), xIndex);
                    e.setData("口表: " + record.getmTep() + "\n" +
                            (record.getDays() == null ? "" : "\n住院天数: " + record.getDays()) + "\n" +
                            "时间: " + StringUtils.formatDateMinute(record.getRecordDate()));
                    oralEntries.add(e);
                    oralMin = record.getmTep() < oralMin ? record.getmTep() : oralMin;
                }
                if (record.getrTem() != null) {
                    Entry e = new Entry(record.getrTem(), xIndex);
                    e.setData("肛表: " + record.getrTem() + "\n" +
                            (record.getDays() == null ? "" : "\n住院天数: " + record.getDays()) + "\n" +
                            "时间: " + StringUtils.formatDateMinute(record.getRecordDate()));
                    rectalEntries.add(e);
                    rectalMin = record.getrTem() < rectalMin ? record.getrTem() : rectalMin;
                }
                if (record.getEarTem() != null) {
                    Entry e = new Entry(record.getEarTem(), xIndex);
                    e.setData("耳温: " + record.getEarTem() + "\n" +
                            (record.getDays() == null ? "" : "\n住院天数: " + record.getDays()) + "\n" +
                            "时间: " + StringUtils.formatDateMinute(record.getRecordDate()));
                    earEntries.add(e);
                    earMin = record.getEarTem() < earMin ? record.getEarTem() : earMin;
                }
                if (record.getBreath() != null) {
                    Entry e = new Entry(record.getBreath(), xIndex);
                    e.setData("呼吸: " + record.getBreath() + "\n" +
                            (record.getDays() == null ? "" : "\n住院天数: " + record.getDays()) + "\n" +
                            "时间: " + StringUtils.formatDateMinute(record.getRecordDate()));
                    breathEntries.add(e);
                    breathMin = record.getBreath() < breathMin ? record.getBreath() : breathMin;
                }
                if (record.getPulses() != null) {
                    Entry e = new Entry(record.getPulses(), xIndex);
                    e.setData("脉搏: " + record.getPulses() + "\n" +
                            (record.getDays() == null ? "" : "\n住院天数: " + record.getDays()) + "\n" +
                            "时间: " + StringUtils.formatDateMinute(record.getRecordDate()));
                    pulseEntries.add(e);
                    pulseMin = record.getPulses() < pulseMin ? record.getPulses() : pulseMin;
                }
                if (record.getHearTrate() != null) {
                    Entry e = new Entry(record.getHearTrate(), xIndex);
                    e.setData("心律: " + record.getHearTrate() + "\n" +
                            (record.getDays() == null ? "" : "\n住院天数: " + record.getDays()) + "\n" +
                            "时间: " + StringUtils.formatDateMinute(record.getRecordDate()));
                    heartRateEntries.add(e);
                    heartRateMin = record.getHearTrate() < heartRateMin ? (record.getHearTrate()) : heartRateMin;
                }
                if (record.getPainLevel() != null) {
                    Entry e = new Entry(record.getPainLevel(), xIndex);
                    e.setData("疼痛等级: " + record.getPainLevel() + "\n" +
                            (record.getDays() == null ? "" : "\n住院天数: " + record.getDays()) + "\n" +
                            "时间: " + StringUtils.formatDateMinute(record.getRecordDate()));
                    painEntries.add(e);
                }
            }

            // Labels start at startDate and step four hours while before validFinishTime; e.g. a
            // first record at 09:30 and a last at 19:10 on the same day give a bound of 23:10 and
            // six labels, hours 00 to 20, for slot indexes 0 to 5.
            timeLabels = new ArrayList<>();

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(startDate);
            while (calendar.getTime().before(validFinishTime)) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日 HH时", Locale.SIMPLIFIED_CHINESE);
                // Labels are formatted in the device's default time zone, the same zone the
                // slots are computed in, so the label hours match the slot start times.
                dateFormat.setTimeZone(TimeZone.getDefault());
                String label = dateFormat.format(calendar.getTime());
                timeLabels.add(label);

                calendar.add(Calendar.HOUR, 4);
            }
        }
    }

    @Override
    @SuppressLint("StaticFieldLeak")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features are requested before setContentView, as Android requires, and initViews
        // runs after it so the views can be found.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_three_single);

        initViews();

        // The waiting dialog stays up until onPostExecute dismisses it after the charts are set.
        DialogUtils.showWaitingDialog(this);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                loadRecords();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Runs on the main thread after loadRecords finishes; setupCharts comes first
                // because showAllCharts adds the data sets it creates.
                setupCharts();
                showAllCharts();
                DialogUtils.dismissProgressDialog();
                // With no usable records, a dialog tells the user there is no data for this
                // patient; its button dismisses only the dialog, not the screen.
                if (records == null || records.size() <= 0) {
                    CommonDialog.Builder builder = new CommonDialog.Builder(ThreeSingleActivity.this);
                    builder.setTitle("提示");
                    builder.setLayout(R.layout.view_base_dialog);
                    builder.setMessage("该患者无数据");
                    builder.setNegativeButton("返回", (dialog, which) -> dialog.dismiss());
                    builder.create().show();
                }
            }
        }.execute();
    }

    /**
     * Marker that shows the tapped entry's data text at 12sp in the layout's text view; being
     * static, it carries no implicit reference to the enclosing activity.
     */
    private static class ChartMarkerView extends MarkerView {

        private TextView contentView;

        public ChartMarkerView(Context context, int layoutResource) {
            super(context, layoutResource);
            contentView = (TextView) findViewById(R.id.text);
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }

        @Override
        public void refreshContent(Entry entry, Highlight highlight) {
            UiHelper.setTextViewText(contentView, entry.getData());
        }

        @Override
        public int getXOffset(float xpos) {
            // Centers the marker horizontally on the point, then moves it 24 px further left; e.g.
            // a 200 px wide marker gets -124.
            return -(getWidth() / 2) - 24;
        }

        @Override
        public int getYOffset(float ypos) {
            return 0;
        }
    }
}
