/*
 * Holds one detected item on one slice as display points: type, density type, note and score
 * copied from a source node, plus outlines and regions converted from coordinate lists to
 * NodePoints. ImageNodeUtil builds one per source node and slice, then appends the outline and
 * region lists of later ones on the same slice into the first.
 */
package com.elviro.annetconsultation.bean.image;

import java.util.ArrayList;
import java.util.List;

public class Node {

    private String type = "";
    private String densityType = "";
    private int sliceIndex;
    private String note = "";
    private Double score;

    /**
     * Each inner list is one outline of points; the constructor adds exactly one to each list,
     * even when empty, so a regions-only slice has one empty outline in bounds.
     */
    private List<List<NodePoint>> bounds = new ArrayList<>();
    private List<List<NodePoint>> rois = new ArrayList<>();

    /**
     * Needs a non-null attr on the source node and a non-null key, which is unboxed into
     * sliceIndex; the source's primitive score is boxed here.
     */
    public Node(Nodes nodes, Integer key, BoundAndRois bar) {
        this.type = nodes.getType();
        this.densityType = nodes.getAttr().getDensity_type();
        this.note = nodes.getNote();
        this.score = nodes.getScore();
        this.sliceIndex = key;
        bounds.add(edge2Point(bar.getBound()));
        rois.add(edge2Point(bar.getRois()));
    }

    /**
     * Makes one NodePoint per coordinate list; a list without exactly two values gives a point
     * whose coordinates stay null.
     */
    private List<NodePoint> edge2Point(List<List<Double>> edge) {
        List<NodePoint> points = new ArrayList<>();
        for (List<Double> doubles : edge) {
            NodePoint point = new NodePoint(doubles);
            points.add(point);
        }
        return points;
    }

    /**
     * Returns the live list, which ImageNodeUtil appends to when merging.
     */
    public List<List<NodePoint>> getBounds() {
        return bounds;
    }

    public String getDensityType() {
        return densityType;
    }

    public String getNote() {
        return note;
    }

    public List<List<NodePoint>> getRois() {
        return rois;
    }

    public Double getScore() {
        return score;
    }

    public int getSliceIndex() {
        return sliceIndex;
    }

    public String getType() {
        return type;
    }

    public void setBounds(List<List<NodePoint>> bounds) {
        this.bounds = bounds;
    }

    public void setDensityType(String densityType) {
        this.densityType = densityType;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setRois(List<List<NodePoint>> rois) {
        this.rois = rois;
    }

    public void setScore(Double score) {
        this.score = score;
    }

    public void setSliceIndex(int sliceIndex) {
        this.sliceIndex = sliceIndex;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "Node{" +
                "type='" + type + '\'' +
                ", densityType='" + densityType + '\'' +
                ", sliceIndex=" + sliceIndex +
                ", note='" + note + '\'' +
                ", score=" + score +
                ", bounds=" + bounds +
                ", rois=" + rois +
                '}';
    }
}
