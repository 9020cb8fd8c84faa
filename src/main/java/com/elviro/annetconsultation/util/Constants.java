/*
 * Holds one mutable static key string that other code reads directly.
 */
package com.elviro.annetconsultation.util;

public class Constants {
    public static String secretKey = "YOUR_SECRET_KEY";
}
