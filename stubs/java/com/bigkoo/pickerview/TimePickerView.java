// Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview): a date/time picker shown as
// a dialog of framework NumberPickers (the columns its Type names); confirming reports the chosen Date.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
    public enum Type {
        ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN, YEAR_MONTH
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};
    private static final String[] LABELS = {"年", "月", "日", "时", "分"};

    private final Context context;
    private final boolean[] shown;
    private int startYear = 1900;
    private int endYear = 2100;
    private Date time = new Date();
    private boolean cyclic;
    private boolean cancelable = true;
    private String title;
    private int textSize;
    private OnTimeSelectListener listener;
    private AlertDialog dialog;

    public TimePickerView(Context context, Type type) {
        this.context = context;
        switch (type) {
            case YEAR_MONTH_DAY: shown = new boolean[]{true, true, true, false, false}; break;
            case HOURS_MINS: shown = new boolean[]{false, false, false, true, true}; break;
            case MONTH_DAY_HOUR_MIN: shown = new boolean[]{false, true, true, true, true}; break;
            case YEAR_MONTH: shown = new boolean[]{true, true, false, false, false}; break;
            default: shown = new boolean[]{true, true, true, true, true};
        }
    }

    public void setRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
    }

    public void setTime(Date time) {
        this.time = time == null ? new Date() : time;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        final Calendar cal = Calendar.getInstance();
        cal.setTime(time);
        int[] min = {startYear, 1, 1, 0, 0};
        int[] max = {endYear, 12, 31, 23, 59};
        LinearLayout row = new LinearLayout(context);
        final NumberPicker[] pickers = new NumberPicker[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) {
            if (!shown[i]) {
                continue;
            }
            int value = cal.get(FIELDS[i]) + (i == 1 ? 1 : 0);
            pickers[i] = new NumberPicker(context);
            pickers[i].setMinValue(min[i]);
            pickers[i].setMaxValue(max[i]);
            pickers[i].setValue(Math.max(min[i], Math.min(max[i], value)));
            pickers[i].setWrapSelectorWheel(cyclic);
            pickers[i].setContentDescription(LABELS[i]);
            row.addView(pickers[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(row)
                .setCancelable(cancelable)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, which) -> {
                    int day = cal.get(Calendar.DAY_OF_MONTH);
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.DAY_OF_MONTH, 1);
                    for (int i = 0; i < FIELDS.length; i++) {
                        if (pickers[i] == null) {
                            continue;
                        }
                        if (i == 2) {
                            day = pickers[i].getValue();
                        } else {
                            cal.set(FIELDS[i], pickers[i].getValue() - (i == 1 ? 1 : 0));
                        }
                    }
                    // The day column always runs from 1 to 31 whatever the month, while the
                    // library narrows it to the month's length. On confirm, a day past the month's
                    // end is cut to the month's last day: day 31 with February 2023 gives the
                    // 28th.
                    cal.set(Calendar.DAY_OF_MONTH, Math.min(day, cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
                    time = cal.getTime();
                    if (listener != null) {
                        listener.onTimeSelect(time);
                    }
                })
                .show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }
}
