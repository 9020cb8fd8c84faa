/*
 * Fills one month's seven-column grid with day cells, padded at the start with blank cells up to
 * the weekday of the 1st. The month comes from setMonth, called by MonthAdapter on each bind. The
 * bookable dates, the current selection and the click listener are read from the parent
 * MonthAdapter through a weak reference, so every month grid shares that state. A tap reports the
 * date and whether it is bookable; if it is bookable, the tap stores the selection and rebinds all
 * months.
 */
package com.elviro.annetconsultation.view.datatimepicker;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elviro.annetconsultation.yblxt.R;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DayAdapter extends RecyclerView.Adapter<DayAdapter.DayViewHolder> {

    //弱引用效果，方式内存泄露
    private WeakReference<MonthAdapter> pickerRef;

    //当前展示的月份
    private Calendar                    currentMonth;

    //今天
    private Calendar                    today;

    private List<Date>                  dates;

    DayAdapter(Calendar today, MonthAdapter picker) {
        // Set by setMonth to the 1st of the shown month, which the cell arithmetic below relies
        // on.
        currentMonth = Calendar.getInstance();
        this.today = today;
        pickerRef = new WeakReference<>(picker);
    }

    //判断该日期是否可以预约
    private boolean isSelectable(int year, int month, int day) {

        // A day before today is never bookable; any other day is bookable only if some allowed
        // date has the same year, month and day, whatever its time of day.
        int todayYear = today.get(Calendar.YEAR);
        int todayMonth = today.get(Calendar.MONTH);
        int todayDay = today.get(Calendar.DAY_OF_MONTH);

        if (year < todayYear) return false;

        if (year == todayYear) {

            if (month < todayMonth) return false;

            if (month == todayMonth) {

                if (day < todayDay) return false;

            }

        }

        List<Date> dates = getAppointmentDates();

        if (dates == null) return false;

        for (Date date : dates) {

            Calendar calendar = Calendar.getInstance();

            calendar.setTime(date);

            int selectYear = calendar.get(Calendar.YEAR);

            int selectMonth = calendar.get(Calendar.MONTH);

            int selectDay = calendar.get(Calendar.DAY_OF_MONTH);

            if (selectYear == year && month == selectMonth && day == selectDay) return true;

        }

        return false;

    }

    void setMonth(int year, int month, int day) {

        currentMonth.set(year, month, day);

        //提醒刷新列表
        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {

        // Cell count is the days in the month plus leading blanks, where DAY_OF_WEEK runs from 1
        // for Sunday: a 31-day month starting on Wednesday (4) gives 31 + 3 = 34 cells.
        return currentMonth.getActualMaximum(Calendar.DAY_OF_MONTH) + currentMonth.get(Calendar.DAY_OF_WEEK) - 1;

    }

    @NonNull
    @Override
    public DayViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View dayView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_data_time_picker_item_day, viewGroup, false);

        return new DayViewHolder(dayView);

    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull DayViewHolder holder, int position) {

        // Turns a cell position into a day number: with a Wednesday start (4), positions 0 to 2
        // give -2 to 0 and show blank, and position 3 gives day 1.
        int day = position - currentMonth.get(Calendar.DAY_OF_WEEK) + 2;

        if (day <= 0) {

            holder.dayText.setText("");

        } else {

            holder.dayText.setText("" + day);

         }

         boolean selected = false;

        MonthAdapter picker = pickerRef.get();

        if (pickerRef != null) {

            Calendar calendar = picker.getSelectedCalendar();

            if (calendar != null && calendar.get(Calendar.YEAR) == currentMonth.get(Calendar.YEAR) && calendar.get(Calendar.MONTH) == currentMonth.get(Calendar.MONTH) && calendar.get(Calendar.DAY_OF_MONTH) == day) {

                holder.dayText.setBackgroundResource(R.drawable.shape_select_time);

                selected = true;

            }


        }

        // Holders are reused, so an unselected cell must reset its background.
        if (!selected) holder.dayText.setBackgroundColor(Color.WHITE);

        //当日是否可以预约，和点击效果
        int year = currentMonth.get(Calendar.YEAR);

        int month = currentMonth.get(Calendar.MONTH);

        boolean  selectable = isSelectable(year, month ,day);

        if (selectable) {

            holder.dayText.setTextColor(0xDE000000);

        } else {

            holder.dayText.setTextColor(0x33000000);

        }

        //当天文字颜色
        int todayYear = today.get(Calendar.YEAR);
        int todayMonth = today.get(Calendar.MONTH);
        int todayDay = today.get(Calendar.DAY_OF_MONTH);

        // Today's color overrides the bookable color, and the selected color (white) overrides
        // both.
        if (year == todayYear && month == todayMonth && day == todayDay) holder.dayText.setTextColor(0xDE0099EE);

        if (selected) holder.dayText.setTextColor(Color.WHITE);

        // The click reads the year, month, day and bookable flag worked out at bind time; for a
        // blank cell the day is 0 or less, which Calendar's lenient set rolls back into the
        // previous month.
        holder.itemView.setOnClickListener((view) -> {

            if (pickerRef == null) return;

            MonthAdapter content = pickerRef.get();

            if (content == null) return;

            OnDayClickListener click = content.getOnDayClickListener();

            Calendar dayCalendar = Calendar.getInstance();

            // The time of day from getInstance is kept, so only year, month and day match the
            // shown cell.
            dayCalendar.set(year, month, day);

            if (click != null) click.onDayClick(selectable, dayCalendar.getTime());

            if (selectable) {

                content.setSelectedCalendar(dayCalendar);

                // Notifying the parent MonthAdapter rebinds every visible month, so the earlier
                // highlight clears even when it was in another month.
                content.notifyDataSetChanged();

            }

        });

    }

    private List<Date> getAppointmentDates() {

        // The allowed list is read from the picker on each call, so later setAppointmentDates calls
        // reach this adapter; the last list read is kept for when the picker is gone.
        MonthAdapter picker = pickerRef.get();

        // Once the picker is gone, the last list read is returned.
        if (picker == null) return dates;

        dates = picker.getAppointmentDates();

        return dates;

    }

    class DayViewHolder extends RecyclerView.ViewHolder {

        TextView dayText;

        DayViewHolder(View itemView) {
            super(itemView);
            dayText = itemView.findViewById(R.id.tv_day);
        }

    }

}
