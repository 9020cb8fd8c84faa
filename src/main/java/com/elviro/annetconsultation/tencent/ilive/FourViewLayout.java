/*
 * Lays out five video views of an AVRootView as a 2x2 grid of tiles plus a full-screen view at
 * index 4, and lets a tap enlarge one tile and a second tap restore it. onSubViewCreated sets
 * every position and touch listener. selectedIndex is shared by both kinds of listener and records
 * which tile is swapped into index 4. The root view's tag and refreshMemberNames tell the activity
 * about each change.
 */
package com.elviro.annetconsultation.tencent.ilive;

import android.graphics.Color;
import android.view.MotionEvent;

import com.elviro.annetconsultation.activity.ilvlive.ILVLiveActivity;
import com.tencent.ilivesdk.view.AVRootView;
import com.tencent.ilivesdk.view.AVVideoView;

public class FourViewLayout implements AVRootView.onSubViewCreatedListener {

    private AVRootView rootView;
    /**
     * Index of the tile now shown at index 4; -1 means none is enlarged, so only one tile can be
     * swapped out at a time.
     */
    private int selectedIndex = -1;
    private ILVLiveActivity activity;

    public FourViewLayout(AVRootView rootView, boolean isConsultation, ILVLiveActivity activity) {
        this.rootView = rootView;
        this.activity = activity;
    }



    @Override
    public void onSubViewCreated() {
        int w = rootView.getWidth() / 2;
        int h = rootView.getHeight() / 2;
        for (int i = 0; i < 4; i++) {
            // Each tile is inset by 5 pixels on every side. For a 1080x1920 root, w=540 and h=960,
            // so tile 3 sits at left 545, top 965, with size 530x950.
            int left = i % 2 * w + 5;
            int top = i / 2 * h + 5;
            AVVideoView view = rootView.getViewByIndex(i);
            view.setPosLeft(left);
            view.setPosTop(top);
            view.setPosWidth(w - 10);
            view.setPosHeight(h - 10);
            view.autoLayout();
            int finalI = i;
            view.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Only the first tap enlarges a tile; later taps on tiles are ignored until
                    // the full-screen view is tapped.
                    if (selectedIndex == -1) {
                        selectedIndex = finalI;
                        rootView.swapVideoView(finalI, 4);
                        if (activity != null) {
                            rootView.setTag(true);
                            activity.refreshMemberNames();
                        }
                    }
                }
                return true;
            });
        }
        AVVideoView view = rootView.getViewByIndex(4);
        view.setPosLeft(0);
        view.setPosTop(0);
        view.setPosWidth(rootView.getWidth());
        view.setPosHeight(rootView.getHeight());
        view.setBackgroundColor(Color.TRANSPARENT);
        view.setVisibility(1);


        view.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Swapping index 4 back to the saved index undoes the earlier swap, and clearing
                // selectedIndex lets tile taps work again.
                if (selectedIndex != -1) {
                    rootView.swapVideoView(4, selectedIndex);
                    selectedIndex = -1;
                    if (activity != null) {
                        rootView.setTag(false);
                        activity.refreshMemberNames();
                    }
                }
            }
            return true;
        });
    }
}
