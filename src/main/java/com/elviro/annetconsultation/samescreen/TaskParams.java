/*
 * Holds a private patient serial and a params string, and declares no methods.
 */
package com.elviro.annetconsultation.samescreen;

public class TaskParams {

    private String patientSno;
    private String params;
}
