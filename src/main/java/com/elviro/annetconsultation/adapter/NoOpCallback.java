/*
 * Implements both ResultCallback overloads as empty methods, so results passed to it are ignored.
 */
package com.elviro.annetconsultation.adapter;

import com.elviro.annetconsultation.callback.ResultCallback;

/**
 * 一个空实现的回调
 *
 */
class NoOpCallback implements ResultCallback {

    @Override
    public void onResult(Object result) {
        // NO-op
    }

    @Override
    public void onResult(String result) {
        // NO-op
    }
}
