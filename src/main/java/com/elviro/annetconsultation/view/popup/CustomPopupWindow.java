/*
 * Builds PopupWindows through a builder and dims the activity while they are open.
 * CustomPopupWindowBuilder gathers settings into PopupParams, and build applies them through a
 * PopupController and then measures the content view. Each show method sets the activity window
 * alpha to the stored value after showing. dismiss posts an event on the default EventBus and
 * restores alpha 1. getWidth and getHeight report the content view's measured size.
 */
package com.elviro.annetconsultation.view.popup;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.elviro.annetconsultation.engine.event.NullHolder;
import com.elviro.annetconsultation.ui.DialogUtils;

import org.greenrobot.eventbus.EventBus;

public class CustomPopupWindow extends PopupWindow {

    private final PopupController controller;
    /**
     * Defaults to 1, so showing a window built without setAlpha leaves the activity fully opaque.
     */
    private float alpha = 1.0f;

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /**
     * Returns the content view's measured height rather than any size set on the window; build
     * measures the view before returning, so this is meaningful from then on.
     */
    @Override
    public int getHeight() {
        return controller.contentView.getMeasuredHeight();
    }

    @Override
    public int getWidth() {
        return controller.contentView.getMeasuredWidth();
    }

    private CustomPopupWindow(Context context) {
        controller = new PopupController(context, this);
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        controller.setWindowAlpha(alpha);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        controller.setWindowAlpha(alpha);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        controller.setWindowAlpha(alpha);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        controller.setWindowAlpha(alpha);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Posts a NullHolder wrapping null on the default EventBus for subscribers, then sets the
        // activity back to full opacity.
        EventBus.getDefault().post(new NullHolder(null));
        controller.setWindowAlpha(1f);
    }

    public interface OnViewInflatedListener {
        void onViewInflated(View view, int layoutRes);
    }


    public static class CustomPopupWindowBuilder {
        private final PopupController.PopupParams params;
        private OnViewInflatedListener listener;

        public CustomPopupWindowBuilder(Context context) {
            params = new PopupController.PopupParams(context);
        }


        public CustomPopupWindowBuilder setContentView(View view) {
            params.contentView = view;
            params.layoutRes = 0;
            return this;
        }


        public CustomPopupWindowBuilder setSize(int width, int height) {
            params.width = width;
            params.height = height;
            return this;
        }


        public CustomPopupWindowBuilder setAlpha(float alpha) {
            params.hasAlpha = true;
            params.alpha = alpha;
            return this;
        }

       
        public CustomPopupWindowBuilder setFocusable(boolean focusable) {
            params.focusable = focusable;
            return this;
        }


        public CustomPopupWindowBuilder setAnimationStyle(int animationStyle) {
            params.hasAnimStyle = true;
            params.animStyle = animationStyle;
            return this;
        }

        public CustomPopupWindow build() {
            final CustomPopupWindow popupWindow = new CustomPopupWindow(params.context);

            float alpha = params.alpha;

            // apply throws IllegalArgumentException when neither a view nor a layout was given.
            // When setAlpha was called, apply also changes the activity window alpha at build
            // time, before the window is shown.
            params.apply(popupWindow.controller);

            if (listener != null && params.layoutRes != 0) {
                listener.onViewInflated(popupWindow.controller.contentView, params.layoutRes);
            }
            DialogUtils.measureView(popupWindow.controller.contentView);
            if (params.hasAlpha) {
                popupWindow.setAlpha(alpha);
            }

            return popupWindow;
        }
    }


}
