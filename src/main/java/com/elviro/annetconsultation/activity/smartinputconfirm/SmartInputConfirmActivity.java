/*
 * Shows a confirm screen with two buttons: back closes it, and login hands the SmartInputInfoBean
 * from the launching Intent to the presenter, which then opens the voice input screen.
 */
package com.elviro.annetconsultation.activity.smartinputconfirm;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.SmartInputInfoBean;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.yblxt.R;

/**
 * 选择是否登录窗口
 */
public class SmartInputConfirmActivity extends MVPBaseActivity<SmartInputConfirmView, SmartInputConfirmPresenter>
		implements SmartInputConfirmView, View.OnClickListener {

	private TextView loginView;
	private TextView backView;

	/**
	 * Read from the "smartInputInfoBean" extra. It stays null if the extra is missing, and then
	 * the presenter only logs on login.
	 */
	private SmartInputInfoBean inputInfoBean;

	private void loadInputInfo() {
		inputInfoBean = (SmartInputInfoBean) getIntent().getSerializableExtra("smartInputInfoBean");
	}

	private void initViews() {
		loginView = findViewById(R.id.tv_smart_input_confirm_login);
		loginView.setOnClickListener(this);
		backView = findViewById(R.id.tv_smart_input_confirm_back);
		backView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_smart_input_confirm_back:
				finish();
				break;
			case R.id.tv_smart_input_confirm_login:
				presenter.startVoiceInput(inputInfoBean);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smart_input_confirm);
		initViews();
		// Runs after initViews, but the bean is only used on a click, so it is set before it is
		// needed.
		loadInputInfo();
	}
}
