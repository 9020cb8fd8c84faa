/*
 * Takes one constructor argument, stores nothing and exposes no methods.
 */
package com.elviro.annetconsultation.engine.event;

public class NullHolder {
    public NullHolder(Object value) {
    }
}
