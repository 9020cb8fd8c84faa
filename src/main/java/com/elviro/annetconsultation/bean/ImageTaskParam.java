package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/******************************************************************************* 
 * 类: ImageTaskParam 
 * 功能: 影像参数信息
 ******************************************************************************/

public class ImageTaskParam implements Serializable {
    // 任务的执行时间
    public long lTaskTime;

    // 加载的Dcm文件的检查号
    public String strStudyID;

    // 加载的Dcm文件的序列号
    public String strSerieUID;

    // 加载的Dcm文件的序列文件夹
    public String strSerieFile;

    // Dcm文件的实例号
    public int nInstanceNo;

    // 1,初始化,2,载入数据，3读取1024的缓存,4，读取2048缓存，5读取更高的缓存
    // 6，释放一个级别的内存
    // 7，释放指定级别的内存
    public int nOperateMode;

    // 本地执行标志
    public boolean bLocalOperat;

    // 0表示标准显示,1表示MPR显示
    public int nDisplayMode;

    // 定义为21个参数
    public float[] FuncParam = new float[21];

    // 是否多帧影像，默认为单帧
    public boolean bIsMultiFrame;

    // 是否使用了JPG影像显示
    public boolean bIsJpg;

    // 影像的类型：1表示普通影像,2标记资料
    public int nImageType;

    // 参数是否有效
    public boolean bIsValid;

    // 压缩类型：0为原始数据，1为JPEG编码
    public int nCompressType;

    // 发送时采样,0表示不采样，1表示1/4，2表示1/16
    public int nTransferUnit;

    // 品质因子
    public float fQuality;

    // 瓦片影像编号
    public String strTileImgNo;
}
