/*
 * Pairs a width and height with an int d and orders instances by d alone, so sorting a list of
 * them puts the smallest d first.
 */
package com.elviro.annetconsultation.bean;

public class WrapCameraSize implements Comparable<WrapCameraSize> {


    private int d;
    private int height;
    private int width;

    public int getD() {
        return d;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public void setD(int d) {
        this.d = d;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int compareTo(WrapCameraSize another) {
        // Height and width are ignored: d=3 against d=5 gives -1, and any two objects with equal d
        // compare as 0 even when their sizes differ.
        if (this.d > another.d) {
            return 1;
        } else if (this.d < another.d) {
            return -1;
        }
        return 0;
    }
}
