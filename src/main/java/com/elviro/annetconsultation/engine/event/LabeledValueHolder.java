/*
 * Adds nothing to ValueHolder; its constructor only forwards the value.
 */
package com.elviro.annetconsultation.engine.event;

public class LabeledValueHolder extends ValueHolder{
    public LabeledValueHolder(Object value) {
        super(value);
    }
}
