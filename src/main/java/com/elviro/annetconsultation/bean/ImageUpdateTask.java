package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/******************************************************************************* 
 * 类: ImageUpdateTask 
 * 功能: 影像显示后需要更新的参数信息
 ******************************************************************************/

public class ImageUpdateTask implements Serializable {

	// 任务的执行时间
	public long lTaskTime;

	// 本地执行标志
	public boolean bLocalOperat = true;

	// 加载的Dcm文件的序列号
	public String strSerieUID;

	// 0表示标准显示,1表示MPR显示
	public int nUpadateSeDpMode;

	/**
	 * Holds no documented range; its meaning is set by the code that processes update tasks.
	 */
	public int nOperateMode;

	// 参数修改类型:
	// 0 所有参数都修改 (创建一个缓存目录即可，其他的参数都是默认)
	// 1 窗宽窗位 （创建一个缓存目录即可，其他的参数都是默认)
	// 2, 主窗和子窗分开，去掉主窗的窗宽窗位
	// 9, 清除原始窗位窗宽(一般用于JPG,适用于从小窗转大窗的应用场景)
	public int nType = 0;

	// 品质因子
	public float fQuality = 0.0f;

	// 定为21个参数
	public float[] FuncParam = new float[21];
	
}
