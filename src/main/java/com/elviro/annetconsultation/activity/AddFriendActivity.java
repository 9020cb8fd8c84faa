/*
 * Lets the user search for a friend by typing an 11-digit phone number or a numeric user id. While
 * the input is all digits, a result row echoes the query. Tapping the row checks the input against
 * the current user's stored id, phone and name, then shows a loading dialog and queries through
 * TencentImManager. A found user opens UserDetailActivity, and a failure message is shown as a
 * toast. Tapping the center box switches to search mode: the included title bar is hidden and the
 * cancel text is shown.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.userdetail.UserDetailActivity;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.database.DataManager;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.tencent.TencentImManager;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.view.CommonDialog;
import com.elviro.annetconsultation.yblxt.R;

public class AddFriendActivity extends BaseActivity implements
		View.OnClickListener {
	private View includedView;
	private ImageView clearButton;
	private TextView cancelText;
	private EditText phoneEdit;
	private RelativeLayout resultLayout;
	private RelativeLayout rootLayout;
	private RelativeLayout centerLayout;
	private TextView resultCountText;

	/**
	 * Binds the views and their listeners. The TextWatcher sets the visibility of the result row
	 * and the clear button on every keystroke.
	 */
	private void registerReceivers() {
		initHeadViews();
		includedView = findViewById(R.id.include_add_friend);
		includedView.setBackgroundResource(R.color.common_base_head);
		titleText.setText(StringUtils.getStringResource(R.string.add_friends));
		titleText.setTextColor(getResources().getColor(R.color.common_font_black));
		backIcon.setImageResource(R.drawable.annet_nav_back_black);
		backIcon.setOnClickListener(this);
		rightIcon.setVisibility(View.INVISIBLE);

		centerLayout = (RelativeLayout) findViewById(R.id.rl_center);
		rootLayout = (RelativeLayout) findViewById(R.id.rl_all);
		clearButton = (ImageView) findViewById(R.id.iv_clear);
		cancelText = (TextView) findViewById(R.id.tv_cancel);
		phoneEdit = (EditText) findViewById(R.id.et_phone);
		resultLayout = (RelativeLayout) findViewById(R.id.rl_result);
		resultCountText = (TextView) findViewById(R.id.tv_num_result);

		resultLayout.setOnClickListener(this);
		phoneEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// For example, "12a" shows the clear button but hides the result row. "123" shows
				// both, with the search_friends label followed by 123. Emptying the field hides
				// both.
				if (s.length() > 0) {
					clearButton.setVisibility(View.VISIBLE);
					if (StringUtils.isDigits(s.toString())) {
						resultLayout.setVisibility(View.VISIBLE);
						String resultStr = StringUtils.getStringResource(R.string.search_friends) + s;
						resultCountText.setText(resultStr);
					} else {
						resultLayout.setVisibility(View.GONE);
					}
				} else {
					resultLayout.setVisibility(View.GONE);
					clearButton.setVisibility(View.GONE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		centerLayout.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		cancelText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Cancel has no break and falls into the back case; both close the screen.
		case R.id.tv_cancel:
			finish();
		case R.id.iv_basehead_back:
			finish();
			break;
		case R.id.iv_clear:
			// Setting empty text fires the watcher, which hides the clear button and the result
			// row.
			phoneEdit.setText("");
			break;
		case R.id.rl_center:
			includedView.setVisibility(View.GONE);
			rootLayout.setBackgroundResource(R.color.common_base_head);
			centerLayout.setBackgroundResource(R.drawable.shape_search);
			cancelText.setVisibility(View.VISIBLE);
			phoneEdit.setHint(StringUtils.getStringResource(R.string.input_phone));
			break;
		case R.id.rl_result:
			String numberText = phoneEdit.getText().toString();
			String userId = UserSession.getUserId();
			// The raw input is compared with the logged-in user's stored id, phone and name, so a
			// match on any of them refuses to search for oneself.
			UserBaseInfoBean baseInfoBean = DataManager.getInstance().getUserInfoDao().getUser(userId);
			String uId = baseInfoBean.getUserId();
			String phone = baseInfoBean.getPhone();
			String name = baseInfoBean.getName();
			if(StringUtils.isEmpty(numberText)) {
				ToastUtils.showShortToast(StringUtils.getStringResource(R.string.annet_input_not_empty));
				return;
			}
			if(numberText.equals(uId) || numberText.equals(phone) || numberText.equals(name)) {
				ToastUtils.showShortToast(StringUtils.getStringResource(R.string.not_add_self));
				return;
			}
			CommonDialog.Builder builder = new CommonDialog.Builder(this);
			builder.setLayout(R.layout.dialog_login_layout);
			// The dialog is passed to searchFriend so that each callback can dismiss it.
			final CommonDialog dialog = builder.showLoading(StringUtils.getStringResource(R.string.on_searching));
			dialog.show();
			searchFriend(numberText, dialog);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_friend);
		registerReceivers();
	}

	/**
	 * Picks the search key from the input. For example, "12345678901" (11 digits) is sent as phone
	 * with an empty uId, while "10086" is sent as uId with an empty phone. Input that is not all
	 * digits leaves both empty.
	 */
	private void searchFriend(String numberText, final CommonDialog dialog) {
		String uId = "";
		String phone = "";
		// 11位数字按手机号搜索，其它数字按用户ID搜索
		if (StringUtils.isDigits(numberText)) {
			if (numberText.length() == 11) {
				phone = numberText;
			} else {
				uId = numberText;
			}
		}

		TencentImManager.searchUserByIdOrPhone(uId, StringUtils.isEmpty(phone) ? "" : phone, new ResultCallback() {
			@Override
			public void onResult(Object data) {
				dialog.dismiss();
				// The result is cast to UserBaseInfoBean and sent as the user extra, tagged with
				// userBeanType "UserBaseInfoBean".
				UserBaseInfoBean user = (UserBaseInfoBean) data;
				Intent intent = new Intent(AddFriendActivity.this, UserDetailActivity.class);
				intent.putExtra("user", user);
				intent.putExtra("userBeanType", "UserBaseInfoBean");
				startActivity(intent);
			}

			@Override
			public void onResult(String error) {
				dialog.dismiss();
				Logger.logClassMessage(AddFriendActivity.class, "searchNewFriends ---- " + error);
				ToastUtils.showShortToast(error);
			}
		});
	}
}
