/*
 * Holds a named template with a list of submodules, each with a name and url, plus a selection
 * flag, all set through setters.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotoTemplateBean implements Serializable {
    private String name = "";
    private ArrayList<Submodule> submodule = new ArrayList<>();
    /**
     * This is a boxed Boolean: setSelect(null) is accepted, and an if on isSelect() then throws
     * NullPointerException when it unboxes.
     */
    private Boolean isSelect = false;

    public String getName() {
        return name;
    }

    public ArrayList<Submodule> getSubmodule() {
        return submodule;
    }

    public Boolean isSelect() {
        return isSelect;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelect(Boolean select) {
        isSelect = select;
    }

    public void setSubmodule(ArrayList<Submodule> submodule) {
        this.submodule = submodule;
    }

    /**
     * This is a non-static inner class, so each Submodule keeps a reference to its enclosing
     * template, and Java serialization of a Submodule writes that template too. Its fields start
     * as null.
     */
    public class Submodule implements Serializable {
        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
