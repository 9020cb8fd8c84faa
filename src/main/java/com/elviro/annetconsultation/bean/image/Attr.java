/*
 * Holds two string attributes of one detected item; Node's constructor copies density_type from it
 * into its densityType field.
 */
package com.elviro.annetconsultation.bean.image;

public class Attr {

    private String density_type;
    private String position;

    public String getDensity_type() {
        return density_type;
    }

    public String getPosition() {
        return position;
    }

    public void setDensity_type(String density_type) {
        this.density_type = density_type;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
