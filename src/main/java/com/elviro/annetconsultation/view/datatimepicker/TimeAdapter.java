/*
 * Lists the shifts of one date and keeps a single selected row by its index. A tap moves the
 * selection and rebinds only the old and new rows. Each row shows the shift type and its begin and
 * end times, with the highlight drawn on the selected row. DateTimePopup reads the choice through
 * getSelectedShift when confirm is pressed.
 */
package com.elviro.annetconsultation.view.datatimepicker;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.dictionary.ScheduledShift;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class TimeAdapter extends RecyclerView.Adapter<TimeAdapter.TimeViewHolder> {

    private List<ScheduledShift> shifts;

    /**
     * -1 means no row is selected.
     */
    private int                 selectedIndex = -1;

    @Override
    public int getItemCount() {

        return shifts == null ? 0 : shifts.size();

    }

    public class TimeViewHolder extends RecyclerView.ViewHolder {

        private TextView        timeText;

        public TimeViewHolder(View itemView) {

            super(itemView);

            itemView.setOnClickListener( (view) -> {

                // The tag holds the position set in onBindViewHolder, so a recycled row reports
                // its current index.
                int index = (int) view.getTag();

                if (index == selectedIndex) return;

                int old = selectedIndex;

                selectedIndex = index;

                // Rebinding the old and new rows moves the highlight without refreshing the whole
                // list.
                if (old != -1) notifyItemChanged(old);

                notifyItemChanged(selectedIndex);

            });

            timeText = itemView.findViewById(R.id.tv_time);

        }

    }

    @NonNull
    @Override
    public TimeViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View timeView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_data_time_picker_item_time, viewGroup, false);
        return new TimeViewHolder(timeView);
    }

    //Getter and Setter ---------------------------------------------->

    public void setShifts(List<ScheduledShift> shifts) {
        this.shifts = shifts;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull TimeViewHolder holder, int position) {

        holder.itemView.setTag(position);

        ScheduledShift shift = shifts.get(position);

        TextView timeText = holder.timeText;

        // Shifts with missing times show no text.
        if (shift == null || shift.getBeginTime() == null || shift.getEndTime() == null) {

            timeText.setText("");

        } else {

            String begin = shift.getBeginTime();
            String end = shift.getEndTime();

            try {

                // Keeps the text from the first space up to three characters before the end, so a
                // value like "<date> 08:30:00" gives " 08:30" with the space kept; a value with no
                // space makes substring throw, and the row keeps its earlier text.
                begin = begin.substring(begin.indexOf(' '), begin.length() - 3);
                end = end.substring(end.indexOf(' '), end.length() - 3);

                String text = shift.getTypeName() + "\n" + begin + "-" + end;

                timeText.setText(text);

            } catch (Exception e) {

                //do nothing is ok

            }

        }

        if (position == selectedIndex) {

            timeText.setBackgroundResource(R.drawable.shape_time_is_select);

            timeText.setTextColor(ContextCompat.getColor(timeText.getContext(), R.color.white));

        } else {

            timeText.setBackgroundResource(R.drawable.shape_teme_is_appointment);

            timeText.setTextColor(ContextCompat.getColor(timeText.getContext(), R.color.blue));

        }

    }

    //获取当前选择的班次
    public ScheduledShift getSelectedShift() {

        // Returns null when nothing is selected or the index is past the end of the current list.
        if (selectedIndex == -1 || selectedIndex >= shifts.size()) return null;

        return shifts.get(selectedIndex);

    }

}
