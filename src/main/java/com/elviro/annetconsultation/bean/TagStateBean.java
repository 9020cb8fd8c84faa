/*
 * Extends PhotoLabel with a type, a display string and a selection flag. The four-argument
 * constructor copies userId, name, createTime, isPublic and id from the given label into the
 * inherited fields and also keeps a reference to that label. The three-argument constructor leaves
 * the inherited fields at their PhotoLabel defaults and holds a fresh PhotoLabel.
 */
package com.elviro.annetconsultation.bean;

public class TagStateBean extends PhotoLabel {
    private String type = "0";
    private String tagStr = "";
    private boolean isSelect = false;
    private PhotoLabel photoLabel = new PhotoLabel();

    public TagStateBean(String type, String tagStr, boolean isSelect) {
        this.type = type;
        this.tagStr = tagStr;
        this.isSelect = isSelect;
    }

    /**
     * photoLabel must not be null, because its getters run before it is stored. The inherited
     * fields keep the values read at this moment and are not refreshed from the stored label
     * afterwards.
     */
    public TagStateBean(String type, String tagStr, boolean isSelect, PhotoLabel photoLabel) {
        this.type = type;
        this.tagStr = tagStr;
        this.isSelect = isSelect;
        setUserId(photoLabel.getUserId());
        setName(photoLabel.getName());
        setCreateTime(photoLabel.getCreateTime());
        setIsPublic(photoLabel.getIsPublic());
        setId(photoLabel.getId());
        setPhotoLabel(photoLabel);
    }

    public PhotoLabel getPhotoLabel() {
        return photoLabel;
    }

    public String getTagStr() {
        return tagStr;
    }

    public String getType() {
        return type;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setPhotoLabel(PhotoLabel photoLabel) {
        this.photoLabel = photoLabel;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setTagStr(String tagStr) {
        this.tagStr = tagStr;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Lists only the three own fields. The inherited label data and the held photoLabel are left
     * out.
     */
    @Override
    public String toString() {
        return "TagStateBean{" +
                "type='" + type + '\'' +
                ", tagStr='" + tagStr + '\'' +
                ", isSelect=" + isSelect +
                '}';
    }
}
