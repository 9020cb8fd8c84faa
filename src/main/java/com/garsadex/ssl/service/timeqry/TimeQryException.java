package com.garsadex.ssl.service.timeqry;

/**
 * A time query packet or exchange that can't go on; the service reconnects.
 */
public class TimeQryException extends Exception {
    public TimeQryException(String message) {
        super(message);
    }
}
