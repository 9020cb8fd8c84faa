/*
 * Shows medical advice entries as an expandable list. Each group row is a title string, and its
 * children are the beans stored under that same string in the map. At construction, setGroupStates
 * sorts every child list in place by drug group, then by advice name, and stamps each bean with a
 * group-state code. getChildView later reads that code to draw start, middle or end connector
 * lines, and turns the bean's state into a coloured badge. Header and child rows reuse recycled
 * views through holder objects kept as view tags.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.AdviceAllBean;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AdviceAllExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Child lists keyed by group title; left null when the constructor gets a null or empty map.
     */
    private Map<String, List<AdviceAllBean>> whole;
    /**
     * Group titles in display order; each title is also the key into whole for that group's
     * children.
     */
    private List<String> group;
    private Context context;

    public AdviceAllExpandableAdapter(Context context, Map<String, List<AdviceAllBean>> whole, List<String> group) {
        this.context = context;
        this.group = group;
        // Only a non-empty map is kept and processed, and the sorting and stamping happen once
        // here, so lists changed later keep their old order and codes.
        if (null != whole && whole.size() >= 1) {
            this.whole = whole;
            setGroupStates(whole);
        }
    }

    /**
     * Sorts each child list, then walks it row by row to assign group-state codes: "0" opens a run
     * of equal drug groups, "2" lies inside one, "1" closes it and "3" stands alone. For drug
     * groups A, A, A, B the loop gives the first A "0", the second "2", the third "1", and the
     * tail step gives B "3".
     */
    private void setGroupStates(Map<String, List<AdviceAllBean>> whole) {
        if (null != whole && whole.size() > 0) {
            for (List<AdviceAllBean> children : whole.values()) {
                if (null != children && children.size() > 0) {
                    // Null entries compare as equal to anything; otherwise drug group decides
                    // first and advice name breaks ties, which puts equal drug groups next to each
                    // other as the run detection below needs.
                    Collections.sort(children, (o1, o2) -> {
                        if (o1 == null || o2 == null)
                            return 0;
                        int ret = o1.getDrugGroup().compareTo(o2.getDrugGroup());
                        if (ret != 0) {
                            return ret;
                        }
                        return o1.getAdviceName().compareTo(o2.getAdviceName());
                    });
                    // 首先判断大小，若只有一个，就标记为3
                    if (children.size() == 1) {
                        AdviceAllBean advice1 = children.get(0);
                        advice1.setGroupState("3");
                    } else {
                        AdviceAllBean advice1 = children.get(0);
                        // "-1" marks that there is no previous row yet, so the first row cannot
                        // count as continuing a run.
                        String currentGroup = "-1";
                        // Each pass settles the code of advice1 by comparing its group with the
                        // previous row's (currentGroup) and the next row's (advice2): both match
                        // gives "2", next only "0", previous only "1", neither "3".
                        for (int i = 1; i < children.size(); i++) {
                            AdviceAllBean advice2 = children.get(i);
                            String nextGroup = advice1.getDrugGroup();
                            if (nextGroup.equals((advice2.getDrugGroup()))) {
                                if (currentGroup.equals(nextGroup)) {
                                    advice1.setGroupState("2");
                                } else {
                                    advice1.setGroupState("0");
                                }
                            } else {
                                if (currentGroup.equals(nextGroup)) {
                                    advice1.setGroupState("1");
                                } else {
                                    advice1.setGroupState("3");
                                }
                            }
                            // 此行变为上行，下行变为此行
                            currentGroup = nextGroup;
                            advice1 = advice2;
                        }
                        // 循环完成后，对list最后一行,判断上行 和 此行是否一样
                        String nextGroup = advice1.getDrugGroup();
                        // The last row has no next row, so it can only close a run ("1") or stand
                        // alone ("3").
                        if (currentGroup.equals(nextGroup))
                            advice1.setGroupState("1");
                        else
                            advice1.setGroupState("3");
                    }
                }
            }
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // A null title list shows an empty list instead of failing.
        return null == group ? 0 : group.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        AdviceGroupHolder holder;
        // First use inflates the header layout and caches its views in a holder on the tag;
        // recycled views skip the lookups.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_advice_all_long_parent, null);
            holder = new AdviceGroupHolder();
            holder.groupTitle = convertView.findViewById(R.id.tv_item_advice_all_long_time);
            holder.arrowIcon = convertView.findViewById(R.id.iv_item_advice_all_long_drop);
            convertView.setTag(holder);
        } else {
            holder = (AdviceGroupHolder) convertView.getTag();
        }
        // The arrow is set on every bind because a recycled header may still show another group's
        // expanded state.
        if (isExpanded) {
            holder.arrowIcon.setImageResource(R.drawable.annet_nav_up_grey_small);
        } else {
            holder.arrowIcon.setImageResource(R.drawable.annet_nav_down_grey_small);
        }
        holder.groupTitle.setText(group.get(groupPosition));
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Children are found by the group's title; a title missing from the map counts as zero
        // children.
        return null == whole.get(group.get(groupPosition)) ? 0 : whole.get(group.get(groupPosition)).size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the bean at childPosition from the list stored under the group's title.
        return whole.get(group.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false means child rows deliver no child-click events to the list.
        return false;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        AdviceChildHolder holder;
        // Child rows use the same holder pattern. Each view below is set in both branches of its
        // check, because a recycled row still shows whatever the previous bean left there.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_advice_all_long_child, null);
            holder = new AdviceChildHolder();
            holder.name = convertView.findViewById(R.id.tv_item_advice_all_long_name);
            holder.dosage = convertView.findViewById(R.id.tv_item_advice_all_long_dosage);
            holder.usage = convertView.findViewById(R.id.tv_item_advice_all_long_usage);
            holder.frequency = convertView.findViewById(R.id.tv_item_advice_all_long_frequency);
            holder.startTime = convertView.findViewById(R.id.tv_item_advice_all_long_start_time);
            holder.endTime = convertView.findViewById(R.id.tv_item_advice_all_long_end_time);
            holder.state = convertView.findViewById(R.id.tv_item_advice_all_long_state);
            holder.orderType = convertView.findViewById(R.id.tv_forder_type);
            holder.remark = convertView.findViewById(R.id.tv_item_advice_all_long_remark);
            holder.startLine = convertView.findViewById(R.id.v_start_line);
            holder.midLine = convertView.findViewById(R.id.v_mid_line);
            holder.endLine = convertView.findViewById(R.id.v_end_line);
            holder.untilText = convertView.findViewById(R.id.tv_until);
            holder.bookingTime = convertView.findViewById(R.id.tv_booking_time);
            holder.openTime = convertView.findViewById(R.id.tv_open_time);
            convertView.setTag(holder);
        } else {
            holder = (AdviceChildHolder) convertView.getTag();
        }
        AdviceAllBean advice = whole.get(group.get(groupPosition)).get(childPosition);
        // 医嘱 详情
        UiHelper.setTextViewText(holder.name, advice.getAdviceName());
        UiHelper.setTextViewText(holder.dosage, advice.getDosage());
        UiHelper.setTextViewText(holder.usage, advice.getUsage());
        UiHelper.setTextViewText(holder.frequency, advice.getFrequency());
        UiHelper.setTextViewText(holder.startTime, advice.getStartDate());
        UiHelper.setTextViewText(holder.endTime, advice.getEndDate());
        //没有结束时间就去掉至
        if (StringUtils.isEmpty(advice.getEndDate())) {
            holder.untilText.setVisibility(View.GONE);
        } else {
            holder.untilText.setVisibility(View.VISIBLE);
        }
        // Booking time is shown only when present, prefixed with a label taken from string
        // resources.
        if (StringUtils.isEmpty(advice.getScheduleTime())) {
            holder.bookingTime.setVisibility(View.GONE);
        } else {
            holder.bookingTime.setText(StringUtils.getStringResource(R.string.advice_booking_time) + advice.getScheduleTime());
            holder.bookingTime.setVisibility(View.VISIBLE);
        }
        // Opening time follows the same rule but with a literal label.
        if (StringUtils.isEmpty(advice.getOrderOpentime())) {
            holder.openTime.setVisibility(View.GONE);
        } else {
            holder.openTime.setText("开立时间：" + advice.getOrderOpentime());
            holder.openTime.setVisibility(View.VISIBLE);
        }
        // 医嘱 状态
        String state = advice.getState();
        // INVISIBLE rather than GONE keeps empty order-type and remark slots taking space, so the
        // row layout does not shift from bean to bean.
        if (advice.getForderType().equals("")) {
            holder.orderType.setVisibility(View.INVISIBLE);
        } else {
            holder.orderType.setVisibility(View.VISIBLE);
            UiHelper.setTextViewText(holder.orderType, advice.getForderType());
        }
        if (advice.getRemark().equals("")) {
            holder.remark.setVisibility(View.INVISIBLE);
        } else {
            holder.remark.setVisibility(View.VISIBLE);
            UiHelper.setTextViewText(holder.remark, advice.getRemark());
        }
        // 处理状态显示信息
        if (advice.getForderStat()) {
            UiHelper.setTextViewText(holder.state, advice.getState1());
            int color;
            try {
                color = Color.parseColor(advice.getStateColor());
            } catch (IllegalArgumentException e) {
                color = Color.parseColor("#008B00");
            }
            holder.state.setBackgroundColor(color);
        } else if (StringUtils.isDigits(state)) {
            if ("0".equals(state)) {
                holder.state.setBackgroundResource(R.drawable.shape_advice_make_state0);
                UiHelper.setTextViewText(holder.state, StringUtils.getStringResource(R.string.executing));
            } else if ("1".equals(state)) {
                holder.state.setBackgroundResource(R.drawable.shape_advice_make_state1);
                UiHelper.setTextViewText(holder.state, StringUtils.getStringResource(R.string.executed));
            } else if ("2".equals(state)) {
                holder.state.setBackgroundResource(R.drawable.shape_advice_make_state2);
                UiHelper.setTextViewText(holder.state, StringUtils.getStringResource(R.string.execute_stop));
            } else {
                holder.state.setBackgroundResource(R.drawable.shape_advice_make_white);
                UiHelper.setTextViewText(holder.state, "未知");
            }
        } else if (StringUtils.isChineseStart(state)) {
            // 医嘱 开头是中文字符值
            int backgroundId;
            if ("新开".equals(state)) {
                backgroundId = R.drawable.shape_advice_make_green;
            } else if ("审核".equals(state)) {
                backgroundId = R.drawable.shape_advice_make_blue;
            } else if ("执行".equals(state)) {
                backgroundId = R.drawable.shape_advice_make_yellow;
            } else if ("作废".equals(state)) {
                backgroundId = R.drawable.shape_advice_make_red;
            } else if ("预停止".equals(state)) {
                backgroundId = R.drawable.shape_advice_make_purple;
            } else if ("执行中".equals(state)) {
                backgroundId = R.drawable.shape_advice_make_green;
            } else if ("已执行".equals(state) || "已停止".equals(state)) {
                backgroundId = R.drawable.shape_advice_make_grey;
            } else if ("未确定".equals(state) || "未执行".equals(state)) {
                backgroundId = R.drawable.shape_advice_make_yellow;
            } else if ("已废除".equals(state)) {
                backgroundId = R.drawable.shape_advice_make_red;
            } else if ("有效".equals(state)) {
                backgroundId = R.drawable.shape_advice_make_green;
            } else if ("待审".equals(state) || "已停".equals(state)) {
                backgroundId = R.drawable.shape_advice_make_grey;
            } else {
                backgroundId = R.drawable.shape_advice_make_white;
            }
            holder.state.setBackgroundResource(backgroundId);
            UiHelper.setTextViewText(holder.state, state);
        } else {
            holder.state.setBackgroundResource(R.drawable.shape_advice_make_white);
            UiHelper.setTextViewText(holder.state, "");
        }
        // 根据医嘱分组状态 设置连接线
        String groupState = advice.getGroupState();
        // Code "0" shows only the start line, "2" only the middle line and "1" only the end line,
        // so a run A, A, A draws start, middle, end; "3" or a missing code shows none.
        if ("0".equals(groupState)) {
            holder.startLine.setVisibility(View.VISIBLE);
            holder.midLine.setVisibility(View.GONE);
            holder.endLine.setVisibility(View.GONE);
        } else if ("1".equals(groupState)) {
            holder.startLine.setVisibility(View.GONE);
            holder.midLine.setVisibility(View.GONE);
            holder.endLine.setVisibility(View.VISIBLE);
        } else if ("2".equals(groupState)) {
            holder.startLine.setVisibility(View.GONE);
            holder.midLine.setVisibility(View.VISIBLE);
            holder.endLine.setVisibility(View.GONE);
        } else {
            holder.startLine.setVisibility(View.GONE);
            holder.midLine.setVisibility(View.GONE);
            holder.endLine.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Header holder with the title text and expand arrow, cached on the inflated view's tag.
     */
    class AdviceGroupHolder {
        TextView groupTitle;
        ImageView arrowIcon;
    }

    /**
     * Child holder caching every view getChildView fills, so findViewById runs once per inflated
     * row.
     */
    class AdviceChildHolder {
        TextView name;
        TextView dosage;
        TextView usage;
        TextView frequency;
        TextView startTime;
        TextView endTime;
        TextView untilText;      // 至
        TextView state;
        TextView orderType;
        TextView bookingTime;    // 预约时间
        TextView remark;
        TextView openTime;       //开立时间

        /**
         * Connector line views switched by the bean's group-state code.
         */
        View startLine;
        View midLine;
        View endLine;
    }
}
