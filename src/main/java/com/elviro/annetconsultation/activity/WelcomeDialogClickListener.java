/*
 * Dialog click listener that carries a message string and, for any button, passes it with the
 * dialog and button index to WelcomeActivity.throwError.
 */
package com.elviro.annetconsultation.activity;

import android.content.DialogInterface;

public final class WelcomeDialogClickListener implements DialogInterface.OnClickListener {
    private final String message;

    public WelcomeDialogClickListener(String str) {
        this.message = str;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        WelcomeActivity.throwError(this.message, dialogInterface, i);
        throw null;
    }
}
