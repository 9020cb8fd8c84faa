/*
 * Searches a view and every descendant, depth-first, for a text view whose text contains the given
 * string, returning on the first match.
 */
package com.elviro.annetconsultation.consult;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Whether a view tree shows a text. */
final class ChatTestText {
    private ChatTestText() {
    }

    static boolean shows(View v, String text) {
        // Matches by containment, not equality, so an empty string matches any text view.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
