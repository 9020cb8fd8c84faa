package com.elviro.annetconsultation.engine.event;

/**
 * Stores nothing; callers of getValue must expect an exception rather than a result.
 */
public class ValueProvider {
    public ValueProvider() {
    }

    public Object getValue() {
        // always fails with a NullPointerException
        throw null;
    }
}
