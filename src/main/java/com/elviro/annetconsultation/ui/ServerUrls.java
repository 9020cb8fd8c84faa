package com.elviro.annetconsultation.ui;

/**
 * These are mutable static base URLs. Both end in '/', so callers append paths directly.
 */
public class ServerUrls {

    public static String webServiceUrl = "http://webService.elviro.com/";
    public static String medicalServiceUrl = "http://203.0.113.10:80/MedicalService/services/";

}
