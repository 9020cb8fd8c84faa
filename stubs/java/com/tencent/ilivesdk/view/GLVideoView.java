// Stand-in for the Tencent iLive SDK (com.tencent.ilivesdk), which no registry serves: one video picture of the root view; it shows the video of the user bound to it (a plain
// View here: nothing is rendered).
package com.tencent.ilivesdk.view;

import android.content.Context;
import android.view.View;

public class GLVideoView extends View {
    String identifier = "";
    int videoSrcType;

    public GLVideoView(Context context) {
        super(context);
    }

    public String getIdentifier() {
        return identifier;
    }

    public int getVideoSrcType() {
        return videoSrcType;
    }
}
