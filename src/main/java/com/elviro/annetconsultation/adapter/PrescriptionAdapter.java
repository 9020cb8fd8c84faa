/*
 * Backs an expandable list of prescriptions grouped under string headings. mGroups fixes the order
 * of the groups, and each group string is also the key into mChildren, which holds that group's
 * prescriptions. Every child lookup goes from position to group string to list to item. Group rows
 * show the heading with an up arrow when expanded and a down arrow when collapsed. Child rows show
 * the drug name, dose with unit, usage, frequency, an optional type, a start or operation date,
 * and flag views shown or hidden per prescription, with a divider under every child but the last.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.Prescription;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;
import java.util.Map;

public class PrescriptionAdapter extends BaseExpandableListAdapter {


    private Context mContext;
    private List<String> mGroups;
    /**
     * A null map, or a group string with no entry, yields zero children rather than an error. Two
     * equal group strings share one child list.
     */
    private Map<String, List<Prescription>> mChildren;

    public PrescriptionAdapter(Context context, List<String> mGroups, Map<String, List<Prescription>> mChildren) {
        this.mContext = context;
        this.mGroups = mGroups;
        this.mChildren = mChildren;
    }

    /**
     * Returns null when the map is missing, the group string is null, or no list is stored for
     * that group. On an existing list, childPosition goes straight to List.get.
     */
    public Object getChild(int groupPosition, int childPosition) {
        if (mChildren == null) {
            return null;
        }
        String group = mGroups.get(groupPosition);
        if (group == null) {
            return null;
        }
        List<Prescription> prescriptionList = mChildren.get(group);

        return prescriptionList != null ? prescriptionList.get(childPosition) : null;
    }

    public long getChildId(int groupPosition, int childPosition) {
        // Ids are only positions within the group, so the same id appears in every group.
        return childPosition;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        ChildViewHolder holder;
        // A view is inflated only when there is none to recycle. Its child views are looked up
        // once and kept in a holder stored as the tag, which the else branch reads back.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_prescription_expand_child, parent,
                    false);
            holder = new ChildViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.doseOnce = (TextView) convertView.findViewById(R.id.tv_dose_once);
            holder.useName = (TextView) convertView.findViewById(R.id.tv_use_name);
            holder.recipeAverage = (TextView) convertView.findViewById(R.id.tv_recipe_average);
            holder.recipeType = (TextView) convertView.findViewById(R.id.tv_recipe_type);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.skinTest = (TextView) convertView.findViewById(R.id.tv_skin_test);
            holder.limitFlag = (TextView) convertView.findViewById(R.id.tv_limit_flagv);
            holder.urgentFlag = (TextView) convertView.findViewById(R.id.tv_urgent_flag);
            holder.buttonLine = convertView.findViewById(R.id.button_line);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // These are the same lookups as getChild. When any of them fails, the view is returned as
        // it is, without binding.
        if (mChildren == null) {
            return convertView;
        }
        String group = mGroups.get(groupPosition);
        if (group == null) {
            return convertView;
        }
        List<Prescription> prescriptionList = mChildren.get(group);
        Prescription prescription = prescriptionList == null ? null : prescriptionList.get(childPosition);
        if (prescription == null) {
            return convertView;
        }
        // 设置药品名
        UiHelper.setTextViewText(holder.title, prescription.getItem_name());
        // 一次剂量加单位
        UiHelper.setTextViewText(holder.doseOnce, prescription.getDose_once() + prescription.getDose_unit());
        UiHelper.setTextViewText(holder.useName, prescription.getUse_name());
        UiHelper.setTextViewText(holder.recipeAverage, prescription.getRecipe_avge());
        // Each optional view is set to VISIBLE or GONE on every bind, since a recycled view may
        // still carry the state of another prescription.
        if (StringUtils.isEmpty(prescription.getRecipe_type())) {
            holder.recipeType.setVisibility(View.GONE);
        } else {
            holder.recipeType.setVisibility(View.VISIBLE);
            holder.recipeType.setText(prescription.getRecipe_type());
        }
        // The begin date is shown when present; an empty begin date falls back to the operate
        // date.
        if (!StringUtils.isEmpty(prescription.getBegin_date())) {
            UiHelper.setTextViewText(holder.time, prescription.getBegin_date());
        } else {
            UiHelper.setTextViewText(holder.time, prescription.getOperate_date());
        }

        // The skin-test value is not displayed as text; any non-empty value just makes the view
        // visible.
        if (StringUtils.isEmpty(prescription.getSkin_test())) {
            holder.skinTest.setVisibility(View.GONE);
        } else {
            holder.skinTest.setVisibility(View.VISIBLE);
        }

        if (StringUtils.isEmpty(prescription.getLimit_flag())) {
            holder.limitFlag.setVisibility(View.GONE);
        } else {
            // Only the exact value "2" shows the limit flag; an empty value or any other value,
            // such as "1", hides it. The urgent flag below follows the same rule.
            if (prescription.getLimit_flag().equals("2")) {
                holder.limitFlag.setVisibility(View.VISIBLE);
            } else {
                holder.limitFlag.setVisibility(View.GONE);
            }
        }
        if (StringUtils.isEmpty(prescription.getUrgent_flag())) {
            holder.urgentFlag.setVisibility(View.GONE);
        } else {
            if (prescription.getUrgent_flag().equals("2")) {
                holder.urgentFlag.setVisibility(View.VISIBLE);
            } else {
                holder.urgentFlag.setVisibility(View.GONE);
            }
        }
        // The divider is hidden under the last child only. With three prescriptions, positions 0
        // and 1 show it and position 2 does not.
        if (childPosition == prescriptionList.size() - 1) {
            holder.buttonLine.setVisibility(View.GONE);
        } else {
            holder.buttonLine.setVisibility(View.VISIBLE);

        }
        return convertView;
    }

    public boolean isChildSelectable(int arg0, int arg1) {
        // Every child row reports itself as selectable, so clicks on children reach the list's
        // child click handling.
        return true;
    }

    /**
     * Returns zero for a missing map, a null group string, or a group without a stored list;
     * otherwise returns the list size.
     */
    public int getChildrenCount(int groupPosition) {
        if (mChildren == null) {
            return 0;
        }
        String group = mGroups.get(groupPosition);
        if (group == null) {
            return 0;
        }
        List<Prescription> prescriptionList = mChildren.get(group);

        return prescriptionList != null ? prescriptionList.size() : 0;
    }

    public Object getGroup(int groupPosition) {
        return mGroups == null ? null : mGroups.get(groupPosition);
    }

    public int getGroupCount() {
        // A null group list counts as no groups.
        return mGroups != null ? mGroups.size() : 0;
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_prescription_expand_title, parent,
                    false);
            holder = new GroupViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.arrow = (ImageView) convertView.findViewById(R.id.iv_title_img);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // The heading text is the group string itself, the same string used as the key into
        // mChildren.
        UiHelper.setTextViewText(holder.title, mGroups.get(groupPosition));

        // The arrow follows the expanded state passed in on each call, so it flips when the list
        // redraws the group after it expands or collapses.
        if (isExpanded) {
            holder.arrow.setImageResource(R.drawable.annet_nav_up_grey_small);
        } else {
            holder.arrow.setImageResource(R.drawable.annet_nav_down_grey_small);
        }
        return convertView;
    }

    public boolean hasStableIds() {
        return false;
    }

    static class ChildViewHolder {
        /**
         * 标题
         */
        TextView title;
        /**
         * 一次剂量
         */
        TextView doseOnce;
        /**
         * 用法
         */
        TextView useName;
        /**
         * 频率
         */
        TextView recipeAverage;
        /**
         * 药物类型
         */
        TextView recipeType;
        /**
         * 时间
         */
        TextView time;
        /**
         * 皮试标志
         */
        TextView skinTest;
        /**
         * 限制标志
         */
        TextView limitFlag;
        /**
         * 加急标志
         */
        TextView urgentFlag;

        /**
         * Divider drawn below the item, hidden for the last child of a group.
         */
        View buttonLine;
    }

    static class GroupViewHolder {
        TextView title;
        ImageView arrow;
    }
}
