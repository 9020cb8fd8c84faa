/*
 * Takes a value in its constructor, drops it, and keeps no state.
 */
package com.elviro.annetconsultation.engine.event;

public class SilentHolder {
    public SilentHolder(Object value) {
    }
}
