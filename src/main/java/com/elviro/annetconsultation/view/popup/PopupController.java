/*
 * Applies PopupParams to a PopupWindow: content view, size, touch behaviour, animation and dimming
 * of the owning activity. PopupParams.apply calls the controller's setters in a fixed order, with
 * the content first. contentView is package-visible so CustomPopupWindow can measure it and read
 * its size.
 */
package com.elviro.annetconsultation.view.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

class PopupController {
    private Window window;
    private Context context;
    private PopupWindow popup;

    private View customView;
    private int layoutRes;

    View contentView;

    PopupController(Context context, PopupWindow popup) {
        this.context = context;
        this.popup = popup;
    }

    private void setAnimationStyle(int res) {
        popup.setAnimationStyle(res);
    }

    public void setContentView(int layoutResId) {
        this.customView = null;
        this.layoutRes = layoutResId;
        updateContentView();
    }

    public void setContentView(View view) {
        this.customView = view;
        this.layoutRes = 0;
        updateContentView();
    }

    private void updateContentView() {

        // A nonzero layoutRes takes priority and is inflated with no parent. If neither source is
        // set, contentView keeps its previous value.
        if (this.layoutRes != 0) {
            contentView = LayoutInflater.from(context).inflate(this.layoutRes, null);
        } else {
            if (this.customView != null) {
                contentView = this.customView;
            }
        }
        popup.setContentView(contentView);
    }

    private void setSize(int width, int height) {
        // If either dimension is zero, both become WRAP_CONTENT; for example, setSize(300, 0)
        // gives a wrap-content window in both directions.
        if (width == 0 || height == 0){
            popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }else {
            popup.setWidth(width);
            popup.setHeight(height);
        }
    }

    void setWindowAlpha(float alpha) {
        // context must be an Activity, or this cast throws ClassCastException.
        window = ((Activity) context).getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = alpha;
        window.setAttributes(params);
    }

    private void setCancelable(boolean cancelable) {
        // Sets a transparent background, and one flag controls both outside-touch and focus; the
        // builder defaults it to true.
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(cancelable);
        popup.setFocusable(cancelable);
    }

    static class PopupParams {
        public int layoutRes;

        public View contentView;

        public int height;

        public int width;

        public Context context;

        public boolean hasAlpha;

        public float alpha;

        public boolean hasAnimStyle;

        public int animStyle;

        public boolean focusable = true;

        public PopupParams(Context context) {
            this.context = context;
        }

        public void apply(PopupController controller) {
            // An explicit view is used in preference to a layout resource, and having neither is
            // rejected before any other setting is applied.
            if (contentView != null) {
                controller.setContentView(contentView);
            } else if (layoutRes != 0) {
                controller.setContentView(layoutRes);
            } else {
                throw new IllegalArgumentException("PopupView's contentView is null");
            }
            controller.setSize(width, height);
            controller.setCancelable(focusable);
            if (hasAlpha) {
                controller.setWindowAlpha(alpha);
            }
            if (hasAnimStyle) {
                controller.setAnimationStyle(animStyle);
            }
        }
    }
}
