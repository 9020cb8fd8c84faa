// Stand-in for Flexbox's AlignContent constants (com.google.android.flexbox); the served 3.0.0 AAR needs
// androidx resources that clash with the support library's. Only the value the app uses.
package com.google.android.flexbox;

public final class AlignContent {
    public static final int FLEX_START = 0;
}
