/*
 * Shows an organization tree flattened into one RecyclerView list. Each ItemBean carries a type
 * and its data: 1 is a parent department name, 2 a department name, and 3 or 4 a person.
 * getItemViewType passes the type to onCreateViewHolder, which picks one of three layouts, and
 * onBindViewHolder then fills it. Type 3 rows show a right arrow and type 4 rows a check icon. The
 * adapter itself is the click listener of every row and reports the clicked view and the position
 * kept in its tag.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.ItemBean;
import com.elviro.annetconsultation.bean.OrgFriendBean;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

/**
 * 描述：组织好友的适配器
 */
public class OrgFriendsAdapter extends RecyclerView.Adapter<OrgFriendsAdapter.OrgFriendsViewHolder> implements View.OnClickListener {

    /**
     * Stored by reference and not copied, so changes the caller makes to the list appear after a
     * notify.
     */
    private List<ItemBean> items;

    private OrgFriendClickListener itemClickListener = null;

    public OrgFriendsAdapter(Context context, List<ItemBean> items) {
        this.items = items;
    }

    @Override
    public OrgFriendsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = null;
        // Types 3 and 4 share one layout because case 3 falls through; any other type leaves the
        // view null, so item types must be 1 to 4.
        switch (viewType) {
            case 1:
                //父部门
                inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_org_friends_parent, parent, false);
                break;
            case 2:
                //部门
                inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_org_friends_child_dep, parent, false);
                break;
            case 3:
                //人
            case 4:
                inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_org_friends_child_name, parent, false);
                break;
        }
        OrgFriendsViewHolder viewHolder = new OrgFriendsViewHolder(inflate);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(OrgFriendsViewHolder viewHolder, int position) {
        // Positions out of range and null entries are skipped, and the holder keeps whatever it
        // showed before.
        if (items == null || position >= items.size()) return;
        ItemBean itemBean = items.get(position);
        if (itemBean == null) return;
        // onClick reads this tag to report which row was tapped.
        viewHolder.itemView.setTag(position);
        int type = itemBean.getType();
        Object data = itemBean.getData();
        switch (type) {
            case 1:
            case 2:
                // Text rows are bound only when data is a String, and the text view id depends on
                // the type because the parent and department layouts differ.
                if (data instanceof String) {
                    TextView textView;
                    if (type == 1) {
                        textView = viewHolder.itemView.findViewById(R.id.tv_item_org_friends_parent);
                    } else {
                        textView = viewHolder.itemView.findViewById(R.id.tv_item_org_friends_dept_name);
                    }
                    if (textView != null) {
                        textView.setText((String) data);
                    }
                }
                break;
            case 3:
            case 4:
                if (data instanceof OrgFriendBean) {
                    OrgFriendBean orgFriendBean = (OrgFriendBean) data;
                    ImageView faceView = viewHolder.itemView.findViewById(R.id.iv_org_friends_face);
                    TextView nameView = viewHolder.itemView.findViewById(R.id.tv_item_org_friend_name);
                    UiHelper.loadImageWithPlaceholder(orgFriendBean.getHeadIconUrl(), faceView, R.drawable.annet_chat_male);
                    UiHelper.setTextViewText(nameView, orgFriendBean.getName());
                    View linesView = viewHolder.itemView.findViewById(R.id.v_org_friend_lines);
                    // The divider shows only when the next row is also a person (3 or 4); the last
                    // row hides it.
                    if (linesView != null) {
                        int nextType = position + 1 < items.size() ? items.get(position + 1).getType() : 0;
                        if (nextType == 3 || nextType == 4) {
                            linesView.setVisibility(View.VISIBLE);
                        } else {
                            linesView.setVisibility(View.GONE);
                        }
                    }
                    if (type == 3) {
                        ImageView rightTipView = viewHolder.itemView.findViewById(R.id.iv_right_tip);
                        if (rightTipView != null && rightTipView.getVisibility() != View.VISIBLE) {
                            rightTipView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ImageView selectView = viewHolder.itemView.findViewById(R.id.iv_is_select);
                        if (selectView != null) {
                            selectView.setVisibility(View.VISIBLE);
                            // The check icon follows OrgFriendBean.isSelect, so setting the flag
                            // and then notifying redraws it.
                            selectView.setImageResource(orgFriendBean.isSelect() ?
                                    R.drawable.annet_general_check_blue : R.drawable.annet_check_circle_grey);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (items != null && position < items.size()) {
            ItemBean itemBean = items.get(position);
            if (itemBean == null) {
                return super.getItemViewType(position);
            }
            // This value is the viewType passed to onCreateViewHolder; null entries and positions
            // out of range get the base adapter's default type.
            return itemBean.type;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            // The cast to int relies on onBindViewHolder having set the tag on this row view.
            itemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    /**
     * 设置item点击事件
     */
    public void setOnItemClickListener(OrgFriendClickListener listener) {
        itemClickListener = listener;
    }

    public interface OrgFriendClickListener {
        void onItemClick(View view, int pos);
    }

    public class OrgFriendsViewHolder extends RecyclerView.ViewHolder {

        public OrgFriendsViewHolder(View itemView) {
            super(itemView);
            // Every holder registers the adapter itself as its click listener, so a single onClick
            // serves all rows.
            itemView.setOnClickListener(OrgFriendsAdapter.this);
        }

    }
}
