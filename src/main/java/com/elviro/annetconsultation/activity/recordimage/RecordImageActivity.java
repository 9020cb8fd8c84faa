/*
 * Hosts the record image screen and hands its logic to RecordImagePresenterImpl. It sets up the
 * title bar with a back icon and a right-hand text that toggles select mode. It sends every click
 * to the presenter. It changes that text when the presenter reports a mode change. The back key
 * also goes through the presenter, so the caller receives the edited image types.
 */
package com.elviro.annetconsultation.activity.recordimage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;

import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

public class RecordImageActivity extends MVPBaseActivity<RecordImageView, RecordImagePresenterImpl> implements
        RecordImageView, View.OnClickListener {

    /**
     * Also receives clicks from the title, delete and add-to layouts, because bindView registers
     * this activity as their listener.
     */
    @Override
    public void onClick(View v) {
        presenter.onClick(v);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_image);

        setupTitleBar();
        // bindView must come first: loadData writes to titleText and the grid adapter, and
        // bindView is what finds them.
        presenter.bindView(this);
        presenter.loadData();
    }

    private void setupTitleBar() {
        initHeadViews();
        titleBarView.setBackgroundResource(R.color.common_bg_gray);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        rightIcon.setVisibility(View.GONE);

        rightText.setVisibility(View.VISIBLE);
        rightText.setText(StringUtils.getStringResource(R.string.record_select));
        rightText.setTextColor(getResources().getColor(R.color.common_font_blue));

        titleText.setText(StringUtils.getStringResource(R.string.record_photo));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backIcon.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }

    /**
     * Called by the presenter after each toggle: the text reads cancel while selecting and select
     * otherwise.
     */
    @Override
    public void updateSelectText(boolean inSelectMode) {
        rightText.setText(StringUtils.getStringResource(
                inSelectMode
                        ? R.string.annet_cancel
                        : R.string.record_select));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result is set and finish requested before the default back handling runs.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            presenter.finishWithResult();
        }
        return super.onKeyDown(keyCode, event);
    }
}
