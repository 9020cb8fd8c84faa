/*
 * One outline on one slice: edge is a list of coordinate lists, each later turned into a
 * NodePoint, and slice_index is what ImageNodeUtil groups outlines by.
 */
package com.elviro.annetconsultation.bean.image;

import java.util.List;

public class Bounds {

    private List<List<Double>> edge;
    private int slice_index;

    public List<List<Double>> getEdge() {
        return edge;
    }

    public int getSlice_index() {
        return slice_index;
    }

    public void setEdge(List<List<Double>> edge) {
        this.edge = edge;
    }

    public void setSlice_index(int slice_index) {
        this.slice_index = slice_index;
    }
}
