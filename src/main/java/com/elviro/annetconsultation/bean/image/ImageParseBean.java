/*
 * Carries one image analysis result: patient, study and series identifiers, a task string, slice
 * and pixel spacing, slice thickness, a quality value, extra info and the list of detected nodes.
 * ImageNodeUtil reads only the three identifiers, the task and the nodes when it builds a
 * SlicesBean.
 */
package com.elviro.annetconsultation.bean.image;

import java.util.List;

public class ImageParseBean {

    private int json_format_version;
    private String patientID;
    private String studyUID;
    private String seriesUID;
    private String task;
    /**
     * slice_spacing and slice_thickness are primitives, so they read 0.0 until set.
     */
    private double slice_spacing;
    private double slice_thickness;
    private int quality;
    private Other_info other_info;
    /**
     * Kept as a plain list of Doubles with no length check in this class.
     */
    private List<Double> pixel_spacing;
    /**
     * Each entry is one detected item with outlines and regions over several slices; ImageNodeUtil
     * iterates it directly, so it must be non-null before that call.
     */
    private List<Nodes> nodes;

    public int getJson_format_version() {
        return json_format_version;
    }

    public String getPatientID() {
        return patientID;
    }

    public String getStudyUID() {
        return studyUID;
    }

    public String getSeriesUID() {
        return seriesUID;
    }

    public String getTask() {
        return task;
    }

    public double getSlice_spacing() {
        return slice_spacing;
    }

    public double getSlice_thickness() {
        return slice_thickness;
    }

    public int getQuality() {
        return quality;
    }

    public Other_info getOther_info() {
        return other_info;
    }

    public List<Double> getPixel_spacing() {
        return pixel_spacing;
    }

    public List<Nodes> getNodes() {
        return nodes;
    }

    public void setJson_format_version(int json_format_version) {
        this.json_format_version = json_format_version;
    }

    public void setPatientID(String patientID) {
        this.patientID = patientID;
    }

    public void setStudyUID(String studyUID) {
        this.studyUID = studyUID;
    }

    public void setSeriesUID(String seriesUID) {
        this.seriesUID = seriesUID;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public void setSlice_spacing(double slice_spacing) {
        this.slice_spacing = slice_spacing;
    }

    public void setSlice_thickness(double slice_thickness) {
        this.slice_thickness = slice_thickness;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setOther_info(Other_info other_info) {
        this.other_info = other_info;
    }

    public void setPixel_spacing(List<Double> pixel_spacing) {
        this.pixel_spacing = pixel_spacing;
    }

    public void setNodes(List<Nodes> nodes) {
        this.nodes = nodes;
    }
}
