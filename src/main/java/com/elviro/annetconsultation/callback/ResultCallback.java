package com.elviro.annetconsultation.callback;

/**
 * Callback with a result channel and a separate text message channel: onResult(Object) takes an
 * untyped result that the receiver casts, onResult(String) a message (callers cast a String result
 * to Object to send it down the result channel).
 */
public interface ResultCallback {

    void onResult(Object obj);

    void onResult(String message);

}
