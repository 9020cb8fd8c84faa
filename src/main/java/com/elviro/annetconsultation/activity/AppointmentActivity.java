/*
 * Shows a date picker and a time picker set to the current date and time, with two labels that
 * echo the picked values as they change. Both the confirm and close buttons show a toast and
 * finish the screen.
 */
package com.elviro.annetconsultation.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.Calendar;

public class AppointmentActivity extends BaseActivity implements View.OnClickListener{

    private TextView confirmButton;
    private TextView dateView;
    private DatePicker datePicker;
    private ImageView closeButton;
    private TimePicker timePicker;
    private TextView timeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_time_picker);
        registerReceivers();
    }

    /**
     * Reads today's date and time once from Calendar, and uses them both for the initial labels
     * and as the date picker's start value.
     */
    private void registerReceivers() {

        timeView = (TextView) findViewById(R.id.tv_appointment_time);
        dateView = (TextView) findViewById(R.id.tv_appointment_date);
        confirmButton = (TextView) findViewById(R.id.tv_appointment_define);
        closeButton = (ImageView) findViewById(R.id.iv_appointment_close_black);
        datePicker = (DatePicker) findViewById(R.id.date_picker);
        timePicker = (TimePicker) findViewById(R.id.time_picker);

        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        final Calendar calendar = Calendar.getInstance();

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY );// 24小时制
        int minute = calendar.get(Calendar.MINUTE);

        // Calendar and DatePicker months start at 0, hence the +1: March is 2 and is shown as 3.
        dateView.setText(year + "年" + (month+1) + "月" + day+ "日");

        timePicker.getContext();

        timeView.setText(hour + ":" + minute);
        // init sets the start date and registers the listener in one call; the listener rewrites
        // the date label with the same +1 month rule.
        datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int year, int month, int day) {
                dateView.setText(year + "年" + (month+1) + "月" + day+ "日");
            }
        });

       // The hour arrives as 0-23 and the minute as a plain number, and both are written as
       // hour:minute.
       timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int hour, int minute) {

                timeView.setText(hour + ":" + minute);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_appointment_define:
                ToastUtils.showShortToast("点击确定");
                this.finish();
                break;
            case R.id.iv_appointment_close_black:
                ToastUtils.showShortToast("点击取消");
                this.finish();
                break;
        }
    }
}
