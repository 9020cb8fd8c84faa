/*
 * Holds one Object from its constructor, exposed read-only by getValue without a setter.
 */
package com.elviro.annetconsultation.engine.event;

public class ValueBox {
    private Object value;

    public ValueBox(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return this.value;
    }
}
