// Stand-in for SwipeRecyclerView 1.0.x SwipeMenuItem, setters under their obfuscated names:
// a(int) = setBackgroundDrawable(res), a(String) = setText, c(int) = setImage, d(int) = setTextColor,
// e(int) = setWidth, b(int) = setHeight.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;

public class SwipeMenuItem {
    final Context context;
    int background;
    int image;
    String text;
    int textColor;
    int width = -2;
    int height = -2;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public SwipeMenuItem a(int backgroundRes) {
        this.background = backgroundRes;
        return this;
    }

    public SwipeMenuItem a(String text) {
        this.text = text;
        return this;
    }

    public SwipeMenuItem c(int imageRes) {
        this.image = imageRes;
        return this;
    }

    public SwipeMenuItem d(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public SwipeMenuItem e(int width) {
        this.width = width;
        return this;
    }

    public SwipeMenuItem b(int height) {
        this.height = height;
        return this;
    }
}
