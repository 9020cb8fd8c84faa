/*
 * Shows consultation members in a RecyclerView with name, sign time, avatar and a sign-in status
 * button. updateMembers supplies the applicant id and the member list and rebinds every row, and
 * setCheckInAction supplies the callback run when the session user taps their own unsigned button.
 * onCreateViewHolder fetches the two DAO caches from DataManager, and onBindViewHolder reads them
 * to pick an avatar, so binding depends on a holder having been created first. The holder's
 * bindMember picks the button state by comparing each member with the applicant and with the
 * session user.
 */
package com.elviro.annetconsultation.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.bean.FriendsBaseInfoBean;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.database.FriendsBaseInfoDao;
import com.elviro.annetconsultation.database.DataManager;
import com.elviro.annetconsultation.database.UserBaseInfoDao;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class CheckInAdapter extends RecyclerView.Adapter<CheckInAdapter.CheckInViewHolder> {
    /**
     * Null until updateMembers is called; getItemCount then reports 0, so onBindViewHolder is
     * never reached with a null list.
     */
    private List<ConsultationMember> members;

    /**
     * Shared by every holder's click listener and read only at click time, so an action set after
     * binding still takes effect.
     */
    private Runnable checkInAction;

    @Override
    public int getItemCount() {
        return members == null ? 0 : members.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CheckInViewHolder holder, int position) {
        final ConsultationMember member = members.get(position);
        // Null entries are skipped before any of the row's views are written.
        if (member == null) return;
        // 绑定简单信息
        holder.bindMember(member);
        UiHelper.setTextViewText(holder.nameView, member.getName());
        UiHelper.setTextViewText(holder.dateView, member.getSignTime());
        // 设置头像
        FriendsBaseInfoBean friendInfo = friendsCache.getBaseInfoByUserId(member.getUserId());
        if (friendInfo != null) {
            if (StringUtils.isEmpty(friendInfo.getUserId())) {
                UserBaseInfoBean userBaseInfo = userInfoCache.getUser(member.getUserId());
                if (userBaseInfo != null) {
                    UiHelper.loadImageWithPlaceholder(userBaseInfo.getHeadIconUrl(), holder.faceView, R.drawable.annet_chat_male);
                } else {
                    holder.faceView.setImageResource(R.drawable.annet_chat_male);
                }
            } else {
                UiHelper.loadImageWithPlaceholder(friendInfo.getHeadIconUrl(), holder.faceView, R.drawable.annet_chat_male);
            }
        } else {
            holder.faceView.setImageResource(R.drawable.annet_chat_male);
        }
    }

    /**
     * Compared with each member's userId in bindMember; null means no row is marked as the
     * applicant.
     */
    private String applicantUserId;
    /**
     * Both caches are assigned in onCreateViewHolder, which RecyclerView runs before the first
     * bind, and they are reassigned each time a holder is created.
     */
    private UserBaseInfoDao userInfoCache;
    private FriendsBaseInfoDao friendsCache;

    @NonNull
    @Override
    public CheckInViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        userInfoCache = DataManager.getInstance().getUserInfoDao();
        friendsCache = DataManager.getInstance().getExtraDao();

        return new CheckInViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_check_in_list, parent, false));
    }

    /**
     * Non-static so that bindMember can read the adapter's applicantUserId and checkInAction.
     */
    public class CheckInViewHolder extends RecyclerView.ViewHolder {
        public ImageView faceView;
        public TextView nameView;
        public TextView dateView;
        public TextView checkInButton;

        public CheckInViewHolder(View itemView) {
            super(itemView);
            faceView = itemView.findViewById(R.id.iv_check_in_face);
            nameView = itemView.findViewById(R.id.tv_check_in_name);
            dateView = itemView.findViewById(R.id.tv_check_in_date);
            checkInButton = itemView.findViewById(R.id.btn_check_in);
        }

        /**
         * Every branch sets the background, text colour, text and listener, because a recycled
         * holder would otherwise keep the previous member's button state.
         */
        public void bindMember(ConsultationMember member) {
            // The applicant's row gets a fixed label with no listener and returns before the
            // sign-in state is checked.
            if (applicantUserId != null && applicantUserId.equals(member.getUserId())) {
                checkInButton.setBackgroundResource(R.drawable.shape_check_in_status_1);
                checkInButton.setTextColor(0x33000000);
                checkInButton.setText("申请者");
                checkInButton.setOnClickListener(null);

                return;
            }
            // Status 0 means the session user has not signed, 1 means any member has signed, and 2
            // means another member has not signed. Any isSigned value other than "1", null
            // included, counts as unsigned.
            int status;
            // 是否是自己
            if (UserSession.getUserId().equals(member.getUserId())) {
                status = "1".equals(member.getIsSigned())? 1: 0;
            } else {
                status = "1".equals(member.getIsSigned())? 1: 2;
            }

            // Only status 0 uses an opaque colour and a click listener; the others use translucent
            // black ARGB colours and clear the listener.
            switch (status) {
                case 2:
                    checkInButton.setBackgroundResource(R.drawable.shape_check_in_status_2);
                    checkInButton.setTextColor(0x9A000000);
                    checkInButton.setText("未签到");
                    checkInButton.setOnClickListener(null);
                    break;
                case 1:
                    checkInButton.setBackgroundResource(R.drawable.shape_check_in_status_1);
                    checkInButton.setTextColor(0x33000000);
                    checkInButton.setText("已签到");
                    checkInButton.setOnClickListener(null);
                    break;
                case 0:
                    checkInButton.setBackgroundResource(R.drawable.shape_check_in_status_0);
                    checkInButton.setTextColor(0xFF00AAEE);
                    checkInButton.setText("签到");
                    // checkInAction is read when the tap happens, so a null action makes the tap
                    // do nothing.
                    checkInButton.setOnClickListener(v -> {
                        if (checkInAction != null) checkInAction.run();
                    });
                    break;
            }
        }
    }

    /**
     * Keeps the caller's list by reference, and notifyDataSetChanged rebinds all rows so the
     * applicant label and status buttons refresh together.
     */
    public void updateMembers(String applicantUserId, List<ConsultationMember> members) {
        this.applicantUserId = applicantUserId;
        this.members = members;
        notifyDataSetChanged();
    }

    public void setCheckInAction(Runnable checkInAction) {
        this.checkInAction = checkInAction;
    }
}
