/*
 * Accepts a value in its constructor but discards it, keeping no state.
 */
package com.elviro.annetconsultation.engine.event;

public class EmptyHolder {
    public EmptyHolder(Object value) {
    }
}
