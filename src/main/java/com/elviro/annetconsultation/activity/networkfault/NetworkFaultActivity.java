/*
 * Opened with a SystemMessage under the "systemMessage" extra, it shows its title, hospital, time
 * and content, and closes on the OK button.
 */
package com.elviro.annetconsultation.activity.networkfault;

import android.os.Bundle;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.BaseActivity;
import com.elviro.annetconsultation.bean.SystemMessage;
import com.elviro.annetconsultation.yblxt.R;

/**
 * 系统通知（网络故障等）弹窗：显示IMMessageHandler收到的无扩展信息的系统消息
 */
public class NetworkFaultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.networkfault_activity);
        SystemMessage message = (SystemMessage) getIntent().getSerializableExtra("systemMessage");
        // Without the extra, the four texts keep their layout defaults and only the OK button
        // works.
        if (message != null) {
            ((TextView) findViewById(R.id.networkfault_tv_title)).setText(message.getTitle());
            ((TextView) findViewById(R.id.networkfault_tv_hospital)).setText(message.getHospital());
            ((TextView) findViewById(R.id.networkfault_tv_time)).setText(message.getTime());
            ((TextView) findViewById(R.id.networkfault_tv_content)).setText(message.getContext());
        }
        // OK just finishes; nothing is reported back to the opener.
        findViewById(R.id.networkfault_btn_ok).setOnClickListener(v -> finish());
    }
}
