/*
 * Holds one recorded user operation as a LitePal row: extending DataSupport lets instances be
 * saved and queried through that library, with operationId and timeStamp marked as non-null
 * columns while userId and context may stay null. The no-arg constructor leaves both numeric
 * fields at 0, and the four-argument constructor fills every field at once.
 */
package com.elviro.annetconsultation.bean;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

public class UserBehavior extends DataSupport {
	private String userId;

	@Column(nullable = false)
	private int operationId;
	private String context;

	@Column(nullable = false)
	private long timeStamp;

	public UserBehavior() {
		super();
	}

	public String getContext() {
		return context;
	}

	public int getOperationId() {
		return operationId;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public String getUserId() {
		return userId;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public void setOperationId(int operationId) {
		this.operationId = operationId;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public String toString() {
		// operationId and timeStamp are numbers but are printed inside single quotes, the same as
		// the string fields.
		return "UserBehavior{" +
				"userId='" + userId + '\'' +
				", operationId='" + operationId + '\'' +
				", context='" + context + '\'' +
				", timeStamp='" + timeStamp + '\'' +
				'}';
	}

	public UserBehavior(String userId, int operationId, String context, long timeStamp) {
		this.userId = userId;
		this.operationId = operationId;
		this.context = context;
		this.timeStamp = timeStamp;
	}
}
