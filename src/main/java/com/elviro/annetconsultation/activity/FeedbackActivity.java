/*
 * Screen that only shows the feedback layout; all other behaviour comes from BaseActivity.
 */
package com.elviro.annetconsultation.activity;

import android.os.Bundle;

import com.elviro.annetconsultation.yblxt.R;

/**
 * 意见反馈页面
 */

public class FeedbackActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback);
    }
}
