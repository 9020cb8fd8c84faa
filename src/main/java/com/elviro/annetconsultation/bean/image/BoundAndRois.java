/*
 * Pairs the outline lists and region lists of one slice, which ImageNodeUtil builds per slice
 * index and hands to Node's constructor.
 */
package com.elviro.annetconsultation.bean.image;

import java.util.ArrayList;
import java.util.List;

public class BoundAndRois {

    List<List<Double>> bound = new ArrayList<>();
    List<List<Double>> rois = new ArrayList<>();

    /**
     * The kind string picks which field takes the list, "bound" or "rois", and any other value
     * stores nothing; the field not chosen keeps its empty list, so Node can convert both without
     * a null check.
     */
    public BoundAndRois(List<List<Double>> bound, String kind) {
        if ("bound".equals(kind)) {
            this.bound = bound;
        } else if ("rois".equals(kind)) {
            this.rois = bound;
        }
    }

    public List<List<Double>> getBound() {
        return bound;
    }

    public List<List<Double>> getRois() {
        return rois;
    }

    public void setBound(List<List<Double>> bound) {
        this.bound = bound;
    }

    public void setRois(List<List<Double>> rois) {
        this.rois = rois;
    }

    @Override
    public String toString() {
        return "BoundAndRois{" +
                "bound=" + bound +
                ", rois=" + rois +
                '}';
    }
}
