/*
 * Lists incoming friend entries from the Tencent IM SDK, binding avatar, name, message text and a
 * state label for each row. The state label also acts as the accept button. Tapping it while the
 * entry is in state 2 sends an agree-and-add response, and a successful result switches the entry
 * and label to state 3. Rows themselves report disabled, so only the label reacts to taps.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.NewFriendBean;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.yblxt.R;
import com.tencent.TIMFriendAddResponse;
import com.tencent.TIMFriendResponseType;
import com.tencent.TIMFriendResult;
import com.tencent.TIMFriendStatus;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMValueCallBack;

import java.util.List;

public class NewFriendAdapter extends BaseListAdapter2<NewFriendBean> {


    public NewFriendAdapter(Context context, List<NewFriendBean> dataList, int layoutId) {
        super(context, dataList, layoutId);
    }

    @Override
    public void bindView(CommonHolder viewHolder, NewFriendBean friend) {
        ImageView avatar = (ImageView) viewHolder.findView(R.id.civ_new_friend);
        TextView nickname = (TextView) viewHolder.findView(R.id.tv_name);
        TextView content = (TextView) viewHolder.findView(R.id.tv_content);
        TextView tvState = (TextView) viewHolder.findView(R.id.tv_receive_state);
        //头像
        String headUrl = friend.getFaceUrl();
        //userId
        String userId = friend.getIdentify();
        //姓名
        String name = friend.getName();
        //summary
        String summary = friend.getContent();
        // An empty face URL sets the default avatar drawable directly instead of loading an image.
        if (!StringUtils.isEmpty(headUrl)) {
            UiHelper.loadImageWithPlaceholder(headUrl, avatar, R.drawable.annet_chat_male);
        } else {
            UiHelper.loadResImage(avatar, R.drawable.annet_chat_male);
        }
        // An empty name falls back to the identifier, and the fallback is logged.
        if (StringUtils.isEmpty(name)) {
            Logger.logClassMessage(NewFriendAdapter.class, "StringUtil.StringisEmpty(name) 显示userId");
            UiHelper.setTextViewText(nickname, userId);
        } else {
            UiHelper.setTextViewText(nickname, name);
        }
        if (StringUtils.isEmpty(summary)) {
            Logger.logClassMessage(NewFriendAdapter.class, "StringUtil.StringisEmpty(content) 显示空");
            UiHelper.setTextViewText(content, "");
        } else {
            UiHelper.setTextViewText(content, summary);
        }

        // State 1 shows the wait_verify text in gray with no background. State 2 shows the
        // receive_str text in white on a green rounded shape. State 3 shows the have_add text in
        // gray. Other values leave the label untouched.
        int state = friend.getState();
        if (state == 1) {
            tvState.setText(StringUtils.getStringResource(R.string.wait_verify));
            tvState.setBackgroundResource(0);
            tvState.setTextColor(context.getResources().getColor(R.color.common_line_gray));
        } else if (state == 2) {
            tvState.setText(StringUtils.getStringResource(R.string.receive_str));
            tvState.setBackgroundResource(R.drawable.shape_green_rounded_rectangle);
            tvState.setTextColor(context.getResources().getColor(R.color.common_font_white));
        } else if (state == 3) {
            tvState.setText(StringUtils.getStringResource(R.string.have_add));
            tvState.setBackgroundResource(0);
            tvState.setTextColor(context.getResources().getColor(R.color.common_line_gray));
        }
        tvState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State is read at click time, so once a successful response has set it to 3,
                // further taps send nothing.
                if (friend.getState() == 2) {
                    addFriend(tvState, friend);
                }
            }
        });

    }

    /**
     * Accepts the friend request for this entry's identifier with type AgreeAndAdd and a fixed
     * remark. Only a success status updates the bean and restyles the label to match state 3. Any
     * other status, or an error, leaves both unchanged, and an error is only logged with its code
     * and description.
     */
    private void addFriend(TextView tvState, NewFriendBean friend) {
        TIMFriendAddResponse response = new TIMFriendAddResponse();
        response.setIdentifier(friend.getIdentify());
        response.setRemark("response");
        response.setType(TIMFriendResponseType.AgreeAndAdd);
        TIMFriendshipManager.getInstance().addFriendResponse(response, new TIMValueCallBack<TIMFriendResult>() {
            @Override
            public void onSuccess(TIMFriendResult timFriendResult) {
                if (timFriendResult.getStatus() == TIMFriendStatus.TIM_FRIEND_STATUS_SUCC) {
                    friend.setState(3);
                    tvState.setText(StringUtils.getStringResource(R.string.have_add));
                    tvState.setBackgroundResource(0);
                    tvState.setTextColor(context.getResources().getColor(R.color.common_line_gray));
                }
            }

            @Override
            public void onError(int i, String s) {
                Logger.logClassMessage(NewFriendAdapter.class, "错误码 = " + i + "描述 = " + s);
            }
        });
    }

    /**
     * Every row reports disabled, so list item clicks and selection do not fire; the state label's
     * own click listener still works.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }
}
