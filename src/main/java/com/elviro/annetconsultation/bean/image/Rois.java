/*
 * One region on one slice, shaped like Bounds; ImageNodeUtil groups these apart from outlines, and
 * they end up in Node's rois list.
 */
package com.elviro.annetconsultation.bean.image;

import java.util.List;

public class Rois {

    private int slice_index;
    private List<List<Double>> edge;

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
