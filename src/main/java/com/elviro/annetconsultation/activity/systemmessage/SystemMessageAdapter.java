/*
 * Binds each SystemMessage to an inflated row showing its historical time, hospital, title,
 * formatted time and text. It reads straight from the list it was given, so the owner changes that
 * list and calls notifyDataSetChanged instead of passing a new one. The view holder looks up the
 * row's text views once, so binding only sets text.
 */
package com.elviro.annetconsultation.activity.systemmessage;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.SystemMessage;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.DateUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class SystemMessageAdapter extends RecyclerView.Adapter<SystemMessageAdapter
      .SystemMessageViewHolder> {

  /**
   * The list is held by reference, not copied, and may be null, which counts as zero items.
   */
  private List<SystemMessage> messages;

  public SystemMessageAdapter(List<SystemMessage> messages) {
    this.messages = messages;
  }

  @Override
  public void onBindViewHolder(SystemMessageViewHolder holder, int position) {

    // A position past the end of the list, or a null entry, returns without setting any text on
    // the holder.
    if (messages == null || messages.size() <= position) {
      return;
    }
    SystemMessage message = messages.get(position);
    if(message == null){
      return;
    }
    UiHelper.setTextViewText(holder.historicalTimeView, message.getHistoricalTime());
    UiHelper.setTextViewText(holder.hospitalView, message.getHospital());
    UiHelper.setTextViewText(holder.titleView, message.getTitle());
    // The time is stored as a string and is turned into a long before the date formatter gets it.
    UiHelper
          .setTextViewText(holder.timeView, DateUtils
                .formatLocalizedDateSecond(StringUtils.parseLongOrZero(message.getTime())));
    UiHelper.setTextViewText(holder.contextView, message.getContext());
  }

  @Override
  public int getItemCount() {

    return messages != null ? messages.size() : 0;
  }

  @Override
  public SystemMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // attachToRoot is false because RecyclerView adds the row itself; the parent is passed only so
    // the row's layout params are resolved.
    View view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.item_system_massage, parent, false);
    return new SystemMessageViewHolder(view);
  }

  public class SystemMessageViewHolder extends RecyclerView.ViewHolder {

    public TextView historicalTimeView;
    public TextView titleView;
    public TextView hospitalView;
    public TextView timeView;
    public TextView contextView;

    public SystemMessageViewHolder(View itemView) {
      super(itemView);
      historicalTimeView = (TextView) itemView.findViewById(
            R.id.tv_system_message_historical_time);
      titleView = (TextView) itemView.findViewById(R.id.tv_item_system_message_title);
      hospitalView = (TextView) itemView.findViewById(
            R.id.tv_item_system_message_hospital);
      timeView = (TextView) itemView.findViewById(R.id.tv_item_system_message_time);
      contextView = (TextView) itemView
            .findViewById(R.id.tv_item_system_message_context);
    }
  }
}
