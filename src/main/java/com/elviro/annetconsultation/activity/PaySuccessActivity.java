/*
 * Shows a payment-success screen; tapping its text view closes it, and no other action is wired.
 */
package com.elviro.annetconsultation.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elviro.annetconsultation.yblxt.R;

/**
 * 
 * Description:支付成功页面
 */
public class PaySuccessActivity extends BaseActivity implements View.OnClickListener {
    private TextView paySuccessView;

    // 初始化视图
    private void initViews() {
    	paySuccessView = (TextView) findViewById(R.id.tv_pay_success);
    	// The success text doubles as the close button and is handled in onClick.
    	paySuccessView.setOnClickListener(this);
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
        case R.id.tv_pay_success:
            finish();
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
        setContentView(R.layout.activity_pay_success);
        
        // 初始化视图
        initViews();
    }

}
