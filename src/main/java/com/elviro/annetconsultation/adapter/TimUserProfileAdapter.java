/*
 * Shows group members as avatar and name, trimming the shared member list on each count query so
 * that at most 40 entries are displayed.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.TIMUserProfileBean;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class TimUserProfileAdapter extends BaseListAdapter2<TIMUserProfileBean> {
    /**
     * Same list object the caller passed in, so trimming in getCount changes the caller's list
     * too.
     */
    private List<TIMUserProfileBean> members;

    public TimUserProfileAdapter(Context context, List<TIMUserProfileBean> dataList, int layoutId) {
        super(context, dataList, layoutId);
        members = dataList;
    }

    @Override
    public int getCount() {
        // With more than 40 entries, keeps the first 38 and re-appends the last two in their
        // original order. For 45 entries the loop removes 7, leaving 38, then adds the items that
        // were at index 43 and 44, giving 40.
        int count = members.size();
        if (count > 40) {
            TIMUserProfileBean holder = members.get(count - 1);
            TIMUserProfileBean add = members.get(count - 2);
            for (int i = 38; i < count; i++) {
                members.remove(members.size() - 1);
            }
            members.add(add);
            members.add(holder);
        }
        return super.getCount();
    }

    @Override
    public void bindView(CommonHolder viewHolder, TIMUserProfileBean profile) {
        ImageView avatar = (ImageView) viewHolder.findView(R.id.iv_group_member_head);
        TextView nickname = (TextView) viewHolder.findView(R.id.tv_group_member_name);
        UiHelper.setTextViewText(nickname, profile.getName());
        String faceUrl = profile.getFaceUrl();
        // An empty face URL uses the default avatar drawable.
        if (StringUtils.isEmpty(faceUrl)) {
            avatar.setImageResource(R.drawable.annet_chat_male);
        } else {
            UiHelper.loadImage(faceUrl, avatar);
        }
    }

}
