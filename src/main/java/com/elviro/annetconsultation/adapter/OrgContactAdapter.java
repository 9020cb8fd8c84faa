/*
 * Lists organization contacts in a RecyclerView, each row showing the organization name and logo,
 * with a divider under every row except the last. Every bind stores the row position as the item
 * view's tag. A click listener set once per holder reads that tag and reports the tapped position
 * to the listener given to setItemClickListener.
 */
package com.elviro.annetconsultation.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.OrgContactBean;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class OrgContactAdapter extends RecyclerView.Adapter<OrgContactAdapter.OrgContactViewHolder> {

    private List<OrgContactBean> contacts;

    private OnItemClickListener itemClickListener;

    public OrgContactAdapter(List<OrgContactBean> contacts) {
        this.contacts = contacts;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return contacts == null ? 0 : contacts.size();
    }

    @NonNull
    @Override
    public OrgContactAdapter.OrgContactViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View contentView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_organization_friends, viewGroup, false);
        return new OrgContactViewHolder(contentView);
    }

    /**
     * 为view设置数据
     */
    @Override
    public void onBindViewHolder(@NonNull OrgContactAdapter.OrgContactViewHolder viewHolder, int position) {
        //首先给item的view设置Tag，要给整个item设置
        viewHolder.itemView.setTag(position);
        OrgContactBean bean = contacts.get(position);
        UiHelper.setTextViewText(viewHolder.nameView, bean.getOrgName());
        UiHelper.loadImageWithPlaceholder(bean.getLogoUrl(), viewHolder.logoView, R.drawable.ic_hospital_defalut);
        //最后一项，不能显示间线
        if (position == contacts.size() - 1) {
            viewHolder.dividerView.setVisibility(View.GONE);
        } else {
            viewHolder.dividerView.setVisibility(View.VISIBLE);
        }
    }

    class OrgContactViewHolder extends RecyclerView.ViewHolder {

        ImageView logoView;
        TextView nameView;
        View dividerView;

        OrgContactViewHolder(@NonNull View itemView) {
            super(itemView);
            logoView = itemView.findViewById(R.id.iv_org_url);
            nameView = itemView.findViewById(R.id.tv_org_hospital_name);
            dividerView = itemView.findViewById(R.id.halving_line);
            itemView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    // The position comes from the tag written in onBindViewHolder, not from
                    // getAdapterPosition, so it is the index from the last bind.
                    itemClickListener.onItemClick((Integer) v.getTag());
                }
            });
        }
    }

    /**
     * Can be set after the holders exist, because each click reads this field at the moment it
     * fires.
     */
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
