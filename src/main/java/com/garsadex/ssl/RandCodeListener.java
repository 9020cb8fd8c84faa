package com.garsadex.ssl;

import android.graphics.drawable.Drawable;

/**
 * Shows the graphic code the server asks for.
 */
public interface RandCodeListener {
    void onShowRandCode(Drawable drawable);
}
