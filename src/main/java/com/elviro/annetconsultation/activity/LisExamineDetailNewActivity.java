/*
 * Hosts LisExamineDetailFragment in the fl_lis_examine frame and hands it the launching intent's
 * extras unchanged as its arguments. onCreate sets the layout first so the frame exists. It adds
 * the fragment only on a fresh start, because after recreation the fragment manager restores the
 * one already added, and adding again would stack a second copy.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.elviro.annetconsultation.fragment.LisExamineDetailFragment;
import com.elviro.annetconsultation.yblxt.R;

/**
 * 实验数据详情容器
 */

public class LisExamineDetailNewActivity extends BaseActivity {

    /** 获取Fragment容器布局 */
    private void registerReceivers() {
        FrameLayout contentLayout = (FrameLayout) findViewById(R.id.fl_lis_examine);

    }

    /** 装入Fragment */
    private void loadFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment examineFragment = new LisExamineDetailFragment();
        Bundle extras = null;

        Intent intent = getIntent();
        // Without an intent, nothing is added and the frame stays empty.
        if (intent == null) {
            return;
        }
        extras = intent.getExtras();

        transaction.add(R.id.fl_lis_examine, examineFragment);

        // Arguments are set before commit, so the fragment can read them when it is created.
        examineFragment.setArguments(extras);

        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_lis_examine);

        registerReceivers();
        if (savedInstanceState == null) {
            loadFragment();
        }
    }
}
