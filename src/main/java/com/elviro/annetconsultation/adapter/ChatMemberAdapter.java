/*
 * Shows chat member profiles in a RecyclerView, one row per entry of the list given to the
 * constructor, each with an avatar and a name. onCreateViewHolder inflates a row and caches its
 * avatar and name views in the holder. onBindViewHolder fills those views from the profile at that
 * position and attaches the optional click listener. The listener must be set before rows are
 * bound, because binding attaches a click handler only when a listener is present.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.TIMUserProfileBean;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.tencent.customview.CircleImageView;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

/**
 * 聊天成员列表适配器
 */

public class ChatMemberAdapter extends RecyclerView.Adapter<ChatMemberAdapter.MemberViewHolder> {
    private LayoutInflater inflater;
    /**
     * Kept by reference, so getItemCount always reads the list's current size.
     */
    private List<TIMUserProfileBean> members;

    private ItemClickListener itemClickListener;

    public ChatMemberAdapter(Context context, List<TIMUserProfileBean> members) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.members = members;
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    @Override
    public void onBindViewHolder(MemberViewHolder holder, final int position) {
        TIMUserProfileBean member = members.get(position);
        String faceUrl = member.getFaceUrl();
        String identifier = member.getIdentifier();
        String name = member.getName();
        // An empty face URL shows the bundled default avatar instead of loading an image.
        if (StringUtils.isEmpty(faceUrl)) {
            holder.avatarView.setImageResource(R.drawable.annet_chat_male);
        } else {
            UiHelper.loadImage(faceUrl, holder.avatarView);
        }
        UiHelper.setTextViewText(holder.nameView, name);
        // When no listener is set, this bind attaches no handler to the row.
        if (itemClickListener != null) {
            // The reported position is the one captured when this row was bound.
            holder.itemView.setOnClickListener(v -> itemClickListener.onItemClick(holder.itemView, position));
        }
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_chat_menber, parent, false);
        MemberViewHolder holder = new MemberViewHolder(view);
        // Views are looked up once per created row and reused on every later bind of that row.
        holder.avatarView = (CircleImageView) view.findViewById(R.id.civ_member);
        holder.nameView = (TextView) view.findViewById(R.id.tv_member_name);
        return holder;
    }

    public static class MemberViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatarView;
        TextView nameView;

        public MemberViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Receives the clicked row view and its position in the adapter.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
