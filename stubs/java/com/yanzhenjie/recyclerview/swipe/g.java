// Stand-in for SwipeRecyclerView 1.0.x ResCompat under its obfuscated name (g): a(Context, res) = getDrawable.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class g {
    public static Drawable a(Context context, int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }
}
