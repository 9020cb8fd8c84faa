/*
 * Lets the user edit a PACS report's findings and diagnosis and pass them on to ChatActivity.
 * onCreate reads the "conclusion" and "report" extras before initViews fills the two fields from
 * them. The header's "确定" text reads the fields back and starts ChatActivity with the same extra
 * names, and with "from" set to "PacsModeActivity".
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

/**
 * 
 * Description:PACS 模式选择界面
 */
public class PacsModeActivity extends BaseActivity implements View.OnClickListener {

    private EditText examineFindingsEdit; // 检查所见
    private EditText reportEdit; // 诊断
    private String conclusion = "";
    private String report = "";

    private void registerReceivers() {
        // 获属性
        Intent intent = getIntent();
        // Either extra may be absent; initViews skips empty values and leaves those fields
        // untouched.
        conclusion = intent.getStringExtra("conclusion");
        report = intent.getStringExtra("report");
    }

    // 初始化视图
    private void initViews() {
        // header
        initHeadViews();
        titleBarView.setBackgroundResource(R.color.common_base_head);
        titleText.setText(StringUtils.getStringResource(R.string.pacs_report_mode));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        backIcon.setOnClickListener(this);
        
        // header
        rightIcon.setVisibility(View.GONE);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("确定");
        rightText.setOnClickListener(this);

        examineFindingsEdit = (EditText) findViewById(R.id.et_examine_findings);
        reportEdit = (EditText) findViewById(R.id.et_inspection_report);
        // The "conclusion" extra fills the diagnosis field and "report" fills the findings field;
        // onClick reads them back the same way, so each value keeps its key.
        if (!StringUtils.isEmpty(conclusion)) reportEdit.setText(conclusion);
        if (!StringUtils.isEmpty(report)) examineFindingsEdit.setText(report);
    }

    /*
     * (non Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.iv_basehead_back:
            finish();
            break;
        case R.id.tv_basehead_right_text:
            report = examineFindingsEdit.getText().toString();
            conclusion = reportEdit.getText().toString();
        	Intent intent = new Intent();
            // This screen is not finished, so leaving ChatActivity returns here.
            intent.setClass(PacsModeActivity.this, ChatActivity.class);
        	intent.putExtra("conclusion", conclusion);
            intent.putExtra("report", report);
        	intent.putExtra("from", "PacsModeActivity");
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    /*
     * (non Javadoc)
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pacs_mode);

        // Must run before initViews, which reads conclusion and report when filling the fields.
        registerReceivers();

        // 初始化视图
        initViews();
    }
}
