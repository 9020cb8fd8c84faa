/*
 * Package-private base that stores one Object at construction and exposes it read-only through
 * getValue.
 */
package com.elviro.annetconsultation.engine.event;

class ValueHolder {
    private Object value;

    ValueHolder(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return this.value;
    }
}
