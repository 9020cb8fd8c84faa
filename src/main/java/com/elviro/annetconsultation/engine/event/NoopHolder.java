/*
 * Accepts a value in its constructor but ignores it, holding no fields.
 */
package com.elviro.annetconsultation.engine.event;

public class NoopHolder {
    public NoopHolder(Object value) {
    }
}
