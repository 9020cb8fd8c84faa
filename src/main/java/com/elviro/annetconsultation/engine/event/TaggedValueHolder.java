/*
 * Adds nothing to ValueHolder; its constructor only passes the value through.
 */
package com.elviro.annetconsultation.engine.event;

public class TaggedValueHolder extends ValueHolder{
    public TaggedValueHolder(Object value) {
        super(value);
    }
}
