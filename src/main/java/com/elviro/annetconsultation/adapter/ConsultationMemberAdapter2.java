/*
 * Lists consultation members as avatar-and-name tiles in a RecyclerView. Avatar URLs come from two
 * local DAOs taken from the DataManager singleton: the friend record is tried first, then the user
 * record, and a built-in male avatar is used when neither gives a URL. Clicks go to an
 * adapter-level listener that holders read at click time, so setListener also applies to rows
 * already on screen.
 */
package com.elviro.annetconsultation.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.bean.FriendsBaseInfoBean;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.database.FriendsBaseInfoDao;
import com.elviro.annetconsultation.database.DataManager;
import com.elviro.annetconsultation.database.UserBaseInfoDao;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.tencent.customview.CircleImageView;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

public class ConsultationMemberAdapter2 extends RecyclerView.Adapter<ConsultationMemberAdapter2.MemberViewHolder> {
    private List<ConsultationMember> members;
    private FriendsBaseInfoDao friendInfoProvider;
    private UserBaseInfoDao userInfoProvider;

    /**
     * The DAOs are fetched once here; each bind then queries them on the thread that binds rows.
     */
    public ConsultationMemberAdapter2(ArrayList<ConsultationMember> members) {
        this.members = members;
        friendInfoProvider = DataManager.getInstance().getExtraDao();
        userInfoProvider = DataManager.getInstance().getUserInfoDao();
    }

    @Override
    public int getItemCount() {
        return members == null ? 0 : members.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MemberViewHolder holder, int position) {
        ConsultationMember member = members.get(position);
        UiHelper.setTextViewText(holder.nameView, member.getName());
        FriendsBaseInfoBean friend = friendInfoProvider.getBaseInfoByUserId(member.getUserId());
        // A friend record whose URL is empty falls through to the user lookup as if there were no
        // friend record.
        if (friend == null || StringUtils.isEmpty(friend.getHeadIconUrl())) {
            UserBaseInfoBean bean = userInfoProvider.getUser(member.getUserId());
            // Only a null URL is rejected here; an empty URL is passed to the loader together with
            // the placeholder.
            if (bean != null && bean.getHeadIconUrl() != null) {
                UiHelper.loadImageWithPlaceholder(bean.getHeadIconUrl(), holder.headImage, R.drawable.annet_chat_male);
            } else {
                // The placeholder is set directly so a recycled view never keeps the previous
                // member's avatar.
                holder.headImage.setImageResource(R.drawable.annet_chat_male);
            }
        } else {
            UiHelper.loadImageWithPlaceholder(friend.getHeadIconUrl(), holder.headImage, R.drawable.annet_chat_male);
        }
    }

    @NonNull
    @Override
    public MemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_im_group_member_new, parent, false);
        return new MemberViewHolder(view);
    }

    /**
     * The holder is an inner class so its click handler can read the adapter's listener field.
     */
    public class MemberViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView headImage;
        private TextView nameView;

        public MemberViewHolder(View itemView) {
            super(itemView);
            headImage = itemView.findViewById(R.id.iv_group_member_head);
            nameView = itemView.findViewById(R.id.tv_group_member_name);

            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) during removal, and
                    // that value is passed on unchanged.
                    listener.onItemClick(getAdapterPosition());
                }
            });
        }
    }

    private OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
