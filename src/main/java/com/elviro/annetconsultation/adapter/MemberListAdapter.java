/*
 * Drives a RecyclerView of consultation members, one row each showing the name, organisation and
 * department, an avatar and a status label. setMembers replaces the list and redraws it. The DAOs
 * used for avatar lookup are fetched in onCreateViewHolder, which RecyclerView always calls before
 * any bind. The avatar comes from the friend record, or from the user record as a fallback, with a
 * default male image otherwise. The status text and colour come from the member's applicant and
 * acceptance flags.
 */
package com.elviro.annetconsultation.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.bean.FriendsBaseInfoBean;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.database.DataManager;
import com.elviro.annetconsultation.database.FriendsBaseInfoDao;
import com.elviro.annetconsultation.database.UserBaseInfoDao;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class MemberListAdapter extends RecyclerView.Adapter<MemberListAdapter.MemberViewHolder> {

    //个人基本信息数据库
    private UserBaseInfoDao userRepository;
    //好友基本信息数据库
    private FriendsBaseInfoDao friendRepository;
    /**
     * Null until setMembers is called; getItemCount then reports 0, so onBindViewHolder is never
     * reached with a null list.
     */
    private List<ConsultationMember> members;

    public class MemberViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView dateView;
        public TextView statusView;
        public ImageView avatarView;

        public MemberViewHolder(View view) {
            super(view);
            avatarView = view.findViewById(R.id.iv_check_in_face);
            nameView = view.findViewById(R.id.tv_check_in_name);
            dateView = view.findViewById(R.id.tv_check_in_date);
            statusView = view.findViewById(R.id.btn_check_in);
        }
    }

    public MemberListAdapter() {
    }

    public void setMembers(List<ConsultationMember> members) {
        this.members = members;
        notifyDataSetChanged();
    }

    public void setRefreshCallback(Runnable refreshCallback) {
    }

    @Override
    public void onBindViewHolder(@NonNull MemberViewHolder holder, int position) {
        ConsultationMember member = members.get(position);
        UiHelper.setTextViewText(holder.nameView, member.getName());
        // Organisation and department share one view, separated by two spaces.
        UiHelper.setTextViewText(holder.dateView, member.getOrgName() + "  " + member.getDepartmentName());

        //头像
        FriendsBaseInfoBean baseInfoByUserId = friendRepository.getBaseInfoByUserId(member.getUserId());
        // Avatar lookup order: if a friend record exists with a non-empty userId, its icon is
        // used. If the record exists but its userId is empty, the user DAO is asked instead. If no
        // friend record is found, the default male drawable is shown.
        if (baseInfoByUserId != null) {
            if (StringUtils.isEmpty(baseInfoByUserId.getUserId())) {
                UserBaseInfoBean userBaseInfoById = userRepository.getUser(member.getUserId());
                if (userBaseInfoById != null) {
                    UiHelper.loadImageWithPlaceholder(userBaseInfoById.getHeadIconUrl(),
                            holder.avatarView, R.drawable.annet_chat_male);
                } else {
                    holder.avatarView.setImageResource(R.drawable.annet_chat_male);
                }
            } else {
                UiHelper.loadImageWithPlaceholder(baseInfoByUserId.getHeadIconUrl(),
                        holder.avatarView, R.drawable.annet_chat_male);
            }
        } else {
            holder.avatarView.setImageResource(R.drawable.annet_chat_male);
        }

        // Applicant is checked first, so an applicant shows 申请者 whatever their isAccept value.
        // Otherwise an isAccept of "-1" or "" means pending (blue), "0" means declined (red) and
        // "1" means accepted (gray). Any other value leaves the status view as this holder last
        // showed it.
        if (member.getIsApplicant().equals("1")) {
            UiHelper.setTextViewText(holder.statusView, "申请者");
            holder.statusView.setTextColor(CCPApplication.getInstance().getResources().getColor(R.color.common_font_dark_gray));
        } else if (member.getIsAccept().equals("-1") || member.getIsAccept().equals("")) {
            UiHelper.setTextViewText(holder.statusView, "待接受");
            holder.statusView.setTextColor(CCPApplication.getInstance().getResources().getColor(R.color.common_font_blue));
        } else if (member.getIsAccept().equals("0")) {
            UiHelper.setTextViewText(holder.statusView, "不接受");
            holder.statusView.setTextColor(CCPApplication.getInstance().getResources().getColor(R.color.common_bg_red));
        } else if (member.getIsAccept().equals("1")) {
            UiHelper.setTextViewText(holder.statusView, "已接受");
            holder.statusView.setTextColor(CCPApplication.getInstance().getResources().getColor(R.color.common_font_dark_gray));
        }
    }

    @Override
    public int getItemCount() {
        // For example, 4 members give 4 rows.
        return members == null ? 0 : members.size();
    }

    /**
     * 创建holder
     */
    @NonNull
    @Override
    public MemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Fetched here rather than in the constructor; every new holder reassigns the same
        // DataManager DAOs.
        userRepository = DataManager.getInstance().getUserInfoDao();
        friendRepository = DataManager.getInstance().getExtraDao();
        return new MemberViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mdt_member_list, parent, false));
    }
}
