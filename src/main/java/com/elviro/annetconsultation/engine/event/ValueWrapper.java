/*
 * Holds one Object given at construction and returns it unchanged from getValue.
 */
package com.elviro.annetconsultation.engine.event;

public class ValueWrapper {

    private Object value;

    public ValueWrapper(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return this.value;
    }
}
