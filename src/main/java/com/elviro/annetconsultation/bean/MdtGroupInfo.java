/*
 * Read-only MDT expert group record of id, name and description, each an empty string until
 * populated.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * MDT 专家组
 */
public class MdtGroupInfo implements Serializable {

    private String id = "";
    private String name = "";
    private String desc = "";

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }
}
