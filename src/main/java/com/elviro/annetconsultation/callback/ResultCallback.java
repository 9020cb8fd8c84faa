package com.elviro.annetconsultation.callback;

/**
 * Callback with a result channel and a separate text message channel; onResult takes an untyped
 * Object that the receiver casts.
 */
public interface ResultCallback {

    void onResult(Object obj);

    void onMessage(String message);

}
