/*
 * Declares an empty interface with no methods for callback types to extend.
 */
package com.elviro.annetconsultation.callback;

public interface BaseCallback {

}
