/*
 * Holds one image examination conclusion as four strings: type, name, examination time and
 * content, each defaulting to empty. A no-argument constructor allows filling through setters, and
 * a four-argument one sets everything at once. toString uses a bracketed format.
 */
package com.elviro.annetconsultation.bean;

public class SummaryImageConclusionBean {
    /**
     * ImageType and ImageName are capitalized, and those are the keys any field-based mapping will
     * use.
     */
    private String ImageType = "";
    private String ImageName = "";
    private String examineTime = "";
    private String content = "";

    public SummaryImageConclusionBean() {
    }

    public String getContent() {
        return content;
    }

    public String getExamineTime() {
        return examineTime;
    }

    public String getImageName() {
        return ImageName;
    }

    public String getImageType() {
        return ImageType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExamineTime(String examineTime) {
        this.examineTime = examineTime;
    }

    public void setImageName(String imageName) {
        ImageName = imageName;
    }

    public void setImageType(String imageType) {
        ImageType = imageType;
    }

    @Override
    public String toString() {
        return "SummaryImageConclusionBean [ImageType=" + ImageType + ", ImageName=" + ImageName + ", examineTime="
                + examineTime + ", content=" + content + "]";
    }

    /**
     * Arguments go in the order type, name, time, content. Since all four are strings, swapping
     * two of them still compiles.
     */
    public SummaryImageConclusionBean(String imageType, String imageName, String examineTime,
            String content) {
        super();
        ImageType = imageType;
        ImageName = imageName;
        this.examineTime = examineTime;
        this.content = content;
    }


}
