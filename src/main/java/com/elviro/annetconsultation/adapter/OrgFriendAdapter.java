/*
 * Lists an organisation's contacts under group titles, with each title's contacts looked up in
 * childMap. What a row click does depends on two flags, and singleSelect is checked first: with it
 * a click replaces or clears the only selection, with selectable it toggles that contact, and
 * otherwise it opens the contact's detail screen. Selections live in selectedMap keyed by user id,
 * and each bind re-syncs the bean's select flag from that map. Clicks and setSelectedUsers report
 * the new selection size to an optional SelectCountListener.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.userdetail.UserDetailActivity;
import com.elviro.annetconsultation.bean.OrgFriendBean;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OrgFriendAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Contacts per group, keyed by the same strings as groupList.
     */
    private Map<String, List<OrgFriendBean>> childMap;
    private List<String> groupList;
    /**
     * Insertion-ordered map from user id to selected bean; it is created only in selectable mode
     * or supplied through setSelectedUsers.
     */
    private LinkedHashMap<String, Object> selectedMap;
    private boolean selectable = false;
    private boolean singleSelect = false; // 是否单选
    /**
     * Organisation name stamped onto each bean as it is bound.
     */
    private String orgName;
    private SelectCountListener selectCountListener;

    public interface SelectCountListener {
        void onSelectCountChanged(int count);
    }

    public OrgFriendAdapter(Context context, Map<String, List<OrgFriendBean>> childMap, List<String> groupList,
                            boolean selectable, boolean singleSelect, String orgName) {
        this.context = context;
        this.childMap = childMap;
        this.groupList = groupList;
        this.selectable = selectable;
        this.singleSelect = singleSelect;
        this.orgName = orgName;
        if (selectable) {
            this.selectedMap = new LinkedHashMap<>();
        }
    }

    /**
     * Reports the current selection size; does nothing without a listener or a selection map.
     */
    private void notifySelectCountChanged() {
        if (selectCountListener != null && selectedMap != null) {
            selectCountListener.onSelectCountChanged(selectedMap.size());
        }
    }

    /**
     * Returns the live map, so callers see later clicks and their own edits change the adapter's
     * selection.
     */
    public LinkedHashMap<String, Object> getSelectedMap() {
        return selectedMap;
    }

    @Override
    public int getGroupCount() {
        return groupList == null ? 0 : groupList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        OrgFriendGroupHolder holder;
        if (view == null || view.getTag(groupPosition) == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_org_friends_parent, null);
            holder = new OrgFriendGroupHolder();
            holder.groupText = view.findViewById(R.id.tv_item_org_friends_parent);
            view.setTag(groupPosition);
        } else {
            holder = (OrgFriendGroupHolder) view.getTag(groupPosition);
        }
        // Titles are trimmed, and the heart marker title is shown as an up arrow.
        String groupTitle = groupList.get(groupPosition).trim();
        if ("♥".equals(groupTitle)) {
            groupTitle = "↑";
        }
        holder.groupText.setText(groupTitle);
        return view;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Children are found by the group's title; an absent key counts as zero children.
        return childMap.get(groupList.get(groupPosition)) == null ? 0 : childMap.get(groupList.get(groupPosition)).size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childMap.get(groupList.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public List<String> getGroups() {
        return groupList;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        System.currentTimeMillis();
        OrgFriendChildHolder holder;
        if (view == null || view.getTag(childPosition) == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_org_friends_child, null);
            holder = new OrgFriendChildHolder();
            holder.itemLayout = view.findViewById(R.id.ll_org_friend_item);
            holder.deptNameLayout = view.findViewById(R.id.rl_org_friends_child_dept_name);
            holder.deptNameText = view.findViewById(R.id.tv_item_org_friends_dept_name);
            holder.selectIcon = view.findViewById(R.id.iv_is_select);
            holder.faceIcon = view.findViewById(R.id.iv_org_friends_face);
            holder.rightTipIcon = view.findViewById(R.id.iv_right_tip);
            holder.nameText = view.findViewById(R.id.tv_item_org_friend_name);
            holder.summaryText = view.findViewById(R.id.tv_right_person_summary);
            holder.friendLine = view.findViewById(R.id.v_org_friend_lines);
            holder.deptTopLine = view.findViewById(R.id.v_org_dept_name_top_lines);
            view.setTag(childPosition);
        } else {
            holder = (OrgFriendChildHolder) view.getTag(childPosition);
        }
        OrgFriendBean bean = childMap.get(groupList.get(groupPosition)).get(childPosition);
        // A null bean leaves the row as inflated or recycled, without filling it.
        if (bean == null) {
            return view;
        }
        // Stamps the adapter's organisation name on the bean before a click can hand it to a
        // detail screen.
        bean.setOrgName(orgName);
        // Syncs the bean's select flag and check icon from selectedMap first, so the icon set a
        // few lines below agrees with the map.
        updateSelectState(holder, bean);
        // Only a department's first contact ("first", or "onlyFirst" when it is the only one)
        // shows the department header; a heart-marker department name gets the default name, but
        // its header is hidden again.
        if ("first".equals(bean.getPosition()) || "onlyFirst".equals(bean.getPosition())) {
            holder.deptNameLayout.setVisibility(View.VISIBLE);
            String deptName = bean.getDeptName().trim();
            if ("♥".equals(deptName)) {
                deptName = StringUtils.getStringResource(R.string.default_dept);
                holder.deptNameLayout.setVisibility(View.GONE);
            }
            UiHelper.setTextViewText(holder.deptNameText, deptName);
        } else {
            holder.deptNameLayout.setVisibility(View.GONE);
        }
        // The divider under a contact is dropped for a department's last contact, including a lone
        // one.
        if ("onlyFirst".equals(bean.getPosition()) || "last".equals(bean.getPosition())) {
            holder.friendLine.setVisibility(View.GONE);
        } else {
            holder.friendLine.setVisibility(View.VISIBLE);
        }
        // The line above the department header is hidden on a group's first row and shown on all
        // others.
        if (childPosition == 0) {
            holder.deptTopLine.setVisibility(View.GONE);
        } else {
            holder.deptTopLine.setVisibility(View.VISIBLE);
        }
        // In selectable mode the check icon replaces the right arrow tip.
        holder.selectIcon.setVisibility(selectable ? View.VISIBLE : View.GONE);
        holder.rightTipIcon.setVisibility(selectable ? View.GONE : View.VISIBLE);
        holder.selectIcon.setImageResource(bean.isSelect() ? R.drawable.annet_general_check_blue : R.drawable.annet_check_circle_grey);
        UiHelper.loadImageWithPlaceholder(bean.getHeadIconUrl(), holder.faceIcon, R.drawable.annet_chat_male);
        String temp = bean.getName().trim();
        // A blank name after trimming falls back to the trimmed user id.
        if (StringUtils.isEmpty(temp)) {
            temp = bean.getUserId().trim();
        }
        String friendName = temp;
        UiHelper.setTextViewText(holder.nameText, friendName);
        // A new listener on each bind ties clicks to this row's current bean, since the holder's
        // views may have shown another bean before; row and summary clicks are told apart by view
        // id.
        OrgFriendClickListener clickListener = new OrgFriendClickListener(bean, holder);
        holder.itemLayout.setOnClickListener(clickListener);
        holder.summaryText.setOnClickListener(clickListener);
        return view;
    }

    /**
     * The bean is marked selected exactly when its user id is a key in selectedMap.
     */
    private void updateSelectState(OrgFriendChildHolder holder, OrgFriendBean bean) {
        bean.setSelect(selectedMap.containsKey(bean.getUserId()));
        holder.selectIcon.setImageResource(selectedMap.containsKey(bean.getUserId()) ?
                R.drawable.annet_general_check_blue : R.drawable.annet_check_circle_grey);
    }

    /**
     * Adopts the caller's map itself as the selection, so later clicks change that map too. Beans
     * whose ids appear in it are flagged selected, then the list is redrawn and the new count
     * reported. Flags on other beans are not cleared here but are reset from the map on their next
     * bind.
     */
    public void setSelectedUsers(LinkedHashMap<String, Object> users) {
        this.selectedMap = users;
        List<String> userIds = new ArrayList<>();
        for (Map.Entry<String, Object> userEntry : users.entrySet()) {
            userIds.add(userEntry.getKey());
        }
        for (Map.Entry<String, List<OrgFriendBean>> entry : childMap.entrySet()) {
            markSelected(entry.getValue(), userIds);
        }
        this.notifyDataSetChanged();
        notifySelectCountChanged();
    }

    /**
     * Checks every bean against every id and stops at the first match, so the work grows with list
     * size times selection size.
     */
    private void markSelected(List<OrgFriendBean> list, List<String> selectIds) {
        for (OrgFriendBean bean : list) {
            for (String id : selectIds) {
                if (bean.getUserId().equals(id)) {
                    bean.setSelect(true);
                    break;
                }
            }
        }
    }

    /**
     * One listener per bound row, holding the bean and holder it was created for.
     */
    private class OrgFriendClickListener implements View.OnClickListener {

        private OrgFriendBean bean;
        private OrgFriendChildHolder holder;

        OrgFriendClickListener(OrgFriendBean bean, OrgFriendChildHolder holder) {
            this.bean = bean;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_org_friend_item:
                    onChildClicked(bean, holder);
                    break;
                case R.id.tv_right_person_summary:
                    openSummary(bean);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Single-select: clicking the chosen user empties the selection, and any other user replaces
     * it; a full redraw then refreshes the previously checked row. Multi-select toggles the user
     * and updates only this row's icon, with no redraw. With neither mode, the click opens the
     * detail screen with the bean and type tag "OrgFriendBean".
     */
    private void onChildClicked(OrgFriendBean orgFriendBean, OrgFriendChildHolder holder) {
        String userId = orgFriendBean.getUserId();
        if (singleSelect) {
            if (selectedMap.containsKey(userId)) {
                selectedMap.clear();
            } else {
                selectedMap.clear();
                orgFriendBean.setSelect(true);
                selectedMap.put(userId, orgFriendBean);
            }
            notifyDataSetChanged();
            notifySelectCountChanged();
        } else if (selectable) {
            if (selectedMap.containsKey(userId)) {
                selectedMap.remove(userId);
                orgFriendBean.setSelect(false);
                holder.selectIcon.setImageResource(R.drawable.annet_check_circle_grey);
            } else {
                selectedMap.put(userId, orgFriendBean);
                orgFriendBean.setSelect(true);
                holder.selectIcon.setImageResource(R.drawable.annet_general_check_blue);
            }
            notifySelectCountChanged();
        } else {
            Intent intent = new Intent(context, UserDetailActivity.class);
            intent.putExtra("user", orgFriendBean);
            intent.putExtra("userBeanType", "OrgFriendBean");
            context.startActivity(intent);
        }
    }

    /**
     * Opens the same detail screen with type tag "OnlyShowSummary"; the summary text triggers it
     * in every mode.
     */
    private void openSummary(OrgFriendBean orgFriendBean) {
        Intent intent = new Intent(context, UserDetailActivity.class);
        intent.putExtra("user", orgFriendBean);
        intent.putExtra("userBeanType", "OnlyShowSummary");
        context.startActivity(intent);
    }

    class OrgFriendGroupHolder {
        TextView groupText;
    }

    /**
     * Holds the views of one contact row.
     */
    class OrgFriendChildHolder {
        LinearLayout itemLayout;
        RelativeLayout deptNameLayout;
        TextView deptNameText;
        ImageView selectIcon;
        ImageView faceIcon;
        ImageView rightTipIcon;
        TextView nameText;
        View friendLine;
        View deptTopLine;
        TextView summaryText;
    }

    /**
     * Registers the listener that receives the selection size after each change.
     */
    public void setOnSelectCountChangedListener(SelectCountListener listener) {
        this.selectCountListener = listener;
    }
}
