/*
 * Lets the user type a professional title of their own. The header's right-hand text acts as a
 * confirm button and is visible only while the field holds text. Both the back icon and that text
 * hand the input back through returnProfession.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

public class ProfessionWriteActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    private EditText etProfession;
    private String inputProfession;

    private void initView() {
        initHeadViews();
        titleBarView.setBackgroundResource(R.color.common_base_head);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        rightIcon.setVisibility(View.GONE);
        rightText.setVisibility(View.INVISIBLE);
        titleText.setText(StringUtils.getStringResource(R.string.write_positional));
        titleText.setTextColor(this.getResources().getColor(R.color.common_font_black));

        backIcon.setOnClickListener(this);
        rightText.setOnClickListener(this);

        etProfession = (EditText) findViewById(R.id.et_input_profession);
        etProfession.addTextChangedListener(this);
    }

    /**
     * 返回其他职称设置结果
     */
    private void returnProfession(String strInputProfession) {
        // A non-empty title is returned with result code 1001 under strInputProfession. With empty
        // text the activity still finishes, but sets no result.
        if (!StringUtils.isEmpty(strInputProfession)) {
            Intent i = new Intent();
            i.putExtra("strInputProfession", strInputProfession);
            this.setResult(1001, i);
        }
        this.finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Hides the confirm text whenever the field becomes empty, so it cannot be tapped with nothing
     * to return.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String content = s.toString();
        if (StringUtils.isEmpty(content)) {
            rightText.setVisibility(View.INVISIBLE);
        } else {
            rightText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back does not discard the input: any typed title is returned just as the confirm
            // text returns it.
            case R.id.iv_basehead_back:
                this.inputProfession = this.etProfession.getText().toString();
                Logger.logClassMessage(ProfessionWriteActivity.class, "设置的其他职称" + this.inputProfession);
                returnProfession(this.inputProfession);
                break;
            case R.id.tv_basehead_right_text:
                this.inputProfession = this.etProfession.getText().toString();
                Logger.logClassMessage(ProfessionWriteActivity.class, "设置的其他职称" + this.inputProfession);
                returnProfession(this.inputProfession);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profession_write);
        initView();
    }
}
