/*
 * Carries one profession label and two boolean flags, whether it is selected and whether it ends a
 * group, with plain accessors and a toString that prints all three; unlike most beans here it is
 * not Serializable.
 */
package com.elviro.annetconsultation.bean;

@SuppressWarnings("all")
public class ProfessionBean {

    /**
     * Starts as an empty string, not null, so it can be read before any setter runs.
     */
    private String profession = "";

    private boolean isSelect = false;

    private boolean isGroupEnd = false;

    public String getProfession() {
        return profession;
    }

    public boolean isGroupEnd() {
        return isGroupEnd;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setGroupEnd(boolean groupEnd) {
        isGroupEnd = groupEnd;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    @Override
    public String toString() {
        return "ProfessionBean{" +
                "profession='" + profession + '\'' +
                ", isSelect=" + isSelect +
                ", isGroupEnd=" + isGroupEnd +
                '}';
    }
}
