/*
 * Friend-verification page that sends a friend request through TencentImManager to the user passed
 * in the "user" extra. The message field starts with the i_am_str text filled with the current
 * user's name. Sending pulls that name back out of the edited text, rebuilds the message and calls
 * addFriend2 with the target's id. A later registerReceivers call reports success and closes the
 * page.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.elviro.annetconsultation.bean.DetailUserBean;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.tencent.TencentImManager;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.yblxt.R;

/**
 * 添加好友验证页
 */
public class TestFriendActivity extends IMBaseActivity implements View.OnClickListener {

    private EditText messageEdit;
	private DetailUserBean userBean;
	private ImageView clearView;

	private void loadUserFromIntent(){
		Intent intent = getIntent();
		// Taken as a DetailUserBean; when the extra is absent it stays null, and sending only logs
		// that instead of sending a request.
		userBean = (DetailUserBean) intent.getSerializableExtra("user");
	}

	private void initViews(){
		initHeadViews();
		titleBarView.setBackgroundResource(R.color.common_base_head);
		titleText.setText(StringUtils.getStringResource(R.string.friend_verify));
		titleText.setTextColor(getResources().getColor(R.color.common_font_black));
		backIcon.setImageResource(R.drawable.annet_nav_back_black);
		backIcon.setOnClickListener(this);
		rightIcon.setVisibility(View.GONE);
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(StringUtils.getStringResource(R.string.send_str));
		rightText.setTextColor(getResources().getColor(R.color.common_bg_blue));
		clearView = (ImageView) findViewById(R.id.iv_clear);
		messageEdit = (EditText) findViewById(R.id.et_test_message);
		String username = UserSession.getUserName();
		// A name made only of digits is left out of the greeting.
		if (StringUtils.isDigits(username))
			username = "";
		UiHelper.setTextViewText(messageEdit,
				String.format(StringUtils.getStringResource(R.string.i_am_str), username));
		// Puts the cursor after the prefilled text so the user can keep typing.
		messageEdit.setSelection(messageEdit.length());
		clearView.setOnClickListener(this);
		rightText.setOnClickListener(this);
	}

	@Override
	protected void registerReceivers() {
		// Any call shows the submitted toast and finishes the page before the base implementation
		// runs.
		ToastUtils.showShortToast(StringUtils.getStringResource(R.string.request_submit_success));
		finish();
		super.registerReceivers();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_basehead_back:
				finish();
				break;
			case R.id.tv_basehead_right_text:
				String message = messageEdit.getText().toString().trim();
				// A blank message, after trimming, does nothing.
				if (StringUtils.isEmpty(message) )
					return;
				try {
					// The text is split on "我是" to pull out the name. With no such marker the user
					// is asked for a message and nothing is sent.
					// With more than one marker the name is left empty.
					String strArray[] = message.split("我是");
					String username = "";
					// Java's split drops trailing empty pieces. So "X我是" also yields a single
					// piece and is refused, while "我是" alone yields none and sends the greeting
					// with an empty name.
					if (strArray.length == 1){
						ToastUtils.showShortToast("请输入验证信息");
						return;
					} else if (strArray.length == 2) {
						username = strArray[1];
						if (StringUtils.isDigits(username))
							username = "";
					}
					// Example: "…我是X" splits into two pieces, and X is placed back into i_am_str,
					// so any text typed before the marker is not sent.
					username = String.format(StringUtils.getStringResource(R.string.i_am_str), username);
					if(userBean == null) {
						Logger.logClassMessage(TestFriendActivity.class, "mUserBaseInfoBean == null");
					} else {
						//发送好友请求信息
						TencentImManager.addFriend2(userBean.getUserId(),username);
					}
				} catch (Exception e) {
					// A failure while building or sending is only logged, and the page stays open.
					Logger.logClassException(TestFriendActivity.class, e);
				}
				break;
			case R.id.iv_clear:
				messageEdit.setText("");
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_friend);
		bindHandler(this);
		loadUserFromIntent();
		initViews();
	}
}
