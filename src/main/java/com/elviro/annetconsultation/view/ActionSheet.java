package com.elviro.annetconsultation.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elviro.annetconsultation.yblxt.R;

/**
 * 底部弹出菜单：提示文字、修改备注、删除（确认）和取消
 */
public class ActionSheet extends PopupWindow {

    private TextView tipView;
    private Button confirmButton;

    public ActionSheet(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);

        tipView = new TextView(context);
        tipView.setText("退出后将不再接收此群聊消息");
        tipView.setGravity(Gravity.CENTER);
        tipView.setPadding(0, 30, 0, 30);
        tipView.setVisibility(View.GONE);
        layout.addView(tipView);

        Button remarkButton = new Button(context);
        remarkButton.setId(R.id.btn_modify_friend_remark);
        remarkButton.setText("修改备注");
        remarkButton.setOnClickListener(itemsOnClick);
        layout.addView(remarkButton);

        confirmButton = new Button(context);
        confirmButton.setId(R.id.btn_delete_friend);
        confirmButton.setText("删除好友");
        confirmButton.setTextColor(Color.RED);
        confirmButton.setOnClickListener(itemsOnClick);
        layout.addView(confirmButton);

        Button cancelButton = new Button(context);
        cancelButton.setText("取消");
        cancelButton.setOnClickListener(v -> dismiss());
        layout.addView(cancelButton);

        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x80000000));
    }

    public TextView getTipView() {
        return tipView;
    }

    public Button getConfirmButton() {
        return confirmButton;
    }
}
