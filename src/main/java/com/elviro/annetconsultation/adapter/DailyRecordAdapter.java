/*
 * Turns two lists of vital-sign records into one table column per calendar day for a RecyclerView.
 * updateRecords groups form and single records by their yyyy-MM-dd day and merges their fields, so
 * that a numeric value wins over a non-numeric one. It then sorts the days in ascending order and
 * fills in a hospital-day count from the stored patient's start time where none was recorded. It
 * also joins morning and evening blood pressure into one string. onBindViewHolder copies each
 * DayRecord's strings into a fixed-width column, and updateRecords does not notify the adapter
 * itself.
 */
package com.elviro.annetconsultation.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.ThreeSingle;
import com.elviro.annetconsultation.bean.ThreeSingleForm;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 每日体征表适配器 - 每项为一天的数据
 */
public class DailyRecordAdapter extends RecyclerView.Adapter<DailyRecordAdapter.TableViewHolder> {

    /**
     * Null until updateRecords runs; getItemCount treats null as empty. Each call rebuilds the
     * list from scratch.
     */
    private List<DayRecord> rows;

    /**
     * Either list may be null and is then skipped.
     */
    public void updateRecords(ArrayList<ThreeSingle> singleList, ArrayList<ThreeSingleForm> formList) {
        Map<String, DayRecord> dayMap = new HashMap<>();

        // 按天合并 formList（skinTest, stoolTimes等）
        if (formList != null) {
            for (ThreeSingleForm form : formList) {
                // Records whose date cannot be parsed are dropped.
                Date date = StringUtils.parseDateTime(form.getRecordDate());
                if (date == null) continue;
                // Locale.US keeps ASCII digits in the day key, so keys compare and sort reliably
                // as text.
                SimpleDateFormat dayFmt = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                String dayKey = dayFmt.format(date);

                // Records on the same day, at any time of day, merge into one DayRecord.
                DayRecord dr = dayMap.get(dayKey);
                if (dr == null) {
                    dr = new DayRecord();
                    dr.date = dayKey;
                    dayMap.put(dayKey, dr);
                }
                String stool = form.getStoolTimes();
                // Merge rule used for each field: a numeric value always overwrites, and a
                // non-numeric one only fills an empty slot. For example, "abc" then "5" gives "5",
                // "5" then "abc" keeps "5", and "3" then "5" gives "5".
                dr.stoolTimes = (isNumeric(stool) || dr.stoolTimes == null) ? stool : dr.stoolTimes;
                
                String u1 = form.getUrineVolume();
                dr.urineVolume = (isNumeric(u1) || dr.urineVolume == null) ? u1 : dr.urineVolume;

                String u2 = form.getUrineVolume();
                dr.urineVolumeSecond = (isNumeric(u2) || dr.urineVolumeSecond == null) ? u2 : dr.urineVolumeSecond;
                
                String bp1 = form.getAmBldPressure();
                // A reading such as "120/80" fails Float.valueOf. It therefore counts as
                // non-numeric: it only fills an empty slot, and it keeps that slot unless a later
                // value parses as a number.
                dr.amBldPressure = (isNumeric(bp1) || dr.amBldPressure == null) ? bp1 : dr.amBldPressure;
                
                String bp2 = form.getPmBldPressure();
                dr.pmBldPressure = (isNumeric(bp2) || dr.pmBldPressure == null) ? bp2 : dr.pmBldPressure;
                
                String w = form.getWeight();
                dr.weight = (isNumeric(w) || dr.weight == null) ? w : dr.weight;
                
                String st = form.getSkinTest();
                dr.skinTest = (isNumeric(st) || dr.skinTest == null) ? st : dr.skinTest;
                
                String oa = form.getOthersA();
                dr.othersA = (isNumeric(oa) || dr.othersA == null) ? oa : dr.othersA;
                
                String ob = form.getOthersB();
                dr.othersB = (isNumeric(ob) || dr.othersB == null) ? ob : dr.othersB;
            }
        }

        // 按天合并 singleList（days, afterOpsDays）
        if (singleList != null) {
            for (ThreeSingle single : singleList) {
                // Uses the same day map as the form loop, so a day can come from either list or
                // from both.
                Date date = StringUtils.parseDateTime(single.getRecordDate());
                if (date == null) continue;
                SimpleDateFormat dayFmt = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                String dayKey = dayFmt.format(date);

                DayRecord dr = dayMap.get(dayKey);
                if (dr == null) {
                    dr = new DayRecord();
                    dr.date = dayKey;
                    dayMap.put(dayKey, dr);
                }
                String aod = single.getAfterOpsDays();
                dr.afterOpsDays = (isNumeric(aod) || dr.afterOpsDays == null) ? aod : dr.afterOpsDays;

                String days = single.getDays();
                dr.days = (isNumeric(days) || dr.days == null) ? days : dr.days;
            }
        }

        // 转换为列表并按日期排序
        rows = new ArrayList<>(dayMap.values());
        // Comparing yyyy-MM-dd keys as strings gives chronological order, because the parts are
        // zero-padded and ordered year, month, day.
        Collections.sort(rows, new Comparator<DayRecord>() {
            @Override
            public int compare(DayRecord d1, DayRecord d2) {
                return d1.date.compareTo(d2.date);
            }
        });

        // 手动计算住院天数
        PatientBean patientBean = BeanJsonParser.loadObjectFromPrefs("patientBean", PatientBean.class);
        Date startDate = null;
        // Without a PatientBean stored under "patientBean", startDate stays null and no day count
        // is computed.
        if (patientBean != null) {
            startDate = com.elviro.annetconsultation.util.StringUtils.parseDateOnly(patientBean.getPatientStartTime());
        }
        for (int i = 0; i < rows.size(); i++) {
            DayRecord dr = rows.get(i);
            Date recordDate = com.elviro.annetconsultation.util.StringUtils.parseDateOnly(dr.date);
            int dayVal = -1;
            if (startDate != null && recordDate != null) {
                long diff = recordDate.getTime() - startDate.getTime();
                // Whole days, truncated toward zero. For example, a record 3 days after the start
                // gives dayDiff 3 and days "4", counting the start day as day 1. Records before
                // the start go negative and leave days blank.
                long dayDiff = diff / (1000 * 60 * 60 * 24);
                dayVal = (int) dayDiff;
            }

            // Only fills days when none was recorded; a recorded value is kept even if it is not
            // numeric.
            if (com.elviro.annetconsultation.util.StringUtils.isEmpty(dr.days) && dayVal > -1) {
                dr.days = String.valueOf(dayVal + 1);
            }
            
            // 合并血压
            if (!com.elviro.annetconsultation.util.StringUtils.isEmpty(dr.amBldPressure) && !com.elviro.annetconsultation.util.StringUtils.isEmpty(dr.pmBldPressure)) {
                // With both present, am becomes "am-pm", so "120/80" and "130/85" give
                // "120/80-130/85". With only pm present, pm is copied into am, because am is the
                // field bound to the pressure cell.
                dr.amBldPressure = dr.amBldPressure + "-" + dr.pmBldPressure;
            } else if (!com.elviro.annetconsultation.util.StringUtils.isEmpty(dr.pmBldPressure)) {
                dr.amBldPressure = dr.pmBldPressure;
            }
        }
    }

