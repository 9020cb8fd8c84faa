/*
 * Drives a verification-code button: while counting it shows the remaining seconds on a gray,
 * unclickable view, and when done it restores the retry text, the blue background and clicking.
 */
package com.elviro.annetconsultation.util;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.elviro.annetconsultation.yblxt.R;

public class CodeCountDownTimer extends CountDownTimer {
    private TextView textView;

    public CodeCountDownTimer(TextView textView, long millisInFuture,
                              long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
    }

    @Override
    public void onFinish() {
        textView.setText("重新获取");
        textView.setClickable(true);
        textView.setBackgroundResource(R.drawable.shape_identify_blue);

    }

    @Override
    public void onTick(long l) {
        textView.setClickable(false);
        // Integer division drops the fraction, e.g. 59900 ms left shows 59.
        textView.setText(l / 1000 + "");
        textView.setBackgroundResource(R.drawable.shape_identify_gray);
    }
}
