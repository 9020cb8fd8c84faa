/*
 * Mutable x/y float pair for one point of a doodle stroke, set by the constructor and movable
 * afterwards through the setters.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * 涂鸦轨迹上的一个点
 */
public class DrawPoint implements Serializable {

    private float x;
    private float y;

    public DrawPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
