/*
 * Base DialogFragment that fills the whole screen with a transparent, title-less window and makes
 * show and dismiss do nothing when the dialog is already in the requested state. show() goes
 * through showDialog using a committed transaction. The two onAttach overloads funnel into a
 * single onAttachContext hook for subclasses.
 */
package com.elviro.annetconsultation.fragment.dialogfragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;
import android.view.Window;

public abstract class BaseFullScreenDialogFragment extends DialogFragment {
    /**
     * True only when a dialog exists and is currently visible; every show and dismiss path checks
     * it first.
     */
    public boolean isDialogShowing() {

        return getDialog() != null && getDialog().isShowing();
    }
    /**
     * With isCommit, a fragment not yet added goes through the normal show, and an added one is
     * shown again by a committed transaction; without it, the fragment is added or shown and
     * committed with state loss allowed.
     */
    public void showDialog(FragmentManager fm, String tag, boolean isCommit) {
        if (!isDialogShowing()) {
            if (isCommit) {
                if (!isAdded()) {
                    try {
                        // 使用try–catch来捕捉异常
                        super.show(fm, tag);
                    } catch (Exception e) {
                    }
                }
                else {
                    // 已加入该fragment的话，就进行reshow操作
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.show(this);
                    ft.commit();
                }
            } else {
                FragmentTransaction ft = fm.beginTransaction();
                if (!isAdded()) { // 该fragment第一次使用时需要 ft.add
                    ft.add(this, tag);
                } else {
                    ft.show(this);
                }
                // commitAllowingStateLoss lets this path run even after the host has saved its
                // state, at the cost of the change possibly not being restored.
                ft.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void dismiss() {
        if (isDialogShowing()) {
            super.dismiss();
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        if (isDialogShowing()) {
            super.dismissAllowingStateLoss();
        }

    }

    @Override
    public void onActivityCreated(Bundle inState) {
        // A window feature must be requested before content is set, and super.onActivityCreated is
        // where DialogFragment sets the dialog's content, so this call has to come first.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(inState);
        // Once content is in place, a fully transparent background and MATCH_PARENT in both
        // directions make the dialog cover the screen.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * 6.0及以上
     *
     * @param context
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The opposite SDK checks here and in the Activity overload mean only one of the two
        // overloads calls onAttachContext on a given device.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            onAttachContext(context);
        }
    }

    @Override
    public void show(FragmentManager fm, String tag) {
        // 默认使用commit方式显示
        showDialog(fm, tag, true);
    }

    /**
     * 6.0以下
     *
     * @param activity
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onAttachContext(activity);
        }
    }

    /**
     * Empty by default; subclasses override it to get the attaching context.
     */
    protected void onAttachContext(Context context) {
    }
}
