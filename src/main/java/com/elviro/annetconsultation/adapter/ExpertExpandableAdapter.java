/*
 * Backs an expandable list of consultation experts grouped by key strings and lets the user pick
 * experts when select mode is on. groups sets the order of the group keys, and expertGroupMap maps
 * each key to its child beans. Both of these, and selectMap, come from the caller and are used by
 * reference, so the caller sees the selection as it changes. Clicking a row either toggles that
 * expert's selection or opens the user detail screen. Each toggle updates the bean's flag and
 * selectMap, then reports the map's size to SelectCountListener. setSelectMode and setSingleSelect
 * take effect at the next bind or click.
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

import com.elviro.annetconsultation.activity.consultationcenterexpertlist.ConsultationCenterExpertListActivity;
import com.elviro.annetconsultation.activity.userdetail.UserDetailActivity;
import com.elviro.annetconsultation.bean.ConsultationCenterExpertBean;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 专家列表适配器
 */
public class ExpertExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Keyed by user id, with the selected bean as the value; its size is the count passed to
     * SelectCountListener.
     */
    private LinkedHashMap<String, Object> selectMap;
    private Map<String, List<ConsultationCenterExpertBean>> expertGroupMap;
    private List<String> groups;
    private SelectCountListener selectCountListener;
    /**
     * When true, every toggle first empties selectMap and clears the flag on every bean, so at
     * most one expert stays selected.
     */
    private boolean singleSelect = false;
    /**
     * Decides both whether check icons are shown and whether a row click selects or opens details.
     */
    private boolean selectMode = false;

    public ExpertExpandableAdapter(ConsultationCenterExpertListActivity activity,
                                   HashMap<String, List<ConsultationCenterExpertBean>> map,
                                   List<String> groups, LinkedHashMap<String, Object> selectMap) {
        this.context = activity;
        this.expertGroupMap = map;
        this.groups = groups;
        this.selectMap = selectMap;
    }

    /**
     * Does nothing when the flag is false; callers pass singleSelect, so in multi-select existing
     * picks are kept. When it runs, it clears beans in every list of expertGroupMap and then
     * redraws all rows.
     */
    private void clearSelection(boolean clearSelection) {
        //单选
        if (clearSelection) {
            selectMap.clear();
            Iterator<Map.Entry<String, List<ConsultationCenterExpertBean>>> iterator = expertGroupMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, List<ConsultationCenterExpertBean>> next = iterator.next();
                List<ConsultationCenterExpertBean> value = next.getValue();
                for (ConsultationCenterExpertBean bean : value) {
                    bean.setSelect(false);
                }
            }

            notifyDataSetChanged();
        }
    }

    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        if (convertView == null || convertView.getTag(childPosition) == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_org_friends_child, null);
            childViewHolder = new ChildViewHolder();
            childViewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_org_friend_item);
            childViewHolder.deptNameLayout = (RelativeLayout) convertView.findViewById(R.id.rl_org_friends_child_dept_name);
            childViewHolder.deptNameView = (TextView) convertView.findViewById(R.id.tv_item_org_friends_dept_name);
            childViewHolder.selectIcon = (ImageView) convertView.findViewById(R.id.iv_is_select);
            childViewHolder.faceView = (ImageView) convertView.findViewById(R.id.iv_org_friends_face);
            childViewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_item_org_friend_name);
            childViewHolder.summaryView = (TextView) convertView.findViewById(R.id.tv_right_person_summary);
            childViewHolder.bottomLine = convertView.findViewById(R.id.v_org_friend_lines);
            childViewHolder.topLine = convertView.findViewById(R.id.v_org_dept_name_top_lines);
            convertView.setTag(childPosition);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag(childPosition);
        }

        // A child is found in two steps: the group index gives a key from groups, and that key
        // gives a list in expertGroupMap.
        ConsultationCenterExpertBean consultationCenterExpertBean = expertGroupMap.get(groups.get(groupPosition)).get(childPosition);

        // A null entry returns the row without binding it.
        if (consultationCenterExpertBean == null) {
            return convertView;
        }

        // Only a bean marked "first" or "onlyFirst" shows the department header, so a run of
        // experts from one department gets a single heading above its first row.
        if ("first".equals(consultationCenterExpertBean.getPosition()) || "onlyFirst".equals(consultationCenterExpertBean.getPosition())) {
            childViewHolder.deptNameLayout.setVisibility(View.VISIBLE);
            String deptName = consultationCenterExpertBean.getDepartmentName().trim();
            // A department named by this marker string gets the default department text, but its
            // header is still hidden.
            if ("\u2665".equals(deptName)) {
                deptName = StringUtils.getStringResource(R.string.default_dept);
                childViewHolder.deptNameLayout.setVisibility(View.GONE);
            }
            UiHelper.setTextViewText(childViewHolder.deptNameView, deptName);

        } else {
            childViewHolder.deptNameLayout.setVisibility(View.GONE);
        }

        // "onlyFirst" and "last" end a department run, so those rows drop the bottom separator and
        // every other row keeps it.
        if ("onlyFirst".equals(consultationCenterExpertBean.getPosition()) || "last".equals(consultationCenterExpertBean.getPosition())) {
            childViewHolder.bottomLine.setVisibility(View.GONE);
        } else {
            childViewHolder.bottomLine.setVisibility(View.VISIBLE);
        }

        // The first child of each group has no top line.
        if (childPosition == 0) {
            childViewHolder.topLine.setVisibility(View.GONE);
        } else {
            childViewHolder.topLine.setVisibility(View.VISIBLE);
        }

        // The icon is set from the bean's flag on every bind, so a recycled row shows the current
        // selection.
        childViewHolder.selectIcon.setImageResource(consultationCenterExpertBean.isSelect() ? R.drawable.annet_general_check_blue : R.drawable.annet_check_circle_grey);
        childViewHolder.selectIcon.setVisibility(selectMode ? View.VISIBLE : View.GONE);

        //加载图片
        UiHelper.loadImageWithPlaceholder(consultationCenterExpertBean.getFaceUrl(), childViewHolder.faceView, R.drawable.annet_chat_male);

        // A blank display name falls back to the trimmed user id.
        String displayName = consultationCenterExpertBean.getName().trim();
        if (StringUtils.isEmpty(displayName)) {
            displayName = consultationCenterExpertBean.getUserId().trim();
        }
        UiHelper.setTextViewText(childViewHolder.nameView, displayName);

        // A new listener is created on each bind, tying both the row and its summary view to this
        // bean; onClick uses the view id to decide the action.
        ChildClickListener childClickListener = new ChildClickListener(consultationCenterExpertBean, childViewHolder);
        childViewHolder.itemLayout.setOnClickListener(childClickListener);
        childViewHolder.summaryView.setOnClickListener(childClickListener);
        return convertView;
    }


    @Override
    public int getChildrenCount(int groupPosition) {
        // A group key with no list counts as zero children.
        return expertGroupMap.get(groups.get(groupPosition)) == null ? 0 : expertGroupMap.get(groups.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // A null groups list means there are no groups.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are simply positions, which matches hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup viewGroup) {
        GroupViewHolder groupViewHolder;
        if (convertView == null || convertView.getTag(groupPosition) == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_org_friends_parent, null);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_item_org_friends_parent);
            convertView.setTag(groupPosition);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag(groupPosition);
        }

        String parent = groups.get(groupPosition).trim();

        // A group key equal to this marker string is shown with a different marker as its title.
        if ("\u2665".equals(parent)) {
            parent = "\u2191";
        }

        groupViewHolder.titleView.setText(parent);
        return convertView;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return expertGroupMap.get(groups.get(groupPosition)).get(childPosition);
    }

    public List<String> getGroups() {
        return groups;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

    /**
     * 通知集合长度
     */
    private void notifySelectCount() {
        // Skipped when either the listener or the map is null.
        if (selectCountListener != null && selectMap != null) {
            selectCountListener.onCountChanged(selectMap.size());
        }
    }

    /**
     * 集合长度更新通知
     */
    public interface SelectCountListener {
        void onCountChanged(int count);
    }

    /**
     * 设置是否可选择模式
     */
    public void setSelectMode(boolean multiSelectAble) {
        // Only switches select mode; whether one or many experts can be picked is controlled by
        // setSingleSelect.
        this.selectMode = multiSelectAble;
    }

    /**
     * 打开人员信息界面
     */
    private void openUserDetail(ConsultationCenterExpertBean bean) {
        // The bean is sent as an Intent extra under "user", and "userBeanType" names its class;
        // putExtra accepts it only as a Serializable or Parcelable. context is the activity given
        // to the constructor.
        Intent intent = new Intent(context, UserDetailActivity.class);
        intent.putExtra("user", bean);
        intent.putExtra("userBeanType", "ConsultationCenterExpertBean");
        context.startActivity(intent);
    }


    class GroupViewHolder {
        TextView titleView;
    }

    class ChildViewHolder {
        LinearLayout itemLayout;
        ImageView selectIcon;
        RelativeLayout deptNameLayout;
        TextView deptNameView;
        ImageView faceView;
        TextView nameView;
        TextView summaryView;
        View bottomLine;
        View topLine;
    }

    private class ChildClickListener implements View.OnClickListener {
        private ConsultationCenterExpertBean bean;
        private ChildViewHolder holder;

        public ChildClickListener(ConsultationCenterExpertBean bean, ChildViewHolder holder) {
            this.bean = bean;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // In select mode a row click toggles selection while the summary view still opens
            // details; outside select mode both open details.
            switch (v.getId()) {
                case R.id.ll_org_friend_item:
                    if (selectMode) {
                        toggleSelect(bean, holder);
                    } else {
                        openUserDetail(bean);
                    }
                    break;
                case R.id.tv_right_person_summary:
                    openUserDetail(bean);
                    break;
            }
        }
    }

    /**
     * Toggle the selection of an expert
     *
     * @param bean   Object bound this view
     * @param holder ViewHolder bound to this object
     */
    private void toggleSelect(ConsultationCenterExpertBean bean, ChildViewHolder holder) {
        // Selection is keyed by user id, so a bean with an empty id cannot be selected; it is only
        // logged and no count is reported.
        String identify = bean.getUserId();
        if (StringUtils.isEmpty(identify)) {
            Logger.logClassMessage(ExpertExpandableAdapter.class, "selectBean ---- StringUtil.StringisEmpty(identify)");
            return;
        }

        // For example, in multi-select with A chosen, clicking A removes it (count 1→0) and
        // clicking B adds it (count 2). In single-select with A chosen, clicking B clears
        // everything and then adds B, so the count stays 1.
        if (selectMap.containsKey(identify)) {
            clearSelection(singleSelect);

            selectMap.remove(identify);
            bean.setSelect(false);
            // The icon is updated directly on this holder; a full redraw happens only when
            // clearSelection ran in single-select mode.
            holder.selectIcon.setImageResource(R.drawable.annet_check_circle_grey);
        } else {
            //单选情况先删除map，再添加
            clearSelection(singleSelect);

            selectMap.put(identify, bean);
            bean.setSelect(true);
            holder.selectIcon.setImageResource(R.drawable.annet_general_check_blue);
        }
        // Runs after every add or remove, so the listener always gets the new map size.
        notifySelectCount();
    }

    public void setSelectCountListener(SelectCountListener selectCountListener) {
        this.selectCountListener = selectCountListener;
    }
}
