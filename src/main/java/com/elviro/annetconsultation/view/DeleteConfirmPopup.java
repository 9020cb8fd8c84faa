/*
 * Popup that offers delete and cancel for a record image. Cancel only dismisses the popup; delete
 * runs the caller's listener, which must dismiss the popup itself if it should close. The popup
 * fills the width over a translucent black background and closes when a tap lands above the
 * ll_pop_layout panel.
 */
package com.elviro.annetconsultation.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elviro.annetconsultation.yblxt.R;

public class DeleteConfirmPopup extends PopupWindow {

    private View contentView;

    private TextView cancelButton;
    private TextView deleteButton;

    public DeleteConfirmPopup(Activity activity, View.OnClickListener onClickListener) {
        super(activity);
        LayoutInflater inflater = (LayoutInflater)
                activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        contentView = inflater.inflate(R.layout.popup_window_record_delete_image, null);
        deleteButton = (TextView) contentView.findViewById(R.id.tv_record_image_delete);
        cancelButton = (TextView) contentView.findViewById(R.id.tv_record_delete_image_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        deleteButton.setOnClickListener(onClickListener);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.PopupAnimation);
        // 0xb0000000 is ARGB black with alpha 0xb0 (176 of 255), which makes it about 69% opaque.
        setBackgroundDrawable(new ColorDrawable(0xb0000000));

        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // The panel's top, in content-view coordinates, divides the backdrop from the
                // panel. Only an ACTION_UP above that line dismisses, and returning true consumes
                // every touch that reaches the content view.
                int height = contentView.findViewById(R.id.ll_pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }
}
