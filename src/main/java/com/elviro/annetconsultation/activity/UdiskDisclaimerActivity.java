/*
 * Shows the disclaimer as a single TextView built in code, with no layout resource.
 */
package com.elviro.annetconsultation.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.elviro.annetconsultation.yblxt.R;

//U盘影像免责声明界面，CCPApplication.cleanUdiskData 随 UdiskPacsActivity 一起关闭它
public class UdiskDisclaimerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView messageView = new TextView(this);
        messageView.setText(R.string.udisk_disclaimer_message);
        // Tapping anywhere on the text closes the screen; there is no other control.
        messageView.setOnClickListener(v -> finish());
        setContentView(messageView);
    }
}
