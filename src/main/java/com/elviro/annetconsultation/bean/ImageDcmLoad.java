/*
 * Holds the parameters for loading one DICOM image file: key, file path, study id, series UID,
 * instance number, compression type, sampling level, block size and two flags. A new instance
 * starts invalid and zeroed, and InitParam resets it to that same state. One CopyFrom overload
 * copies every field from another ImageDcmLoad. The other fills the fields from an ImageTaskParam
 * plus a path, key and flags, fixing compression to raw data and the block length to 512 KB.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/******************************************************************************* 
 * 类: ImageDcmLoad 
 * 功能: 影像加载的Dcm文件参数
 ******************************************************************************/

public class ImageDcmLoad implements Serializable {

    // 影像加载的Dcm文件的Key
    public String strKey;

    // 影像加载的Dcm文件的路径
    public String strFilePath;

    // 影像加载的Dcm文件的检查号
    public String strStudyID;

    // 影像加载的Dcm文件的序列号
    public String strSerieUID;

    // 影像加载的Dcm文件的实例号
    public int nImageNo;

    // 压缩类型：0为原始数据，1为JPEG编码
    public int nCompressType;

    // 发送时采样,0表示不采样，1表示1/4，2表示1/16
    public int nTransferUnit;

    // 分块发送时的块大小，0表示不分块,已字节为单位
    public int nBlockLength;

    // 是否需要发送SOC或TOC给影像发布
    public boolean bSendMsg;

    // 是否是瓦片影像
    public boolean bIsTileM;

    /**
     * Default block length for chunked sending: 512 * 1024 = 524288 bytes, applied by the
     * ImageTaskParam overload of CopyFrom.
     */
    public static final int snBlockLenth = (512 * 1024);

    // 无效的参数
    public boolean bIsValid;

    /**
     * 构造函数
     */
    public ImageDcmLoad() {

        // Sets the same values as InitParam, so a new object and a reset one cannot be told apart.
        bIsValid = false;
        bSendMsg = false;
        bIsTileM = false;

        strKey = "";
        strFilePath = "";
        strStudyID = "";
        strSerieUID = "";
        nImageNo = 0;

        // 压缩类型：0为原始数据，1为JPEG编码
        nCompressType = 0;

        // 发送时采样,0表示不采样，1表示1/4，2表示1/16
        nTransferUnit = 0;

        // 分块发送时的块大小，0表示不分块
        nBlockLength = 0;
    }

    /**
     * 参数拷贝
     */
    public void CopyFrom(ImageDcmLoad TaskParam) {
        // A full field-by-field copy; the string fields share references, and because Java Strings
        // cannot change, later edits to either object do not affect the other.
        bIsValid = TaskParam.bIsValid;
        bSendMsg = TaskParam.bSendMsg;
        bIsTileM = TaskParam.bIsTileM;
        strKey = TaskParam.strKey;
        strFilePath = TaskParam.strFilePath;
        strStudyID = TaskParam.strStudyID;
        strSerieUID = TaskParam.strSerieUID;
        nImageNo = TaskParam.nImageNo;
        nCompressType = TaskParam.nCompressType;
        nTransferUnit = TaskParam.nTransferUnit;
        nBlockLength = TaskParam.nBlockLength;
    }

    /**
     * 参数初始化
     */
    public void InitParam() {
        bIsValid = false;
        bSendMsg = false;
        bIsTileM = false;
        strKey = "";
        strFilePath = "";
        strStudyID = "";
        strSerieUID = "";
        nImageNo = 0;

        // 压缩类型：0为原始数据，1为JPEG编码
        nCompressType = 0;

        // 发送时采样,0表示不采样，1表示1/4，2表示1/16
        nTransferUnit = 0;

        // 分块发送时的块大小，0表示不分块
        nBlockLength = 0;
    }

    /**
     * 参数拷贝
     */
    public void CopyFrom(ImageTaskParam TaskParam, String strPath,
                         String strKey, boolean bSend, boolean bIsTileM) {
        // bIsValid is not assigned in this overload, so it keeps whatever value it had before the
        // call.
        this.bSendMsg = bSend;
        this.bIsTileM = bIsTileM;
        this.strKey = strKey;
        this.strFilePath = strPath;

        this.strStudyID = TaskParam.strStudyID;
        this.strSerieUID = TaskParam.strSerieUID;
        // The task's instance number becomes the image number of the file to load.
        this.nImageNo = TaskParam.nInstanceNo;
        // Compression is always set to 0 (raw data), whatever the task's own nCompressType holds.
        this.nCompressType = 0;

        this.nTransferUnit = TaskParam.nTransferUnit;
        // 默认传输块的长度为512k
        this.nBlockLength = snBlockLenth;
    }
}
