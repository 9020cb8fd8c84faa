/*
 * Turns ThreeSingleFormItem records into a table with one entry per calendar day and one cell per
 * item name, plus date and hospital-day columns. loadItems groups values under a yyyy-MM-dd day
 * key, grows the shared column list and sorts the keys. createCells builds one TextView per
 * column, both for each day's 90dp-wide vertical strip and for the header that fillHeaderRow
 * fills, so header and data follow the same column order. loadItems must run before holders are
 * created and before fillHeaderRow, because createCells fixes the cell count when it runs.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.ThreeSingleFormItem;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TimelineTableAdapter extends RecyclerView.Adapter<TimelineTableAdapter.TimelineTableViewHolder> {

    /**
     * Keeps first-seen order, and addColumn keeps it free of duplicates. onBindViewHolder matches
     * cell i to column i in this order.
     */
    private List<String> columnNames = new ArrayList<>();
    /**
     * Maps a day key to a map of column name to value. Each day map also holds its date and
     * hospital-day entries.
     */
    private HashMap<String, HashMap<String, String>> rows = new HashMap<>();

    @Override
    public void onBindViewHolder(@NonNull TimelineTableViewHolder holder, int position) {
        // sortedKeys is set only by loadItems. Before that, rows is empty and getItemCount is 0,
        // so binding does not happen.
        String rowKey = sortedKeys.get(position);
        HashMap<String, String> rowMap = rows.get(rowKey);
        for (int i = 0; i < columnNames.size(); i++) {
            String columnText = rowMap.get(columnNames.get(i));
            UiHelper.setTextViewText(holder.cellViews.get(i), columnText);
        }
    }


    public void fillHeaderRow(LinearLayoutCompat layout) {
        createCells(layout);
        for (int i = 0; i < columnNames.size(); i++) {
            UiHelper.setTextViewText((TextView) layout.getChildAt(i), columnNames.get(i));
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @NonNull
    @Override
    public TimelineTableViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LinearLayoutCompat layout = new LinearLayoutCompat(context);
        layout.setOrientation(LinearLayoutCompat.VERTICAL);
        Drawable dividerLine = ContextCompat.getDrawable(parent.getContext(), R.drawable.shape_common_line_gray);
        layout.setDividerDrawable(dividerLine);
        layout.setShowDividers(LinearLayoutCompat.SHOW_DIVIDER_BEGINNING | LinearLayoutCompat.SHOW_DIVIDER_MIDDLE | LinearLayoutCompat.SHOW_DIVIDER_END);
        layout.setLayoutParams(new ViewGroup.LayoutParams(DialogUtils.dpToPxApp(90.0F), ViewGroup.LayoutParams.WRAP_CONTENT));
        return new TimelineTableViewHolder(layout);
    }

    private List<String> sortedKeys;


    /**
     * Adds to the rows and columns already held instead of replacing them, so a second call merges
     * its days with the first. A null list only re-sorts the existing keys.
     */
    public void loadItems(ArrayList<ThreeSingleFormItem> items) {
        if (items != null) {
            Date patientStartDate = null;
            // The patient start date comes from a PatientBean saved in preferences under
            // "patientBean". Without it, no day offset is computed.
            PatientBean patientBean = BeanJsonParser.loadObjectFromPrefs("patientBean", PatientBean.class);
            if (patientBean != null) {
                patientStartDate = StringUtils.parseDateOnly(patientBean.getPatientStartTime());
            }
            for (ThreeSingleFormItem item : items) {
                // 跳过空值
                if (StringUtils.isEmpty(item.getItemValue())) {
                    continue;
                }
                SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                Date date = StringUtils.parseDateTime(item.getRecordDate());
                // parseDateTime may return null; such a record has no day to go in, so skip it.
                if (date == null) {
                    continue;
                }
                // The zero-padded yyyy-MM-dd form makes string order match date order, which the
                // sort at the end relies on.
                String rowKey = fmt.format(date);
                HashMap<String, String> rowMap = rows.get(rowKey);
                // The first record of a day creates its row with the date and hospital-day
                // entries. On a fresh adapter this makes 日期 and 住院天数 the first two columns.
                if (rowMap == null) {
                    rowMap = new HashMap<>();
                    String dateKey = "日期";
                    rowMap.put(dateKey, rowKey);
                    rows.put(rowKey, rowMap);
                    addColumn(dateKey);
                    int hospitalDays = -1;
                    if (patientStartDate != null && date != null) {
                        // The millisecond difference is divided by one day and truncates toward
                        // zero. A record 2.5 days after the start gives 2, and the increment below
                        // makes it 3. With no start date the value stays -1 and becomes 0.
                        hospitalDays = (int) ((date.getTime() - patientStartDate.getTime()) / (60 * 60 * 24 * 1000));
                    }
                    hospitalDays++;
                    String daysKey = "住院天数";
                    rowMap.put(daysKey, String.valueOf(hospitalDays));
                    addColumn(daysKey);
                }
                String key = item.getItemName();
                // A later record with the same item name on the same day overwrites the earlier
                // value.
                rowMap.put(key, item.getItemValue());
                addColumn(key);
            }
        }
        sortedKeys = new ArrayList<>(rows.keySet());
        Collections.sort(sortedKeys, String::compareTo);
    }

    private void addColumn(String columnName) {
        if (!columnNames.contains(columnName)) {
            columnNames.add(columnName);
        }
    }

    public class TimelineTableViewHolder extends RecyclerView.ViewHolder {

        private List<TextView> cellViews;

        public TimelineTableViewHolder(LinearLayoutCompat itemView) {
            super(itemView);
            cellViews = createCells(itemView);
        }
    }

    public List<TextView> createCells(LinearLayoutCompat layout) {
        List<TextView> cells = new ArrayList<>();
        // Existing children are removed first, so calling this again on the same layout rebuilds
        // it with the current columns. Each cell is 32dp tall with centered text.
        layout.removeAllViews();
        for (int i = 0; i < columnNames.size(); i++) {
            TextView textView = new TextView(layout.getContext());
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DialogUtils.dpToPxApp(32.0F)));
            textView.setGravity(Gravity.CENTER);
            cells.add(textView);
            layout.addView(textView);
        }
        return cells;
    }


}
