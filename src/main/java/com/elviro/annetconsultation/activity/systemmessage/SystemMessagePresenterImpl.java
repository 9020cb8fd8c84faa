/*
 * Loads the stored messages recorded under the ANNETMONITOR code and turns each JSON record into a
 * SystemMessage stamped with its stored date. It then sorts them by time and passes them to the
 * attached view. All of this runs synchronously on the calling thread.
 */
package com.elviro.annetconsultation.activity.systemmessage;

import com.elviro.annetconsultation.bean.MessageItem;
import com.elviro.annetconsultation.bean.SystemMessage;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.database.MessageDao;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.DateUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

public class SystemMessagePresenterImpl extends BasePresenter<SystemMessageView>
      implements SystemMessagePresenter {

  public void loadMessages() {

    List<SystemMessage> messages = new ArrayList<>();
    MessageDao messageDao = DbManager.getInstance().getSessionStore();
    messageDao
          .getAllMessages(StringUtils.getStringResource(R.string.system_notice_msg_code));
    List<MessageItem> annetMonitorMessage = messageDao
          .getAllMessages("ANNETMONITOR");
    // The new-message count is reset as soon as the list is read, whether or not any record
    // parses.
    messageDao.clearNewCount("ANNETMONITOR");
    for (MessageItem item : annetMonitorMessage) {
      SystemMessage message = BeanJsonParser
            .parseBean(item.getRecordMessage(), SystemMessage.class);
      // Records for which parseBean returns null are skipped.
      if (message != null) {
        message.setHistoricalTime(DateUtils.formatDateTimeDefault(item.getDate()));
        messages.add(message);
      }
    }
    // With no view attached, or nothing parsed, showMessages is not called and the screen keeps
    // its current list.
    if (view != null && messages.size() > 0) {
      StringUtils.sortSystemMessagesByTime(messages);
      view.showMessages(messages);
    }
  }
}
