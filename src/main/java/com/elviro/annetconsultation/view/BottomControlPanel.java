/*
 * Lays out a bar of tab buttons taken from its inflated children and reports which one the user
 * taps. onFinishInflate looks up five buttons by id and keeps four of them, all but the home
 * button, in tabButtons. The first layout pass then gives those four an equal share of the width.
 * refreshTabs resets every button to its default icon and label and makes the panel the click
 * listener of each child, so a tap reaches onClick, which resets all tabs, marks the tapped one
 * and passes its index to the registered TabSelectedListener.
 */
package com.elviro.annetconsultation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

//首页底端控制面板，
public class BottomControlPanel extends RelativeLayout implements View.OnClickListener {
    private HomeTabRadioButton holoMedicalButton = null;
    private HomeTabRadioButton homeButton = null;
    private HomeTabRadioButton messageButton = null;
    private HomeTabRadioButton contactsButton = null;
    private HomeTabRadioButton findingButton = null;

    private int normalColor = Color.rgb(243, 243, 243);

    private TabSelectedListener tabSelectedListener = null;
    /**
     * Filled in onFinishInflate in the order medical, message, contacts, finding, so its positions
     * 0 to 3 differ from the listener indices 0, 1, 2 and 4; it stays empty until inflation
     * finishes.
     */
    private List<HomeTabRadioButton> tabButtons = new ArrayList<>();

    public interface TabSelectedListener {
        // 0 全息，1 消息，2 通讯录，4 发现，-1 首页
        void onTabSelected(int index);
    }

    public BottomControlPanel(Context context) {
        this(context, null);
    }
    public BottomControlPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public BottomControlPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Resets each button that was found to its default icon and text, then binds click handling;
     * with clickTab true it also marks the medical tab without telling the listener.
     */
    public void refreshTabs(Boolean clickTab) {
        if(homeButton != null) {
            homeButton.setImage(R.drawable.annet_tab_home_line);
            homeButton.setText(StringUtils.getStringResource(R.string.main_holo_home));
        }

        if(holoMedicalButton != null) {
            holoMedicalButton.setImage(R.drawable.annet_tab_floder);
            holoMedicalButton.setText(StringUtils.getStringResource(R.string.main_holo_medicals));
        }

        if(messageButton != null) {
            messageButton.setImage(R.drawable.annet_tab_msg);
            messageButton.setText(StringUtils.getStringResource(R.string.main_news));
        }

        if(contactsButton != null) {
            contactsButton.setImage(R.drawable.annet_tab_contacts);
            contactsButton.setText(StringUtils.getStringResource(R.string.main_contacts));
        }

        if(findingButton != null) {
            findingButton.setImage(R.drawable.annet_tab_found);
            findingButton.setText(StringUtils.getStringResource(R.string.main_findings));
        }
        // The panel's onClick is reached only after refreshTabs has run at least once, since this
        // is the only place the listeners are bound.
        bindClickListeners();

        if(clickTab) selectMedicalTab();
    }

    @Override
    public void onClick(View v) {
        // Resetting all tabs first leaves only the tapped one marked.
        refreshTabs(false);

        // Stays -1 for the home button and for any child whose id matches no case, so both report
        // -1.
        int idx_menu = -1;
        switch (v.getId()) {
            case R.id.btn_holomedical:
                holoMedicalButton.setChecked(0);
                idx_menu = 0;
                break;
            case R.id.btn_message:
                messageButton.setChecked(1);
                idx_menu = 1;
                break;
            case R.id.btn_contacts:
                contactsButton.setChecked(2);
                idx_menu = 2;
                break;
            case R.id.btn_finding:
                findingButton.setChecked(4);
                idx_menu = 4;
                break;
            case R.id.btn_home:
                homeButton.setChecked(-1);
                break;
        }
        if(tabSelectedListener != null)
            tabSelectedListener.onTabSelected(idx_menu);
    }

    /**
     * Every direct child gets the panel as click listener, tab button or not.
     */
    private void bindClickListeners() {
        int n = getChildCount();
        for (int i = 0; i < n; ++i) {
            View v = getChildAt(i);
            if (v != null) {
                v.setOnClickListener(this);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        homeButton = (HomeTabRadioButton) findViewById(R.id.btn_home);
        holoMedicalButton = (HomeTabRadioButton) findViewById(R.id.btn_holomedical);
        messageButton = (HomeTabRadioButton) findViewById(R.id.btn_message);
        contactsButton = (HomeTabRadioButton) findViewById(R.id.btn_contacts);
        findingButton = (HomeTabRadioButton) findViewById(R.id.btn_finding);

        tabButtons.add(holoMedicalButton);
        tabButtons.add(messageButton);
        tabButtons.add(contactsButton);
        tabButtons.add(findingButton);
    }

    /**
     * Limits layoutTabWidths to the first layout, so later passes, including the one
     * setLayoutParams requests, keep the widths already set.
     */
    private boolean pendingLayout = true;
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if(pendingLayout) {
            layoutTabWidths(getLeft(), getTop(), getRight(), getBottom());
            pendingLayout = false;
        }
    }

    public void setBottomCallback(TabSelectedListener listener) {
        this.tabSelectedListener = listener;
    }

    /**
     * position indexes tabButtons, so 0 is medical, 1 message, 2 contacts and 3 finding; any other
     * value throws IndexOutOfBoundsException.
     */
    public void setNewMessage(int position) {
        int tabIndex = position;
        tabButtons.get(tabIndex).setNewMessage(1);
    }

    public void setSelected(int position) {
        int tabIndex = position;
        // The tap goes through onClick, so position 3 reports index 4 to the listener.
        tabButtons.get(tabIndex).performClick();
    }

    public void selectMedicalTab() {
        HomeTabRadioButton menuTab = null;
        menuTab = holoMedicalButton;
        if (menuTab != null)
            menuTab.setChecked(0);
    }

    /**
     * Splits the width inside the padding among the four kept tabs, e.g. 1080 px with 20 px
     * padding per side leaves 1040, giving each 260; any remainder of the integer division is
     * dropped.
     */
    private void layoutTabWidths(int l, int t, int r, int b) {
        // 可用宽度平均分给各个标签
        int tCount = tabButtons.size();
        if (tCount == 0) return;
        int mw = r - l - getPaddingLeft() - getPaddingRight();
        int tw = mw / tCount;
        for (int i = 0; i < tCount; i++) {
            LayoutParams layoutParams = (LayoutParams) tabButtons.get(i).getLayoutParams();
            layoutParams.width = tw;
            tabButtons.get(i).setLayoutParams(layoutParams);
        }
    }
}
