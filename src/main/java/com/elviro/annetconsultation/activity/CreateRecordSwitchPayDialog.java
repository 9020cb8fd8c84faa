/*
 * Lets the user confirm payment of a record fee to another user, then either pays through WeChat
 * or hands off to a password screen for balance payment. onCreate registers the WeChat API, reads
 * payNum, totalBalance, shareUserId and the record from the launching intent, and then fills in
 * the views. initViews fixes the choice to WeChat and makes the balance row unclickable. Pressing
 * confirm calls registerReceivers, which branches on payByWechat. The launching intent is kept and
 * reused as the next screen's intent, so its extras travel on.
 */
package com.elviro.annetconsultation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.bean.WechatOrderBean;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ActivityStack;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.wxapi.WXPayEntryActivity;
import com.elviro.annetconsultation.yblxt.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class CreateRecordSwitchPayDialog extends BaseActivity implements View.OnClickListener {
	private MedicalRecordBean medicalRecord;

	private ImageView backImage, balanceCheckImage, wechatCheckImage;
	private TextView payMoneyText, confirmPayText, balanceNumText;
	private Context context;
	private IWXAPI wxApi;
	private String shareUserId;
	private String payNum = "";
	private String totalBalance;
	private Boolean payByWechat = false;
	private View wechatLayout, balanceLayout;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.dialog_creat_record_pay);

		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		// Kept as a field so both payment branches can retarget the same intent and carry all of
		// the original extras forward.
		intent = getIntent();
		payNum = intent.getStringExtra("payNum");
		totalBalance = intent.getStringExtra("totalBalance");
		shareUserId = intent.getStringExtra("shareUserId");
		medicalRecord = (MedicalRecordBean) getIntent().getSerializableExtra("medicalRecordBean");

		initViews();

	}

	private void registerReceivers() {
		if (payByWechat) {
			WechatOrderBean order = new WechatOrderBean();
			// The amount string from the extras is sent to the order unchanged; it is not the
			// formatted value shown on screen.
			order.setTotlefee(payNum);
			order.setMchType("WXAPP");
			order.setOrderCreater(UserSession.getUserId());
			order.setPayee(shareUserId);
			order.setBody(StringUtils.getStringResource(R.string.record_fee));
			order.setTradeType("APP");
			order.setProductId(medicalRecord.getMedicalRedirectId());
			order.setProductType("recordRedirect");
			WXPayEntryActivity.submitWechatOrder(context, order, new WXPayEntryActivity.PayCallback() {
				@Override
				public void onPaySuccess() {
					ToastUtils.showShortToast(StringUtils.getStringResource(R.string.pay_success));
					// Clears any existing chat and record screens from the stack before a new chat
					// with the payee is opened.
					ActivityStack.getInstance().removeActivityByName(ChatActivity.class.getSimpleName());
					ActivityStack.getInstance().removeActivityByName(MedicalRecordActivity.class.getSimpleName());
					// The reused intent still holds payNum, totalBalance and the record, with the
					// session fields added on top of them.
					intent.setClass(context, ChatActivity.class);
					intent.putExtra("sessionId", shareUserId);
					intent.putExtra("sessionType", 0);
					context.startActivity(intent);
					finish();
				}

				@Override
				public void onPayFailure(String error) {
					// On failure the screen stays open, so the user can press confirm again and
					// submit a new order.
					ToastUtils.showShortToast(StringUtils.getStringResource(R.string.pay_fail));
					Logger.logClassMessage(CreateRecordSwitchPayDialog.class, "支付失败：" + error);
				}
			});
		} else {
			// This is the balance path: every extra goes to the password confirmation screen, and
			// this dialog closes.
			intent.setClass(context, PassWordConfirmDialog.class);
			context.startActivity(intent);
			finish();
		}

	}

	private void initViews() {
		backImage = (ImageView) findViewById(R.id.iv_creat_record_sucess_back);
		backImage.setOnClickListener(this);
		balanceCheckImage = (ImageView) findViewById(R.id.iv_record_check_balance);
		wechatCheckImage = (ImageView) findViewById(R.id.iv_record_check_wechat);

		wechatLayout = findViewById(R.id.ll_record_check_wechat);
		wechatLayout.setOnClickListener(this);
		balanceLayout = findViewById(R.id.ll_record_check_balance);
		balanceLayout.setOnClickListener(this);

		payMoneyText = (TextView) findViewById(R.id.tv_pay_money_num);
		confirmPayText = (TextView) findViewById(R.id.tv_confirm_pay);
		confirmPayText.setOnClickListener(this);
		balanceNumText = (TextView) findViewById(R.id.tv_balance_num);

		// The unit prefix and the balance prefix come from string resources and are joined to the
		// formatted amounts.
		String payNumshow = StringUtils.getStringResource(R.string.balance_show_unit) + StringUtils.formatTwoDecimals(payNum);
		payMoneyText.setText(payNumshow);
		String toatalBalanceshow = StringUtils.getStringResource(R.string.balance_show) + StringUtils.formatTwoDecimals(totalBalance);
		balanceNumText.setText(toatalBalanceshow);

		Double payNumDouble = StringUtils.parseDoubleOrZero(payNum);
		Double totalBalanceDouble = StringUtils.parseDoubleOrZero(totalBalance);

		// 余额支付不可选，固定使用微信支付
		payByWechat = true;
		updatePayMode(payByWechat);
		// This must come after setOnClickListener, because Android's setOnClickListener makes a
		// view clickable again, which would re-enable the balance row.
		balanceLayout.setClickable(false);
		balanceNumText.setTextColor(getResources().getColor(R.color.common_font_gray));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_confirm_pay:

			registerReceivers();

			break;

		case R.id.iv_creat_record_sucess_back:
			finish();

			break;

		case R.id.ll_record_check_wechat:
			payByWechat = true;
			updatePayMode(payByWechat);

			break;
		// Reachable only if the balance row is made clickable again, since initViews disables it.
		case R.id.ll_record_check_balance:
			payByWechat = false;
			updatePayMode(payByWechat);

			break;
		default:
			break;
		}
	}

	/**
	 * The parameter shadows the field; this method only toggles which check icon is visible and
	 * leaves payByWechat itself unchanged.
	 */
	private void updatePayMode(Boolean payByWechat) {
		if (payByWechat) {
			balanceCheckImage.setVisibility(View.INVISIBLE);
			wechatCheckImage.setVisibility(View.VISIBLE);
		} else {
			balanceCheckImage.setVisibility(View.VISIBLE);
			wechatCheckImage.setVisibility(View.INVISIBLE);
		}
	}

}
