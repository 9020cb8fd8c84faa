/*
 * Callback pair that reports only whether an operation succeeded or failed, with no result data.
 */
package com.elviro.annetconsultation.callback2;

public interface CompletionCallback {

    void onSuccess();

    void onFailure();
}
