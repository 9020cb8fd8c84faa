/*
 * Holds one point's type code, position and voice level as plain mutable values. Whichever
 * constructor is used, x and y start at 0 and voice at 70.0 until set.
 */
package com.elviro.annetconsultation.bean;

public class VoicePoint {

    private int pointType = 0;

    /**
     * Sets only pointType; position and voice keep their field defaults, because the field
     * initializers run before this constructor body.
     */
    public VoicePoint(int pointType) {
        super();
        this.pointType = pointType;
    }

    private float x = 0;
    private float y = 0;

    private float voice = 70.0f;

    public int getPointType() {
        return pointType;
    }

    public void setPointType(int pointType) {
        this.pointType = pointType;
    }

    public VoicePoint() {
        super();
    }

    public float getVoice() {
        return voice;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setVoice(float voice) {
        this.voice = voice;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    @Override
    public String toString() {
        return "VoicePoint{" +
                "pointType=" + pointType +
                ", x=" + x +
                ", y=" + y +
                ", voice=" + voice +
                '}';
    }
}
