/*
 * One detected item as parsed: score, origin, confidence, note, attributes, type, and its outlines
 * and regions listed per slice. ImageNodeUtil splits it into one Node per slice index it touches.
 */
package com.elviro.annetconsultation.bean.image;

import java.util.List;

public class Nodes {

    /**
     * Primitive, so it reads 0.0 when never set; Node copies it as a Double.
     */
    private double score;
    private int from;
    private int confidence;
    private String note;
    /**
     * Must be non-null when Node is built, since its constructor reads density_type from it.
     */
    private Attr attr;
    private String type;
    /**
     * Several entries may share a slice index; ImageNodeUtil joins their edges into one outline
     * for that slice.
     */
    private List<Bounds> bounds;
    private List<Rois> rois;


    public Attr getAttr() {
        return attr;
    }

    public List<Bounds> getBounds() {
        return bounds;
    }

    public int getConfidence() {
        return confidence;
    }

    public int getFrom() {
        return from;
    }

    public String getNote() {
        return note;
    }

    public List<Rois> getRois() {
        return rois;
    }

    public double getScore() {
        return score;
    }

    public String getType() {
        return type;
    }

    public void setAttr(Attr attr) {
        this.attr = attr;
    }

    public void setBounds(List<Bounds> bounds) {
        this.bounds = bounds;
    }

    public void setConfidence(int confidence) {
        this.confidence = confidence;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setRois(List<Rois> rois) {
        this.rois = rois;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void setType(String type) {
        this.type = type;
    }
}
