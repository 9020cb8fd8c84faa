/*
 * Declares an empty class with no fields or methods.
 */
package com.elviro.annetconsultation.bean;

public class PacsAllaroundInfo {
}
