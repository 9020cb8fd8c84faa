/*
 * Groups image attachments under one record image type code. On top of the fields inherited from
 * Attachment, it adds a readable Chinese label, a creation date and the attachment list. The label
 * is derived, not stored independently: getImageTypeName maps the numeric code to a fixed name and
 * writes it back to imageTypeName. setImageType runs that mapping at once, so the field, and
 * therefore toString, stays in step with the code.
 */
package com.elviro.annetconsultation.bean;

import com.elviro.annetconsultation.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片类型下的列表
 */
@SuppressWarnings("all")
public class RecordImageTypeBean extends Attachment implements Serializable {

    private String imageType = "";         //图片类型编码

    private String imageTypeName = "";   //图片类型名字

    private String createDate = "";        //创建时间

    /**
     * Starts as an empty ArrayList, so getImageAttachments returns a usable list until
     * setImageAttachments replaces it.
     */
    private List<Attachment> imageAttachments = new ArrayList<>();

    public String getCreateDate() {
        return createDate;
    }

    public List<Attachment> getImageAttachments() {
        return imageAttachments;
    }

    public String getImageType() {
        return imageType;
    }

    public String getImageTypeName() {
        // The code string goes through StringUtils.parseIntRounded, and the resulting int picks
        // the label; for example, "14" gives 14 and "手术记录". Code 21 and every unlisted code both
        // yield "其他". Each call overwrites imageTypeName, so a value passed to setImageTypeName is
        // replaced the next time this getter runs.
        switch (StringUtils.parseIntRounded(imageType)) {
            case 1:  //病历本身自带
                imageTypeName = "病历本身自带";
                break;
            case 2:
                imageTypeName = "回答所带";
                break;
            case 11:  //门急诊病历
                imageTypeName = "门/急诊病历";
                break;
            case 12:  //入院病程记录
                imageTypeName = "入院病程记录";
                break;
            case 13:  //出院小结
                imageTypeName = "出院小结";
                break;
            case 14:  //手术记录
                imageTypeName = "手术记录";
                break;
            case 15:  //会诊记录
                imageTypeName = "会诊记录";
                break;
            case 16:  //影像检查
                imageTypeName = "影像检查/报告";
                break;
            case 17:  //化验
                imageTypeName = "化验/检验";
                break;
            case 18:  //处方医嘱
                imageTypeName = "处方/医嘱";
                break;
            case 19:  //知情同意书
                imageTypeName = "知情同意书";
                break;
            case 20:  //费用清单
                imageTypeName = "费用清单";
                break;
            case 21:
                imageTypeName = "其他";
                break;
            default:  //其他
                imageTypeName = "其他";
                break;
        }
        return imageTypeName;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setImageAttachments(List<Attachment> imageAttachments) {
        this.imageAttachments = imageAttachments;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
        // Recomputing here keeps imageTypeName matching the new code even if the getter is never
        // called, which matters because toString prints the field directly.
        setImageTypeName(getImageTypeName());
    }

    public void setImageTypeName(String imageTypeName) {
        this.imageTypeName = imageTypeName;
    }

    @Override
    public String toString() {
        return "RecordImageTypeBean{" +
                "imageType='" + imageType + '\'' +
                ", imageTypeName='" + imageTypeName + '\'' +
                ", createDate='" + createDate + '\'' +
                ", imageAttachments=" + imageAttachments +
                '}';
    }

}
