/*
 * A bottom popup for booking that moves through two steps: a date picker, then a list of shifts
 * for the chosen date. setSchedule takes shifts keyed by "yyyy-MM-dd" strings and parses the keys
 * into the picker's bookable dates, so it should be called before the user picks a day. Tapping a
 * bookable day writes the date into dateText, swaps to the time panel and loads that date's shifts
 * into TimeAdapter. Confirm passes the selected shift, or null, to the listener. show dims the
 * activity window and dismiss restores it.
 */
package com.elviro.annetconsultation.view.datatimepicker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.dictionary.ScheduledShift;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class DateTimePopup extends PopupWindow {

    //日期选择组件
    private AnnetDatePicker             datePicker;

    //时间选择栏
    private TimeAdapter                 timeAdapter;

    //时间列表
    private RecyclerView                timeRecycler;

    //时间选择容器
    private LinearLayout                timePanel;

    //确定按钮
    private Button                      confirmButton;

    //关闭按钮
    private ImageView                   closeIcon;

    private TextView                    dateText;

    private OnTimeSelectListener        listener;

    /**
     * Keys must use the same "yyyy-MM-dd" format as the day-click lookup, or no shifts are found.
     */
    private HashMap<String, List<ScheduledShift>> scheduleMap;

    private View                        contentView;

    private Activity                    activity;

    public DateTimePopup(Activity activity) {

        super(activity);

        this.activity = activity;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        contentView = inflater.inflate(R.layout.layout_date_time_select, null);

        initViews(contentView);

        setContentView(contentView);

        setupWindow();

    }

    @SuppressLint("SetTextI18n")
    private void initViews(@NonNull View contentView) {

        dateText = contentView.findViewById(R.id.tv_tip_date);

        // Tapping the date text goes back from the time step to the date step.
        dateText.setOnClickListener( (v) -> {

            datePicker.setVisibility(View.VISIBLE);

            timePanel.setVisibility(View.GONE);

        });

        TextView title = contentView.findViewById(R.id.tv_title_tip);

        closeIcon = contentView.findViewById(R.id.iv_close);

        closeIcon.setOnClickListener( (v) -> {

            dismiss();

        });

        datePicker = contentView.findViewById(R.id.date_date_picker);

        datePicker.setVisibility(View.VISIBLE);

        // This handler uses timePanel and timeAdapter, which are assigned further down; it only
        // runs on a click, by which time both are set.
        datePicker.setOnDayClickListener( (selectable, date) -> {

            if (selectable) {

                // Locale.US keeps the formatted digits in the same form as the schedule keys.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

                String dateString = simpleDateFormat.format(date);

                dateText.setText(dateString);

                datePicker.setVisibility(View.GONE);

                timePanel.setVisibility(View.VISIBLE);

                // With no schedule the time panel still shows, but the shift list keeps its
                // earlier content.
                if (scheduleMap == null) return;

                // A date with no key gives null, which TimeAdapter counts as zero items.
                List<ScheduledShift> shifts = scheduleMap.get(dateString);

                timeAdapter.setShifts(shifts);

                timeAdapter.notifyDataSetChanged();

            }

        });

        timePanel = contentView.findViewById(R.id.ll_time_picker);

        timePanel.setVisibility(View.GONE);

        timeRecycler = contentView.findViewById(R.id.rv_time_picker);

        timeRecycler.setLayoutManager(new LinearLayoutManager(activity));

        timeAdapter = new TimeAdapter();

        timeRecycler.setAdapter(timeAdapter);

        confirmButton = contentView.findViewById(R.id.btn_confirm);

        confirmButton.setOnClickListener((v) -> {

            onConfirm();

        });

    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Restores the full window alpha that show lowered to 0.3.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();

        lp.alpha = 1;

        activity.getWindow().setAttributes(lp);

    }

    private void onConfirm() {

        // The shift is null when none is selected; the popup stays open after the listener is
        // called.
        ScheduledShift scheduledShift = timeAdapter.getSelectedShift();

        if (listener != null) {

            listener.onTimeSelected(scheduledShift);

        }

    }

    private void setupWindow() {

        DisplayMetrics display = new DisplayMetrics();

        activity.getWindowManager().getDefaultDisplay().getMetrics(display);

        setWidth(display.widthPixels);

        // The height is fixed at 370 dp, converted to pixels, and the width is the full display
        // width.
        setHeight(DialogUtils.dpToPxApp(370.0F));

        setFocusable(true);

        setOutsideTouchable(false);

        setBackgroundDrawable(new ColorDrawable());

        // This later call overrides the false set above, so outside touches are enabled.
        this.setOutsideTouchable(true);

        setAnimationStyle(R.style.AnimUp);

    }

    public void setListener(OnTimeSelectListener listener) {

        this.listener = listener;

    }

    public void setSchedule(HashMap<String, List<ScheduledShift>> scheduleMap) {

        this.scheduleMap = scheduleMap;

        // A null or empty map leaves the picker's bookable dates as they were before.
        if (scheduleMap == null || scheduleMap.size() == 0) return;

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        Set<String> set = scheduleMap.keySet();

        ArrayList<Date> dates = new ArrayList<>();

        for (String s : set) {

            // Empty keys are skipped, and keys that fail to parse are logged and left out of the
            // bookable list.
            if (s == null || s.isEmpty()) continue;

            try {

                dates.add(dateFormat.parse(s));

            } catch (ParseException e) {

                e.printStackTrace();

            }

        }

        datePicker.setAppointmentAllowed(dates);

    }

    public void show() {

        // Each show anchors the popup at the bottom of the activity and resets it to the date
        // step.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        datePicker.setVisibility(View.VISIBLE);

        timePanel.setVisibility(View.GONE);

        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();

        lp.alpha = 0.3f;

        activity.getWindow().setAttributes(lp);

    }

    public interface OnTimeSelectListener {

        void onTimeSelected (ScheduledShift shift);

    }

}
