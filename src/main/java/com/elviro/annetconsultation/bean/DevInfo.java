/*
 * Holds four strings named part, sysfs path, mount point and label, with a getter and setter for
 * each; all stay null until set.
 */
package com.elviro.annetconsultation.bean;

public class DevInfo {

    private String part;
    /**
     * Field names keep their underscores, and the accessors follow them, as in getMount_point.
     */
    private String sysfs_path;
    private String mount_point;
    private String label;

    public String getLabel() {
        return label;
    }

    public String getMount_point() {
        return mount_point;
    }

    public String getPart() {
        return part;
    }

    public String getSysfs_path() {
        return sysfs_path;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMount_point(String mount_point) {
        this.mount_point = mount_point;
    }

    public void setPart(String part) {
        this.part = part;
    }

    public void setSysfs_path(String sysfs_path) {
        this.sysfs_path = sysfs_path;
    }
}
