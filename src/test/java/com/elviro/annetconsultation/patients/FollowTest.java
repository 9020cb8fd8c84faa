/*
 * Opens a department's patient list, finds the patient's row, taps its follow icon and checks that
 * the icon turns into the followed tag. It then taps the tag again, confirms the dialog, and
 * checks that the tag goes away and that no toast shown from then on carries the "added to
 * followed patients" message. The helpers search the view tree: list finds the rows, tag finds the
 * patient's icon among the rows laid out, and followed compares that icon's drawable resource. The
 * toast count is taken before unfollowing, so that only toasts shown after it are checked.
 */
package com.elviro.annetconsultation.patients;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elviro.annetconsultation.Waits;
import com.elviro.annetconsultation.yblxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Following an in-hospital patient from the patient list's row tags the row as followed; unfollowing untags it. */
@RunWith(RobolectricTestRunner.class)
public class FollowTest {

    /**
     * Searches depth first in child order and returns the first visible RecyclerView, or null if
     * there is none. A hidden RecyclerView is still a ViewGroup, so its children are searched too.
     */
    private static RecyclerView list(View view) {
        if (view instanceof RecyclerView && view.getVisibility() == View.VISIBLE) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void followInPatient() {
        Activity list = Clinic.list(Clinic.main(Clinic.PHONE, "u1001"), "第一人民医院", "心内科");
        assertTrue(Clinic.shows(list, "陈秀英"));
        RecyclerView rows = list(list.getWindow().getDecorView());
        assertNotNull(rows);
        View row = null;
        // Only attached children can be searched, so each adapter position is scrolled to and laid
        // out before its children are checked. The loop stops at the first pass that finds a
        // match; within one pass, the last matching child wins.
        for (int item = 0; item < rows.getAdapter().getItemCount() && row == null; item++) {
            rows.scrollToPosition(item); // scrolled to, as a user does
            Waits.until(() -> !rows.isLayoutRequested());
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (Clinic.find(rows.getChildAt(i), "陈秀英") != null) {
                    row = rows.getChildAt(i);
                }
            }
        }
        assertNotNull(row);
        Waits.tap(row.findViewById(R.id.iv_patient_list_attention));
        // followed calls tag again on every check, so a row rebound after the tap is read afresh.
        assertTrue("the row shows the followed tag", Clinic.until(() -> followed(rows)));
        // unfollowed again (confirmed): the row drops the followed tag, and no toast says she was added
        int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
        Waits.tap(tag(rows));
        // Tapping the tag opens a confirmation dialog, and the unfollow goes through only once its
        // confirm button is tapped.
        Waits.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_condirm));
        assertTrue("the row drops the followed tag", Clinic.until(() -> !followed(rows)));
        // Gives a toast shown late a chance to appear before the toasts are read.
        Clinic.settle(0.5);
        java.util.List<android.widget.Toast> shown = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getShownToasts();
        for (android.widget.Toast toast : shown.subList(toasts, shown.size())) {
            // Only toasts whose view is a TextView are compared; a toast with any other view
            // passes.
            assertFalse(toast.getView() instanceof android.widget.TextView
                    && "已添加到本院我关注的病人".contentEquals(((android.widget.TextView) toast.getView()).getText()));
        }
    }

    /** 陈秀英's row tag, on the rows laid out. */
    private static android.widget.ImageView tag(RecyclerView rows) {
        // Looks only at children currently laid out, so it returns null when the patient's row is
        // scrolled off.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View each = rows.getChildAt(i);
            if (Clinic.find(each, "陈秀英") != null) {
                return each.findViewById(R.id.iv_patient_list_attention);
            }
        }
        return null;
    }

    private static boolean followed(RecyclerView rows) {
        android.widget.ImageView tag = tag(rows);
        // Compares the resource id the drawable was created from, as read through Robolectric's
        // shadow; a missing tag counts as not followed.
        return tag != null && org.robolectric.Shadows.shadowOf(tag.getDrawable()).getCreatedFromResId() == R.drawable.annet_list_tag_inhospitable_follow;
    }
}
