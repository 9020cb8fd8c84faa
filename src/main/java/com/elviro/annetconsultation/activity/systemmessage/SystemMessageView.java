/*
 * Callback the presenter uses to hand the screen its loaded and sorted list of messages.
 */
package com.elviro.annetconsultation.activity.systemmessage;

import com.elviro.annetconsultation.bean.SystemMessage;
import com.elviro.annetconsultation.mvp.MvpView;

import java.util.List;

interface SystemMessageView extends MvpView {

  void showMessages(List<SystemMessage> messages);
}
