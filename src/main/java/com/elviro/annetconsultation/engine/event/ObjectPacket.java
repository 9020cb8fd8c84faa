/*
 * Carries one Object fixed at construction, returned as-is by getValue, with no setter.
 */
package com.elviro.annetconsultation.engine.event;

public class ObjectPacket {
    private Object value;

    public ObjectPacket(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return this.value;
    }
}
