/*
 * Links an attachment id to a photo label id. Both fields carry Gson's @Expose, so a Gson built
 * with excludeFieldsWithoutExposeAnnotation still writes and reads them.
 */
package com.elviro.annetconsultation.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class TempPhotoLabel implements Serializable {

    @Expose
    private String attachmentId = "";
    @Expose
    private String photoLabelId = "";

    public String getAttachmentId() {
        return attachmentId;
    }

    public String getPhotoLabelId() {
        return photoLabelId;
    }

    public void setAttachmentId(String attachmentId) {
        this.attachmentId = attachmentId;
    }

    public void setPhotoLabelId(String photoLabelId) {
        this.photoLabelId = photoLabelId;
    }
}
