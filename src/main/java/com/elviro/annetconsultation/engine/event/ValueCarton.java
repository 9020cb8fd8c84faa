/*
 * Stores one Object set at construction and returns it unchanged from getValue.
 */
package com.elviro.annetconsultation.engine.event;

public class ValueCarton {
    private Object value;

    public ValueCarton(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return this.value;
    }
}
