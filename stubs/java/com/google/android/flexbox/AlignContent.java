// Stand-in for Flexbox's AlignContent (com.google.android.flexbox): its int constants.
package com.google.android.flexbox;

public @interface AlignContent {
    int FLEX_START = 0;
    int FLEX_END = 1;
    int CENTER = 2;
    int SPACE_BETWEEN = 3;
    int SPACE_AROUND = 4;
    int STRETCH = 5;
}
