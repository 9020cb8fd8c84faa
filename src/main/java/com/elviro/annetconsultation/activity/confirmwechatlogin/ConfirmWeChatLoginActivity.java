/*
 * Asks the user to confirm continuing with the WeChat login. Continuing closes the page with
 * result code 1002 and no data. Cancelling closes it without setting a result, so the caller gets
 * Android's default RESULT_CANCELED.
 */
package com.elviro.annetconsultation.activity.confirmwechatlogin;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.yblxt.R;

/**
 * 确认微信登录页面
 */

public class ConfirmWeChatLoginActivity extends MVPBaseActivity<ConfirmWeChatLoginView, Object> implements ConfirmWeChatLoginView, View.OnClickListener {
    private Button goOnButton;
    private Button cancelButton;

    /**
     * 初始化view，设置监听器
     */
    private void initViews() {
        goOnButton = (Button) findViewById(R.id.btn_wechat_go_on);
        cancelButton = (Button) findViewById(R.id.btn_wechat_cancel);

        goOnButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void finishWithResult() {
        // The caller can tell "go on" from "cancel" only by this code, since no Intent data is
        // sent.
        setResult(1002, null);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_wechat_cancel:
                // No setResult here, so the caller receives RESULT_CANCELED.
                finish();
                break;
            case R.id.btn_wechat_go_on:
                finishWithResult();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_wechat_login);

        initViews();
    }
}
