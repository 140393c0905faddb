/*
 * Records one change to a user's platform coin balance: the amount changed, the balance after it,
 * the kind of operation, the object it acted on and when it happened. It is Serializable and holds
 * only values.
 */
package com.ixletix.mall.model;

import java.io.Serializable;

/**
 * 轨迹
 * 
 */
public class TrajectoryModel implements Serializable {

	private long id;
	private long userId;
	/**
	 * Both coin counts are ints set independently; nothing here checks that curBonus agrees with
	 * changeBonus and any earlier balance.
	 */
	private int changeBonus;// 改变的平台币个数
	private int curBonus;// 改变后的平台币个数
	private int operType;// 操作类型
	private long objId;// 操作的对象id
	private long operTime;// 操作时间

	public int getChangeBonus() {
		return changeBonus;
	}

	public int getCurBonus() {
		return curBonus;
	}

	public long getId() {
		return id;
	}

	public long getObjId() {
		return objId;
	}

	public long getOperTime() {
		return operTime;
	}

	public int getOperType() {
		return operType;
	}

	public long getUserId() {
		return userId;
	}

	public void setChangeBonus(int changeBonus) {
		this.changeBonus = changeBonus;
	}

	public void setCurBonus(int curBonus) {
		this.curBonus = curBonus;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setObjId(long objId) {
		this.objId = objId;
	}

	public void setOperTime(long operTime) {
		this.operTime = operTime;
	}

	public void setOperType(int operType) {
		this.operType = operType;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

}
