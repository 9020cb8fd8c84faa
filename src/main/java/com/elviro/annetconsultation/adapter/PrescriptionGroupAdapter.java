/*
 * Shows prescription folders and medicine groups in a RecyclerView and reports taps by adapter
 * position to a GroupItemClickListener. Binding stores each row's position as the item view's tag,
 * and the click listener, set once per holder, reads that tag back. Data comes from setGroups,
 * which does not notify the adapter, so the list only updates on a later notify call.
 */
package com.elviro.annetconsultation.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.PrescriptionGroup;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class PrescriptionGroupAdapter extends RecyclerView.Adapter<PrescriptionGroupAdapter.GroupViewHolder> {

    private List<PrescriptionGroup> groups;

    private GroupItemClickListener listener;

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setGroups is called.
        return groups != null ? groups.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull GroupViewHolder holder, int position) {
        // The tag is refreshed on every bind, so a recycled holder reports its current position,
        // not the one it was created for.
        holder.itemView.setTag(position);
        PrescriptionGroup group = groups.get(position);
        String type = group.getType();
        // Type "1" shows the folder icon and folder name, and any other non-empty type shows the
        // group icon and group name. A null or empty type leaves the views as they were.
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("1")) {
                holder.icon.setImageResource(R.drawable.ic_floder_line_grey);
                holder.title.setText(group.getFolder_name());
            } else {
                holder.icon.setImageResource(R.drawable.ic_medicine_group_grey);
                holder.title.setText(group.getGroupName());
            }
        }

    }

    @NonNull
    @Override
    public GroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_prescription_group, parent, false);
        return new GroupViewHolder(view);
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;

        TextView title;

        public GroupViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_type_icon);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored until a listener has been set.
                    if (listener != null) {
                        listener.onPositionSelected((Integer) v.getTag());
                    }
                }
            });
        }
    }

    public void setListener(GroupItemClickListener listener) {
        this.listener = listener;
    }

    public void setGroups(List<PrescriptionGroup> groups) {
        this.groups = groups;
    }
}
