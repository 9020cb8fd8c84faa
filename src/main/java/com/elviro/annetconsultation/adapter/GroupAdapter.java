/*
 * Shows group names in a swipe-menu RecyclerView and reports row clicks by adapter position. The
 * swipe adapter inflates item_group as the content view and wraps it in a GroupViewHolder. Each
 * bind sets the group name and copies the adapter's current listener into the holder.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.Group;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.tencent.customview.CircleImageView;
import com.elviro.annetconsultation.yblxt.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.List;

public class GroupAdapter extends SwipeMenuAdapter<GroupAdapter.GroupViewHolder> {
    private Context context;
    private List<Group> groups;
    /**
     * Holders keep their own copy from their last bind, so a listener set later reaches a row only
     * when that row is bound again.
     */
    private OnItemClickListener listener;

    public GroupAdapter(List<Group> groups, Context context) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getItemCount() {
        // A null group list counts as zero rows.
        return groups == null ? 0 : groups.size();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group, parent, false);
    }

    @Override
    public GroupViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new GroupViewHolder(realContentView);
    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        holder.bindContext(context);
        // Relies on position being below groups.size(), which holds while getItemCount reads the
        // same list.
        holder.bind(groups.get(position));
        holder.setListener(listener);
    }

    static class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameView;
        OnItemClickListener listener;

        GroupViewHolder(View itemView) {
            super(itemView);
            // The whole row reports clicks through this holder's onClick.
            itemView.setOnClickListener(this);
            CircleImageView headImage = (CircleImageView) itemView.findViewById(R.id.iv_head);
            nameView = itemView.findViewById(R.id.tv_group_name);
        }

        public void setListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Passes RecyclerView.NO_POSITION (-1) through if the row is being removed.
                listener.onItemClick(getAdapterPosition());
            }
        }

        public void bindContext(Context context) {

        }

        public void bind(Group group) {
            // Only the name is bound; with a recycled view, the text is replaced on every bind.
            UiHelper.setTextViewText(nameView, group.getGroup_name());
        }
    }
}
