/*
 * Serializable record of one area with two ints, areaId and cityId, and two strings, areaName and
 * pinYin. Every field is a primitive or a String, so Java serialization needs nothing more. An
 * unset int reads as 0 and an unset string as null.
 */
package com.ixletix.mall.model;

import java.io.Serializable;

/**
 * @Description 区域实体类
 */
public class AreaModel implements Serializable {

	private int areaId;
	
	private String areaName;
	
	private int cityId;
	
	private String pinYin;

	public int getAreaId() {
		return areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public int getCityId() {
		return cityId;
	}

	public String getPinYin() {
		return pinYin;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public void setPinYin(String pinYin) {
		this.pinYin = pinYin;
	}

}
