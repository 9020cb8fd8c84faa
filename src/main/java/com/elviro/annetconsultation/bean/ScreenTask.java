/*
 * Describes one screen capture task by level, activity id, action, patient serial number and a
 * string parameter array, plus a polling interval and finished/lost flags. equals first matches
 * level, activity and patient, then compares selected parameter slots by per-slot rules. hashCode
 * uses only those first three fields, so equal tasks hash alike. isFatherTask checks whether
 * another task sits at a lower level of the same activity with matching parameters.
 */
package com.elviro.annetconsultation.bean;

import com.elviro.annetconsultation.util.StringUtils;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Description: 屏幕采集任务
 *
 */
public class ScreenTask implements Serializable {
	private static final long serialVersionUID = 1L;
	private int taskId;   //任务id
	private int taskLevel = 0;   //当前任务活动的层次值
	private String[] params;
	private int taskActivityID;   //当前activity的id
	private int mnAction; //当前task的动作
	private boolean taskFinish = false;
	private int sleepTime = 10; //采集截图轮询的时间间隔
	private String patientSno = "";
	private boolean isLoseAdd = false;

	public ScreenTask() {
	}
	
	/**
	 * After level, patient and activity match, params must have equal length; slots 0 to 2 then
	 * compare as text, 3 and 4 as parsed integers, 6 to 11 as numbers within 0.1, and slot 5 and
	 * every slot from 12 on are ignored.
	 */
	@Override
	public boolean equals(Object o){
		if(o==null)return false;
		if(o instanceof ScreenTask){
			ScreenTask tmp = (ScreenTask)o;
			if(this==tmp){
				return true;
			} else{
				String[] other = tmp.getParams();
				String otherOpid= tmp.getPatientSno();
				int otherTaskLevel=tmp.getTaskLevel();
				int otherActivityId=tmp.getTaskActivityID();
				if (otherTaskLevel!=this.taskLevel||!otherOpid.equals(this.patientSno)||otherActivityId!=this.taskActivityID) {
					return false;
				}
				// A null params on either task is never equal, even to another null.
				if (this.params==null||other==null||this.params.length!=other.length) {
					return false;
				}
				for (int i = 0; i < this.params.length; i++) {
					if (i<=11&&5!=i) {//需要进行判断的属性值下标
						if (i>=3&&i<=4) {//整形数字是否相等判断
							int int1=StringUtils.parseIntOrZero(this.params[i]);
							int int2=StringUtils.parseIntOrZero(other[i]);
							if (int1!=int2) {
								return false;
							}
						}else if (i>=6&&i<=11) {//坐标是否相等判断，差距不超过0.1视为相等
							// Example: 120.05 and 120.12 differ by 0.07 and still match; 120.0 and
							// 120.2 differ by 0.2 and do not.
							double d1=StringUtils.parseDoubleOrZero(this.params[i]);
							double d2=StringUtils.parseDoubleOrZero(other[i]);
							if (Math.abs(d1-d2)>0.1) {
								return false;
							}
						}else {//直接判断相等
							if (!this.params[i].equals(other[i])) {
								return false;
							}
						}
					} else {//下标5及11以后的参数不判断
						continue;
					}
				}
			}
			
			return true;
		}

		return false;
	}

	/**
	 * Built from taskLevel, patientSno and taskActivityID only, the fields equals checks before
	 * params, so two equal tasks get the same hash; params stay out because equals tolerates small
	 * coordinate differences.
	 */
	@Override
	public int hashCode() {
		int result = taskLevel;
		result = 31 * result + (patientSno != null ? patientSno.hashCode() : 0);
		result = 31 * result + taskActivityID;
		return result;
	}

	public int getMnAction() {
		return mnAction;
	}

	public String[] getParams() {
		return params;
	}

	public String getPatientSno() {
		return patientSno;
	}

	/**
	 * 获取 轮询时间间隔
	 */
	public int getSleepTime() {
		// Once isLoseAdd is true this overwrites sleepTime with 1000, and the value stays 1000
		// even after setLoseAdd(false) unless setSleepTime is called again.
		if(isLoseAdd){
			sleepTime = 1000;
		}
		return sleepTime;
	}

	public int getTaskActivityID() {
		return taskActivityID;
	}

	public int getTaskId() {
		return taskId;
	}

	public int getTaskLevel() {
		return taskLevel;
	}

	/**
	 * 判断是否为当前任务的父任务
	 * @参数 需要进行隶属关系判断的任务
	 */
	public boolean isFatherTask(ScreenTask task){
		// True when the given task has a lower level, the same activity id and params equal to
		// this task's in every slot except 5; e.g. a matching level-1 task is the father of this
		// level-2 task. The loop indexes this.params with the other task's length, so both arrays
		// must be non-null and this one at least as long.
		boolean result = false;
		if(task!=null){
			int level = task.getTaskLevel();
			String[] params = task.getParams();
			if(
					level<taskLevel
					&&task.getTaskActivityID()==taskActivityID
					){
				int ll = params.length;
				result=true;
				for(int i=0;i<ll;i++){
					if(!params[i].equals(this.params[i])){
						result = false;
						if(5!=i)break;
					}
					// A mismatch at index 5 is forgiven; a mismatch at any other index ends the
					// loop with false.
					if (5==i&&!result) {//下标5的参数不参与判断
						result = true;
					}
				}
				if(result)return true;
			}
		}
		
		return result;
	}

	/**
	 * 获取是否掉任务
	 * @return the isLoseAdd
	 */
	public boolean isLoseAdd() {
		return isLoseAdd;
	}

	public boolean isTasktaskFinish() {
		return taskFinish;
	}
	/**
	 * 设置 是否掉任务
	 * @param isLoseAdd the isLoseAdd to set
	 */
	public void setLoseAdd(boolean isLoseAdd) {
		this.isLoseAdd = isLoseAdd;
	}

	public void setMnAction(int mnAction) {
		this.mnAction = mnAction;
	}

	public void setParams(String[] params) {
		this.params = params;
	}
	
	public void setPatientSno(String patientSno) {
		this.patientSno = patientSno;
	}
	/**
	 * 设置 轮询调用截图或者showtime间隔
	 */
	public void setSleepTime(int sleepTime) {
		this.sleepTime = sleepTime;
	}
	public void setTaskActivityID(int taskActivityID) {
		this.taskActivityID = taskActivityID;
	}
	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}
	public void setTaskLevel(int taskLevel) {
		this.taskLevel = taskLevel;
	}
	public void setTasktaskFinish(boolean taskFinish) {
		this.taskFinish = taskFinish;
	}
	@Override
	public String toString() {
		return "ScreenTask{" +
				"taskId=" + taskId +
				", taskLevel=" + taskLevel +
				", params=" + Arrays.toString(params) +
				", taskActivityID=" + taskActivityID +
				", mnAction=" + mnAction +
				", taskFinish=" + taskFinish +
				", sleepTime=" + sleepTime +
				", patientSno='" + patientSno + '\'' +
				", isLoseAdd=" + isLoseAdd +
				'}';
	}
	/**
	 * patientSno is taken from params[0], so params must be non-null and non-empty here;
	 * taskFinish, sleepTime and isLoseAdd keep their field defaults.
	 */
	public ScreenTask(int taskId, int taskLevel, String[] params,
					  int taskActivityID, int mnAction) {
		super();
		this.taskLevel = taskLevel;
		this.params = params;
		this.taskActivityID = taskActivityID;
		this.mnAction = mnAction;
		this.patientSno = params[0];
		this.taskId =taskId;
	}
	
}
