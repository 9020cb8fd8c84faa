package com.elviro.annetconsultation.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.yblxt.R;

public class HomeTabRadioButton extends RelativeLayout {
    private ImageView icon = null;
    private TextView label = null;
    private TextView newMessageCount = null;
    private ImageView newMessageDot = null;
    private int selectedColor = Color.parseColor("#FF00AAEE");
    private int unselectedColor = Color.GRAY;

    public HomeTabRadioButton(Context context) {
        this(context, null);
    }

    /**
     * 设置选中状态
     */
    public void setChecked(int id) {

        if (null != label)
            label.setTextColor(selectedColor);
        int resid = -1;
        switch (id) {
            case 0:
                resid = R.drawable.annet_tab_floder_selected;
                break;
            case 1:
                resid = R.drawable.annet_tab_msg_selected;
                break;
            case 2:
                resid = R.drawable.annet_tab_contacts_selected;
                break;
            case 3:
                resid = R.drawable.annet_tab_union_fill;
                break;
            case 4:
                resid = R.drawable.annet_tab_found_selected;
                break;

            case -1:
                resid = R.drawable.annet_tab_home_fill;
                break;
            default:
                break;
        }

        if (null != icon)
            icon.setImageResource(resid);
    }

    /**
     * 设置图标
     */
    public void setImage(int id) {
        if (null != icon)
            icon.setImageResource(id);
    }

    /**
     * 新消息状态
     *
     * @param state 0：初始状态 1：新消息
     */
    public void setNewMessage(int state) {
        if (null != newMessageDot) {
            if (1 == state) {
                newMessageDot.setVisibility(View.VISIBLE);
            } else if (state == 0) {
                newMessageDot.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 新消息个数状态
     *
     * @param count 0：初始状态 其他：新消息
     */
    public void setNewMessageCount(int count) {
        if (null != newMessageCount) {

            if (count > 0) {
                newMessageCount.setVisibility(View.VISIBLE);
                if (count < 10) {
                    newMessageCount.setBackground(CCPApplication.getInstance().getResources().getDrawable(R.drawable.news_num1));
                } else if (count < 100) {
                    newMessageCount.setBackground(CCPApplication.getInstance().getResources().getDrawable(R.drawable.news_num2));
                } else {
                    newMessageCount.setBackground(CCPApplication.getInstance().getResources().getDrawable(R.drawable.news_num3));
                }
                newMessageCount.setText(count > 99 ? "99+" : "" + count);
            } else {
                newMessageCount.setVisibility(View.GONE);
            }
        }
    }

    public void setText(String text) {
        if (null != label) {
            label.setText(text);
            label.setTextColor(unselectedColor);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    public HomeTabRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeTabRadioButton(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.tab_home_radiobutton, this);
        icon = (ImageView) view.findViewById(R.id.iv_tab_home_item_icon);
        newMessageDot = (ImageView) view.findViewById(R.id.iv_tab_new_message);
        label = (TextView) view.findViewById(R.id.tv_tab_home_item_name);
        newMessageCount = (TextView) view.findViewById(R.id.tv_tab_new_message_count);
    }
}
