// Stand-in for the Tencent iLive SDK (com.tencent.ilivesdk), which no registry serves: the view holding the room's video pictures (a FrameLayout of AVVideoViews here; nothing is
// rendered). Each picture is bound to a user id; the layout listener runs once the pictures exist.
package com.tencent.ilivesdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AVRootView extends FrameLayout {
    public static final int MAX_VIEW = 10;

    public interface onSubViewCreatedListener {
        void onSubViewCreated();
    }

    private final AVVideoView[] views = new AVVideoView[MAX_VIEW];
    private onSubViewCreatedListener subCreatedListener;
    private boolean created;
    private int deviceRotation;
    private boolean reRotationResize = true;

    public AVRootView(Context context) {
        super(context);
    }

    public AVRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * initView does nothing in this stub, while the iLive SDK sets up the video rendering here.
     */
    public void initView() {
    }

    public void initVideoGroup() {
        if (created) return;
        for (int i = 0; i < MAX_VIEW; i++) {
            views[i] = new AVVideoView(getContext());
            addView(views[i]);
        }
        created = true;
        if (subCreatedListener != null) post(subCreatedListener::onSubViewCreated);
    }

    public void setSubCreatedListener(onSubViewCreatedListener listener) {
        subCreatedListener = listener;
        if (created && listener != null) post(listener::onSubViewCreated);
    }

    public AVVideoView getViewByIndex(int index) {
        return index >= 0 && index < MAX_VIEW ? views[index] : null;
    }

    public boolean bindIdAndView(int index, int videoSrcType, String identifier, boolean delay) {
        AVVideoView v = getViewByIndex(index);
        if (v == null) return false;
        v.identifier = identifier == null ? "" : identifier;
        v.videoSrcType = videoSrcType;
        return true;
    }

    public AVVideoView getUserAvVideoView(String identifier, int videoSrcType) {
        for (AVVideoView v : views) {
            if (v != null && v.identifier.equals(identifier) && v.videoSrcType == videoSrcType) return v;
        }
        return null;
    }

    /** The first picture not bound to anyone, or -1. */
    public int findValidViewIndex() {
        for (int i = 0; i < MAX_VIEW; i++) {
            if (views[i] != null && views[i].identifier.isEmpty()) return i;
        }
        return -1;
    }

    public void swapVideoView(int src, int dst) {
        AVVideoView a = getViewByIndex(src);
        AVVideoView b = getViewByIndex(dst);
        if (a == null || b == null) return;
        String id = a.identifier;
        int type = a.videoSrcType;
        a.identifier = b.identifier;
        a.videoSrcType = b.videoSrcType;
        b.identifier = id;
        b.videoSrcType = type;
    }

    /** Clears the binding of {@code identifier}'s picture (the user left). */
    public void closeUserView(String identifier) {
        for (AVVideoView v : views) {
            if (v != null && v.identifier.equals(identifier)) v.identifier = "";
        }
    }

    /**
     * The rotation and resize settings are only stored in this stub and change nothing, since
     * nothing is rendered, while the iLive SDK applies them to the video pictures it draws.
     */
    public void setDeviceRotation(int rotation) {
        deviceRotation = rotation;
    }

    public void setReRotationResize(boolean resize) {
        reRotationResize = resize;
    }
}
