/*
 * Stores one point's x and y as Doubles but hands them out as Floats.
 */
package com.elviro.annetconsultation.bean.image;

import java.util.List;

public class NodePoint {

    private Double nodeX;
    private Double nodeY;

    /**
     * Only a list of exactly two values sets the coordinates, x first; null or any other size
     * leaves both null, and the getters then throw NullPointerException.
     */
    public NodePoint(List<Double> doubles) {
        if (null != doubles && doubles.size() == 2) {
            this.nodeX = doubles.get(0);
            this.nodeY = doubles.get(1);
        }
    }

    /**
     * Narrows to float, so the value keeps about seven significant digits.
     */
    public Float getNodeX() {
        return nodeX.floatValue();
    }

    public Float getNodeY() {
        return nodeY.floatValue();
    }

    public void setNodeX(Double nodeX) {
        this.nodeX = nodeX;
    }

    public void setNodeY(Double nodeY) {
        this.nodeY = nodeY;
    }

    @Override
    public String toString() {
        return "NodePoint{" +
                "nodeX=" + nodeX +
                ", nodeY=" + nodeY +
                '}';
    }

    public NodePoint(float x, float y) {
        this.nodeX = (double) x;
        this.nodeY = (double) y;
    }
}
