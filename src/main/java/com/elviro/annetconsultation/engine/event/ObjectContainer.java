/*
 * Keeps one Object from its constructor, readable only through getValue, never replaced.
 */
package com.elviro.annetconsultation.engine.event;

public class ObjectContainer {
    private Object value;

    public ObjectContainer(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return this.value;
    }
}
