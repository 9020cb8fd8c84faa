// Stand-in for the Tencent iLive SDK (com.tencent.ilivesdk), which no registry serves: a positioned video picture inside AVRootView.
package com.tencent.ilivesdk.view;

import android.content.Context;
import android.widget.FrameLayout;

public class AVVideoView extends GLVideoView {
    private int posLeft;
    private int posTop;
    private int posWidth = FrameLayout.LayoutParams.MATCH_PARENT;
    private int posHeight = FrameLayout.LayoutParams.MATCH_PARENT;
    private boolean dragable = true;

    public AVVideoView(Context context) {
        super(context);
    }

    public void setPosLeft(int left) {
        posLeft = left;
    }

    public void setPosTop(int top) {
        posTop = top;
    }

    public void setPosWidth(int width) {
        posWidth = width;
    }

    public void setPosHeight(int height) {
        posHeight = height;
    }

    public void setDragable(boolean dragable) {
        this.dragable = dragable;
    }

    public boolean isDragable() {
        return dragable;
    }

    /** Applies the position and size set above. */
    public void autoLayout() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(posWidth, posHeight);
        lp.leftMargin = posLeft;
        lp.topMargin = posTop;
        setLayoutParams(lp);
    }
}
