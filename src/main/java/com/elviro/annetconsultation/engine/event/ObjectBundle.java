/*
 * Wraps one Object set at construction; getValue returns it, and there is no setter.
 */
package com.elviro.annetconsultation.engine.event;

public class ObjectBundle {
    private Object value;

    public ObjectBundle(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return this.value;
    }
}
