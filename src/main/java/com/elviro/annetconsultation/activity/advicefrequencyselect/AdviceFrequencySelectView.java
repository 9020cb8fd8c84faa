/*
 * Callbacks the frequency presenter uses to hand the screen either a loaded list or a request to
 * show the built-in defaults.
 */
package com.elviro.annetconsultation.activity.advicefrequencyselect;

import com.elviro.annetconsultation.bean.AdviceFrequencyBean;
import com.elviro.annetconsultation.mvp.MvpView;

import java.util.List;

interface AdviceFrequencySelectView extends MvpView {
	void showFrequencies(List<AdviceFrequencyBean> adviceFrequencyBeans);
	//加载频次信息失败，显示默认的频次
	void showDefaultFrequencies();
}
