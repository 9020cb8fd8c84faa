// Stand-in for Flexbox's FlexWrap constants (com.google.android.flexbox); the served 3.0.0 AAR needs
// androidx resources that clash with the support library's. Only the value the app uses.
package com.google.android.flexbox;

public final class FlexWrap {
    public static final int WRAP = 0;
}
