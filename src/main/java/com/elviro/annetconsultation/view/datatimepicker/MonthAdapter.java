/*
 * Offers Integer.MAX_VALUE month items, where position Integer.MAX_VALUE / 2 is the month of
 * baseDate and each step away is one month earlier or later. Each holder owns a DayAdapter for its
 * seven-column grid, rebound to a new month in onBindViewHolder. This adapter also holds the state
 * that all DayAdapters read: bookable dates, the day-click listener and the selected day.
 */
package com.elviro.annetconsultation.view.datatimepicker;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elviro.annetconsultation.yblxt.R;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MonthAdapter extends RecyclerView.Adapter<MonthAdapter.MonthViewHolder> {

    //基础日期
    private final Date baseDate = new Date();

    private List<Date>      appointmentDates;

    private OnDayClickListener  listener;

    private Calendar        selectedCalendar;

    public OnDayClickListener getOnDayClickListener() {
        return listener;
    }

    public Calendar getSelectedCalendar() {
        return selectedCalendar;
    }

    public class MonthViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;

        RecyclerView daysRecycler;

        DayAdapter dayAdapter;

        public MonthViewHolder(View itemView) {

            super(itemView);

            titleText = itemView.findViewById(R.id.tv_month);

            daysRecycler = itemView.findViewById(R.id.rv_days);

            daysRecycler.setLayoutManager(new GridLayoutManager(daysRecycler.getContext(), 7));

            daysRecycler.setHasFixedSize(true);

            // Each holder gets its own Calendar copy of baseDate, so no DayAdapter shares a
            // mutable today.
            Calendar calendar = Calendar.getInstance();

            calendar.setTime(baseDate);

            dayAdapter = new DayAdapter(calendar, MonthAdapter.this);

            daysRecycler.setAdapter(dayAdapter);

        }

    }

    @Override
    @NonNull
    public MonthViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View monthView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_data_time_picker_item_data, viewGroup, false);

        return new MonthViewHolder(monthView);

    }

    @Override
    public void onBindViewHolder(@NonNull MonthViewHolder holder, int position) {

        Calendar calendar = Calendar.getInstance();

        calendar.setTime(baseDate);

        //以中间位置为基础月份进行偏移
        calendar.add(Calendar.MONTH, position - Integer.MAX_VALUE / 2);

        // Calendar months start at 0, so 1 is added for the title.
        String dataString = calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月";

        holder.titleText.setText(dataString);

        // Day 1 lets DayAdapter read the weekday the month starts on.
        holder.dayAdapter.setMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);

    }

    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE;
    }

    //Getter and Setter------------------------------------------------------------------------->
    public void setAppointmentDates(List<Date> dates) {
        // No refresh is sent here; day cells pick up the new list when they are next bound.
        this.appointmentDates = dates;
    }

    public List<Date> getAppointmentDates() {
        return appointmentDates;
    }

    public void setOnDayClickListener(OnDayClickListener dayClickListener) {
        this.listener = dayClickListener;
    }

    public void setSelectedCalendar(Calendar dayCalendar) {
        this.selectedCalendar = dayCalendar;
    }

}