    /**
     * True for anything Float.valueOf accepts, such as "12", "3.5" or "NaN". False for null, empty
     * or other text, since any exception is caught.
     */
    private boolean isNumeric(String value) {
        try {
            Float.valueOf(value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 单天记录
     */
    private static class DayRecord {
        /**
         * Day key, and also the sort key for rows.
         */
        String date;              // 格式: yyyy-MM-dd
        String afterOpsDays;
        String days;              // 住院天数
        String stoolTimes;        // 大便次数
        String urineVolume;       // 输入量
        String urineVolumeSecond;
        String amBldPressure;     // 早间血压
        String pmBldPressure;     // 晚间血压
        String weight;            // 体重
        String skinTest;          // 皮肤试验
        String othersA;           // 其他项
        String othersB;           // 其他项
    }

    public class TableViewHolder extends RecyclerView.ViewHolder {
        private TextView dateView;
        private TextView daysView;
        private TextView afterOpsDaysView;
        private TextView stoolTimesView;
        private TextView urineVolumeView;
        private TextView bldPressureView;
        private TextView weightView;
        private TextView skinTestView;
        private TextView othersAView;
        private TextView othersBView;

        public TableViewHolder(View itemView) {
            super(itemView);
            // Forces each column to 90dp wide with content height, replacing the layout params set
            // at inflation.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(DialogUtils.dpToPxApp(90.0F), ViewGroup.LayoutParams.WRAP_CONTENT));

            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            daysView = (TextView) itemView.findViewById(R.id.tv_days);
            afterOpsDaysView = (TextView) itemView.findViewById(R.id.tv_after_ops_days);
            stoolTimesView = (TextView) itemView.findViewById(R.id.tv_stool_times);
            urineVolumeView = (TextView) itemView.findViewById(R.id.tv_input);
            bldPressureView = (TextView) itemView.findViewById(R.id.bld_pressure);
            weightView = (TextView) itemView.findViewById(R.id.tv_weight);
            skinTestView = (TextView) itemView.findViewById(R.id.tv_skin_test);
            othersAView = (TextView) itemView.findViewById(R.id.tv_others_a);
            othersBView = (TextView) itemView.findViewById(R.id.tv_others_b);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull TableViewHolder holder, int position) {
        // The pressure cell shows amBldPressure, which updateRecords has already combined with the
        // evening value.
        DayRecord dr = rows.get(position);

        UiHelper.setTextViewText(holder.dateView, dr.date);
        UiHelper.setTextViewText(holder.daysView, dr.days);
        UiHelper.setTextViewText(holder.afterOpsDaysView, dr.afterOpsDays);
        UiHelper.setTextViewText(holder.stoolTimesView, dr.stoolTimes);
        UiHelper.setTextViewText(holder.urineVolumeView, dr.urineVolume);
        UiHelper.setTextViewText(holder.bldPressureView, dr.amBldPressure);
        UiHelper.setTextViewText(holder.weightView, dr.weight);
        UiHelper.setTextViewText(holder.skinTestView, dr.skinTest);
        UiHelper.setTextViewText(holder.othersAView, dr.othersA);
        UiHelper.setTextViewText(holder.othersBView, dr.othersB);
    }

    @Override
    public int getItemCount() {
        return rows == null ? 0 : rows.size();
    }

    @NonNull
    @Override
    public TableViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates against the parent with attachToRoot false, because RecyclerView attaches the
        // view itself.
        return new TableViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_three_single_form, parent, false));
    }
}
