/*
 * A titled row of selectable chips for picking a time range, built in code as a TextView title
 * above a wrapping FlexboxLayout. setConditions adds one TextView per string, tagged with its
 * index, and selects the first one. Each click moves the selection and restyles the old and new
 * chips. getStartTime and getEndTime turn the selected index into a date range that ends at the
 * current time and starts a fixed number of days earlier.
 */
package com.elviro.annetconsultation.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.util.DateUtils;
import com.elviro.annetconsultation.yblxt.R;
import com.google.android.flexbox.AlignContent;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;

import java.util.ArrayList;
import java.util.List;

public class SelectionConditionView extends LinearLayout {

    private TextView titleView;
    private FlexboxLayout conditionsLayout;

    private List<TextView> conditionViews = new ArrayList<>();
    /**
     * Index into conditionViews of the selected chip; it stays -1 until setConditions selects the
     * first one.
     */
    private int selectedIndex = -1;

    public SelectionConditionView(Context context) {
        super(context);

        initViews(context);
    }

    private void initViews(Context context) {
        int x8Dp = DialogUtils.dpToPxApp(8);

        titleView = new TextView(context);

        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(layoutParams1);

        titleView.setPadding(x8Dp, 0, x8Dp, 0);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setTextColor(ContextCompat.getColor(context, R.color.holomedical_tab_consultation));
        titleView.setTextSize(12);

        conditionsLayout = new FlexboxLayout(context);

        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        conditionsLayout.setLayoutParams(layoutParams2);

        conditionsLayout.setPadding(0, x8Dp, 0, 0);
        conditionsLayout.setAlignContent(AlignContent.FLEX_START);
        conditionsLayout.setAlignItems(AlignItems.CENTER);
        conditionsLayout.setFlexDirection(FlexDirection.ROW);
        conditionsLayout.setFlexWrap(FlexWrap.WRAP);
        conditionsLayout.setJustifyContent(JustifyContent.FLEX_START);
        conditionsLayout.setShowDivider(FlexboxLayout.SHOW_DIVIDER_BEGINNING | FlexboxLayout.SHOW_DIVIDER_MIDDLE);

        this.setOrientation(VERTICAL);
        this.addView(titleView);
        this.addView(conditionsLayout);
    }

    public String getEndTime() {
        // The end date is taken at call time, so it moves forward if the view stays open past
        // midnight.
        return DateUtils.formatDateOnly(System.currentTimeMillis());
    }

    public int getSelectViewIndex() {
        return selectedIndex;
    }

    public String getStartTime() {
        // With no selection the index is -1, the range is 0 and the start date equals the end
        // date.
        long range = getRangeMillis(selectedIndex);
        return DateUtils.formatDateOnly(System.currentTimeMillis() - range);
    }

    public void setConditions(List<String> conditionStringArray) {
        if (conditionStringArray == null) {
            return;
        }

        int x8Dp = DialogUtils.dpToPxApp(8);

        for (int i = 0; i < conditionStringArray.size(); i++) {
            String condition = conditionStringArray.get(i);
            TextView conditionView = createConditionView();

            // The tag is the chip's position in this call's list; onConditionClick reads it back
            // to index conditionViews.
            conditionView.setTag(i);
            conditionView.setText(condition);
            conditionView.setOnClickListener((View view) -> {
                onConditionClick(view);
            });

            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(x8Dp, x8Dp, x8Dp, x8Dp);

            conditionsLayout.addView(conditionView, layoutParams);

            conditionViews.add(conditionView);

            // Selecting the first chip as soon as it is added gives a default range without any
            // user click.
            if (i == 0) {
                onConditionClick(conditionView);
            }
        }

        requestLayout();
        invalidate();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public SelectionConditionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public SelectionConditionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    private void onConditionClick(View view) {
        // The tag set in setConditions is an Integer, so unboxing it here gives the chip's index.
        int index = (Integer) view.getTag();

        // Clicking the selected chip again changes nothing, so a selection can move but is never
        // cleared.
        if (index == selectedIndex) {
            return;
        }

        // The old chip is restyled only when one was selected, which avoids get(-1) on the first
        // selection.
        if (selectedIndex != -1) {
            updateConditionStyle(conditionViews.get(selectedIndex), false);
        }

        selectedIndex = index;
        updateConditionStyle(conditionViews.get(selectedIndex), true);
    }

    private TextView createConditionView() {
        int verticalPad = DialogUtils.dpToPxApp(8);
        int horizontalPad = DialogUtils.dpToPxApp(12);

        TextView conditionView = new TextView(getContext());
        conditionView.setPadding(horizontalPad, verticalPad, horizontalPad, verticalPad);
        conditionView.setTextSize(14);
        // New chips start in the unselected style, and onConditionClick later switches one of them
        // to the selected style.
        updateConditionStyle(conditionView, false);

        return conditionView;
    }

    private void updateConditionStyle(TextView conditionView, boolean isSelected) {
        if (conditionView == null) {
            return;
        }

        if (isSelected) {
            conditionView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable
                    .shape_search_criteria_select));
            conditionView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        } else {
            conditionView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable
                    .shape_search_criteria_unselect));
            conditionView.setTextColor(ContextCompat.getColor(getContext(), R.color.common_font_gray));
        }
    }

    /**
     * Indexes 0 to 3 give 180, 360, 720 and 10800 days, and any other index gives 0. The 1000L
     * literal keeps the arithmetic in long: 86,400,000 ms per day times 180 is 15,552,000,000,
     * which would overflow an int.
     */
    public long getRangeMillis(int index) {
        switch (index) {
            case 0:
                return 1000L * 60 * 60 * 24 * 180;
            case 1:
                return 1000L * 60 * 60 * 24 * 360;
            case 2:
                return 1000L * 60 * 60 * 24 * 720;
            case 3:
                return 1000L * 60 * 60 * 24 * 10800;
            default:
                return 0L;
        }
    }
}
