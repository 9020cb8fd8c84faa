/*
 * Collects a wallet payment password in a grid view and checks it with the server as soon as the
 * grid is full. onCreate reads the "shareUserId" and "payNum" extras before registerReceivers,
 * which needs payNum for the fee label. verifyPayPassword sends the user id and the uppercase MD5
 * of the password through RequestTask. Success removes the chat and medical record screens from
 * ActivityStack and opens a chat with shareUserId; failure shows an error and clears the grid for
 * another try.
 */
package com.elviro.annetconsultation.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.RequestNetDataBean;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.http.RequestTask;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.util.ActivityStack;
import com.elviro.annetconsultation.yblxt.R;
import com.jungly.gridpasswordview.GridPasswordView;

/**
 * 
 * Description:钱包支付输入密码确认
 */
public class PassWordConfirmDialog extends BaseActivity implements GridPasswordView.OnPasswordChangedListener, View.OnClickListener {
	private GridPasswordView passwordView;
	private ImageView backButton;
	private Intent intent;
	private TextView feeView;
	private String shareUserId, payNum;

	private void registerReceivers() {
		passwordView = (GridPasswordView) findViewById(R.id.view_password);
		passwordView.setOnPasswordChangedListener(this);
		backButton = (ImageView) findViewById(R.id.iv_creat_record_paw_back);
		backButton.setOnClickListener(this);
		feeView = (TextView) findViewById(R.id.tv_record_fee);
		// The label is the currency unit string followed by payNum formatted to two decimals.
		feeView.setText(StringUtils.getStringResource(R.string.balance_show_unit) + StringUtils.formatTwoDecimals(payNum));
	}
	
	@SuppressLint("StaticFieldLeak")
	private void verifyPayPassword(String paw) {
		// Keys and values are paired by index, so both arrays must keep the same order.
		String[] searchKey = new String[] { "userId", "payPassword" };
		String[] searchValue = new String[] { UserSession.getUserId(), StringUtils.md5Upper(paw) };
		new RequestTask<Object>() {

			@Override
			protected void onPostExecute(String result) {
				RequestNetDataBean netBean = BeanJsonParser.parseRequestNetDataBean(result);
				// A result that cannot be parsed gives null and is treated like a wrong password.
				if (netBean != null && netBean.checkRequestSucces()) {
					ToastUtils.showShortToast(StringUtils.getStringResource(R.string.password_right));
					ActivityStack.getInstance().removeActivityByName(ChatActivity.class.getSimpleName());
					ActivityStack.getInstance().removeActivityByName(MedicalRecordActivity.class.getSimpleName());
					// Reuses the incoming intent, so its original extras, including shareUserId
					// and payNum, reach ChatActivity along with sessionId and sessionType 0.
					intent.setClass(PassWordConfirmDialog.this, ChatActivity.class);
					intent.putExtra("sessionId", shareUserId);
					intent.putExtra("sessionType", 0);
					startActivity(intent);
					PassWordConfirmDialog.this.finish();
				} else {
					ToastUtils.showShortToast(StringUtils.getStringResource(R.string.password_input_error));
					passwordView.clearPassword();
				}
			}

		}.executeProxy(10124, searchKey, searchValue);
	}

	@Override
	public void onTextChanged(String psw) {
		Logger.logText("密码改变");
	}

	@Override
	public void onInputFinish(String psw) {
		Logger.logText("密码输入完成");
		verifyPayPassword(psw);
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
		case R.id.iv_creat_record_paw_back:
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
		// 初始化视图
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_wx_paw);
		// Kept in a field because verifyPayPassword reuses it to start ChatActivity.
		intent = getIntent();
		shareUserId = getIntent().getStringExtra("shareUserId");
		payNum = intent.getStringExtra("payNum");
		registerReceivers();
	}
}
