/*
 * Holds a mutable name string paired with an int serial, with getters, setters and two
 * constructors, one defaulting to an empty name and 0.
 */
package com.elviro.annetconsultation.bean;

/**
 * @ClassName: PacsOrderBean
 * @Description: PACS序列显示排序
 *
 */
public class PacsOrderBean {
    // 序列名称
    private String name;
    // 排序
    private int serial;

    public String getName() {
        return this.name;
    }

    public int getSerial() {
        return this.serial;
    }

    public void setName(final String strName) {
        this.name = strName;
    }

    public void setSerial(final int nSerial) {
        this.serial = nSerial;
    }

    /**
     * PACS序列排序构造method
     */
    public PacsOrderBean() {
        // The name starts as "" rather than null, although setName and the two-argument
        // constructor can still store null.
        this.name = "";
        this.serial = 0;
    }

    /**
     * PACS序列排序构造method
     * 
     * @param strName
     *            序列名称
     * @param nSerial
     *            排序
     */
    public PacsOrderBean(final String strName, final int nSerial) {
        this.name = strName;
        this.serial = nSerial;
    }
}
