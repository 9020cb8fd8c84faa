/*
 * Edits the account summary text. The incoming value arrives in the strAccountSummary extra and
 * pre-fills the EditText. It is returned to the caller under the same key with result code 1005.
 * The right-hand title text acts as the submit button and is visible only while the field is
 * non-empty. Back and submit both read the current text and return it. Empty text sets no result,
 * and only back can close the screen in that case.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

public class AccountSummaryWriteActivity extends BaseActivity implements
        View.OnClickListener {

    private String summary;
    private EditText contentEditText;

	/**
	 * Reads the summary passed in by the caller. It must run before initViews, which uses it to
	 * pre-fill the field.
	 */
	private void registerReceivers() {
		Intent intent = getIntent();
		summary = intent.getStringExtra("strAccountSummary");
	}

	private void initViews() {
		initHeadViews();
		titleBarView.setBackgroundResource(R.color.common_base_head);
		backIcon.setImageResource(R.drawable.annet_nav_back_black);
		rightIcon.setVisibility(View.GONE);
        rightText.setVisibility(View.INVISIBLE);
		titleText.setText(StringUtils.getStringResource(R.string.account_summary));
		titleText.setTextColor(getResources().getColor(R.color.common_font_black));
		backIcon.setOnClickListener(this);
        rightText.setOnClickListener(this);
        contentEditText = (EditText) findViewById(R.id.et_account_summary_write);
            // The watcher is attached before setText, so a pre-filled value also fires
            // afterTextChanged and reveals the submit text.
            contentEditText.addTextChangedListener(textWatcher);
            if (!StringUtils.isEmpty(summary)) {
                contentEditText.setText(summary);
            }
        }

        private TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isEmpty(s.toString())) {
                    // 内容为空，不能提交
                    rightText.setVisibility(View.INVISIBLE);
                } else {
                    // 内容不为空，能提交
                    rightText.setVisibility(View.VISIBLE);
                }
            }
        };

        /**
         * Sets result 1005 and finishes only for non-empty text. For empty text nothing happens,
         * so no result is set.
         */
        private void returnResult(String summary) {
            if (!StringUtils.isEmpty(summary)) {
                Intent intent = new Intent();
                intent.putExtra("strAccountSummary", summary);
                setResult(1005, intent);
                finish();
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_basehead_back:
                    summary = contentEditText.getText().toString();
                    returnResult(summary);
                    // Back always closes the screen, whether or not returnResult has already
                    // finished it with a result.
                    finish();
                    break;
                case R.id.tv_basehead_right_text:    // 提交个人简介
                    summary = contentEditText.getText().toString();
                    returnResult(summary);
                    break;
            }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_account_summary_write);

            registerReceivers();
            initViews();
        }
}
