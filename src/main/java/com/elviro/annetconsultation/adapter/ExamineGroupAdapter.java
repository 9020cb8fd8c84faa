/*
 * Feeds an expandable list of lab test types, each expanding to the times that test was run. The
 * constructor rewrites the incoming map once: empty entries are dropped and each key gets a count
 * suffix, and the group labels are then read from the rewritten keys in order. Every group and
 * child lookup uses those labels as keys into the rewritten map, so parentList and listMap must
 * change together. Group rows show an up or down arrow by expansion state; child rows show the run
 * number, report time and the high and low exception values.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.LisTimeBean;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * LIS检验报告二级界面（检验）类型的适配器
 */

public class ExamineGroupAdapter extends BaseExpandableListAdapter {

    private Context context;

    /**
     * Holds the LinkedHashMap returned by addCount2Data, which the cast in the constructor relies
     * on; its keys are the labelled group names.
     */
    private Map<String, List<LisTimeBean>> listMap;
    /**
     * Group labels in display order; index n here is group position n.
     */
    private List<String> parentList;


    public ExamineGroupAdapter(Context context, LinkedHashMap<String, List<LisTimeBean>> listChild, List<String> parentList) {
        super();
        this.context = context;
        // Rewriting must come first because the group labels are taken from the rewritten keys.
        listMap = addCount2Data(listChild);
        this.parentList = getParentByMapKeySet((LinkedHashMap<String, List<LisTimeBean>>) listMap);
    }

    /**
     * Returns a new map in the same order and leaves the input untouched; a null input yields an
     * empty map, so the list shows no groups.
     */
    private LinkedHashMap<String, List<LisTimeBean>> addCount2Data(LinkedHashMap<String, List<LisTimeBean>> listChild) {
        LinkedHashMap<String, List<LisTimeBean>> newListChild = new LinkedHashMap<>();
        if (null == listChild) {
            return newListChild;
        }
        for (Map.Entry<String, List<LisTimeBean>> entry : listChild.entrySet()) {
            String key = entry.getKey();

            List<LisTimeBean> times = entry.getValue();
            // Tests with a null or empty time list are dropped, so every kept group has at least
            // one child.
            if (null == times || times.size() < 1) {
                continue;
            }
            // Example: key "Blood" with 3 times becomes "Blood", two spaces, the all_str text,
            // "3", then the times_str text. The count is fixed here and is not recomputed later.
            final String format = "  " + StringUtils.getStringResource(R.string.all_str) + times.size() + StringUtils.getStringResource(R.string.times_str);
            key += format;
            newListChild.put(key, times);
        }
        return newListChild;
    }

    /**
     * Copies the keys in iteration order, which for a LinkedHashMap is insertion order, so group
     * positions follow the input map's order.
     */
    private List<String> getParentByMapKeySet(LinkedHashMap<String, List<LisTimeBean>> listMap) {
        List<String> parentList = new ArrayList<>();
        for (Map.Entry<String, List<LisTimeBean>> entry : listMap.entrySet()) {
            String key = entry.getKey();
            parentList.add(key);
        }
        return parentList;
    }

    @Override
    public int getGroupCount() {
        return null == parentList == true ? 0 : parentList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Looks the list up by its label; a key with no list counts as zero children.
        return null == listMap.get(parentList.get(groupPosition)) == true ? 0 : listMap.get(parentList.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return parentList.get(groupPosition);
    }

    @Override
    public Object getChild(final int groupPosition, final int childPosition) {
        // Both positions must be in range; an index outside either list throws from the list's
        // get.
        return listMap.get(parentList.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is the child's index within its group, so the same id recurs in every group;
        // hasStableIds reports false.
        return childPosition;
    }

    /** 此处决定子元素是否可点击 */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    class GroupViewHolder {
        TextView typeText;
        ImageView dropIcon;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup viewGroup) {
        GroupViewHolder groupViewHolder = null;
        // A new row is inflated only when there is nothing to recycle; its views are cached in a
        // holder stored as the view's tag and reused on later binds.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_examine_type_parent, null);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.typeText = convertView.findViewById(R.id.tv_item_examine_type);
            groupViewHolder.dropIcon = convertView.findViewById(R.id.iv_item_examine_type_drop);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        // The arrow is set on every bind, because a recycled row may come from a group in the
        // other state.
        if (isExpanded) {
            groupViewHolder.dropIcon.setImageResource(R.drawable.annet_nav_up_grey_small);
        } else {
            groupViewHolder.dropIcon.setImageResource(R.drawable.annet_nav_down_grey_small);
        }

        groupViewHolder.typeText.setText(parentList.get(groupPosition));

        return convertView;
    }

    class ChildViewHolder {
        TextView timeIdText;
        TextView timeText;
        TextView upText;
        TextView downText;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup viewGroup) {
        ChildViewHolder childViewHolder = null;

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_examine_times_child, null);
            childViewHolder = new ChildViewHolder();
            childViewHolder.timeIdText = convertView.findViewById(R.id.tv_item_examine_time_id);
            childViewHolder.timeText = convertView.findViewById(R.id.tv_item_examine_time);
            childViewHolder.upText = convertView.findViewById(R.id.tv_lis_examine_exception_up);
            childViewHolder.downText = convertView.findViewById(R.id.tv_lis_examine_exception_down);

            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        // Same label-key lookup as getChild; the bean then fills the four texts through UiHelper.
        LisTimeBean bean = listMap.get(parentList.get(groupPosition)).get(childPosition);

        UiHelper.setTextViewText(childViewHolder.timeIdText, bean.getExamineTimes());
        UiHelper.setTextViewText(childViewHolder.timeText, bean.getReportTime());
        UiHelper.setTextViewText(childViewHolder.upText, bean.getExceptionUp());
        UiHelper.setTextViewText(childViewHolder.downText, bean.getExceptionDown());

        return convertView;
    }

    //当group展开时回调
    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

}
