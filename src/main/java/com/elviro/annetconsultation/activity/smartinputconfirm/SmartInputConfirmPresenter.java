/*
 * Saves the server address, port and token from the bean, then replaces the confirm screen with
 * the voice input screen and passes the same bean along.
 */
package com.elviro.annetconsultation.activity.smartinputconfirm;

import android.content.Intent;

import com.elviro.annetconsultation.activity.smartinputvoice.SmartInputVoiceActivity;
import com.elviro.annetconsultation.bean.SmartInputInfoBean;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;

public class SmartInputConfirmPresenter extends BasePresenter<SmartInputConfirmView>
		implements SmartInputConfirmPresenterContract {

	public void startVoiceInput(SmartInputInfoBean smartInputInfoBean) {
		// A null bean or a detached view stops here with only a log line, so the confirm screen
		// stays open.
		if (smartInputInfoBean == null) {
			Logger.logClassMessage(SmartInputConfirmPresenter.class, "smartInputInfoBean == null");
			return;
		}
		if (view == null) {
			Logger.logClassMessage(SmartInputConfirmPresenter.class, "mView == null");
			return;
		}
		StringUtils.saveSmartInputLoginInfo(smartInputInfoBean.getIP(), smartInputInfoBean.getPORT(),
				smartInputInfoBean.getTOKEN());
		// Assumes the attached view's context is the confirm activity. The bean goes under the
		// same extra key the voice screen reads, and finish keeps back from returning here.
		SmartInputConfirmActivity activity = (SmartInputConfirmActivity) view.getContext();
		Intent ikList = new Intent(activity, SmartInputVoiceActivity.class);
		ikList.putExtra("smartInputInfoBean", smartInputInfoBean);
		activity.startActivity(ikList);
		activity.finish();
	}
}
