/*
 * A vertical month calendar built from a RecyclerView that MonthAdapter fills with an effectively
 * endless list of months. The list starts at position Integer.MAX_VALUE / 2, which MonthAdapter
 * shows as the current month, and ScrollSnapListener lines up a month with the top when scrolling
 * stops. The public methods pass the selection, the bookable dates and the day-click listener
 * straight through to the adapter.
 */
package com.elviro.annetconsultation.view.datatimepicker;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.elviro.annetconsultation.yblxt.R;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AnnetDatePicker extends LinearLayout {

    private RecyclerView recyclerView;

    private MonthAdapter adapter;

    public AnnetDatePicker(Context context) {
        super(context);
        // The adapter is created before initView because initView attaches it to the list.
        adapter = new MonthAdapter();
        initView(context);
    }

    public AnnetDatePicker(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        adapter = new MonthAdapter();
        initView(context);
    }

    public AnnetDatePicker(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        adapter = new MonthAdapter();
        initView(context);
    }

    private void initView(Context context) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Returning early leaves recyclerView null while the adapter still works for the getters
        // and setters.
        if (inflater == null) return;

        View contentView = inflater.inflate(R.layout.view_data_time_picker, this);

        if (contentView == null) return;

        recyclerView = contentView.findViewById(R.id.rv_data);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        recyclerView.setNestedScrollingEnabled(false);

        // The middle position is offset 0 in MonthAdapter.onBindViewHolder, so the list opens on
        // the month of the adapter's base date.
        recyclerView.scrollToPosition(Integer.MAX_VALUE / 2);

        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new ScrollSnapListener());

    }

    //对外接口-------------------------------------------------------------------
    //获取选中的日期
    public Calendar getSelectDate() {

        // Returns null until a bookable day has been tapped.
        return adapter.getSelectedCalendar();

    }

    //设置允许预约的日期
    public void setAppointmentAllowed(List<Date> dates) {

        adapter.setAppointmentDates(dates);

    }

    //daySelectListener
    public void setOnDayClickListener(OnDayClickListener listener) {

        if (adapter != null) adapter.setOnDayClickListener(listener);

    }

}
