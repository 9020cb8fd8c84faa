/*
 * Edits a single text value passed in under the intent extra "strAccountExpert". The current value
 * fills the EditText. The header's right text acts as a save action and is visible only while the
 * field is non-empty. Saving returns the text under the same extra key with result code 1003 and
 * closes the screen; empty text sets no result.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.yblxt.R;

public class AccountExpertWriteActivity extends BaseActivity implements View.OnClickListener {
    private String expertText;
    private EditText contentEditText;

    /**
     * getStringExtra returns null when the extra is absent. This must run before initViews, which
     * uses expertText to pre-fill the field.
     */
    private void registerReceivers() {
        // 取出intent封装的数据
        expertText = getIntent().getStringExtra("strAccountExpert");
    }

    private void initViews() {
        initHeadViews();
        titleBarView.setBackgroundResource(R.color.common_base_head);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        rightIcon.setVisibility(View.GONE);
        // Starts hidden; afterTextChanged is what shows it once the field holds text.
        rightText.setVisibility(View.INVISIBLE);
        titleText.setText(StringUtils.getStringResource(R.string.accout_expert));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backIcon.setOnClickListener(this);
        rightText.setOnClickListener(this);
        contentEditText = (EditText) findViewById(R.id.et_account_expert_write);
        // The watcher is attached before setText below, so pre-filling fires afterTextChanged and
        // the save text becomes visible for a non-empty starting value.
        contentEditText.addTextChangedListener(textWatcher);
        if (!StringUtils.isEmpty(expertText)) {
            contentEditText.setText(expertText);
        }

    }

    /**
     * An overload of the framework setResult. For non-empty text it sets result code 1003 with the
     * text under "strAccountExpert" and finishes. For empty text it does nothing, so the screen
     * stays open.
     */
    private void setResult(String expertText) {
        if (!StringUtils.isEmpty(expertText)) {
            Intent intent = new Intent();
            intent.putExtra("strAccountExpert", expertText);
            this.setResult(1003, intent);
            finish();
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            Logger.logClassMessage(AccountExpertWriteActivity.class, "afterTextChanged--Editable--" + String.valueOf(s));
            if (StringUtils.isEmpty(s.toString())) {
                rightText.setVisibility(View.INVISIBLE);
            } else {
                rightText.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_basehead_back:
                // Back passes expertText, which is the starting value or the last saved one, so
                // unsaved edits in the field are not returned. With an empty value no result is
                // set and the screen just closes.
                setResult(expertText);
                this.finish();
                break;
            case R.id.tv_basehead_right_text:
                // The save text is hidden while the field is empty, so this normally reads
                // non-empty text. An empty read would make setResult do nothing.
                expertText = contentEditText.getText().toString();
                Logger.logClassMessage(AccountExpertWriteActivity.class, "擅长：" + expertText);
                setResult(expertText);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_expert_write);
        registerReceivers();
        initViews();
    }

}
