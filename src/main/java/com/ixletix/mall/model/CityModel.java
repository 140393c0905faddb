/*
 * Serializable record of one city: cityId, provinceId and level as ints, and cityName, pinYin and
 * firstChar as strings. firstChar is its own field and is not derived from pinYin or cityName.
 * Whoever fills the object must keep them in step if they are meant to agree. Unset ints read as
 * 0.
 */
package com.ixletix.mall.model;

import java.io.Serializable;

/**
 * @Description 地级市
 */
public class CityModel implements Serializable {

	private int cityId;
	
	private String cityName;
	
	private int provinceId;
	
	private String pinYin;
	
	private String firstChar;
	
	private int level;

	public int getCityId() {
		return cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public String getFirstChar() {
		return firstChar;
	}

	public int getLevel() {
		return level;
	}

	public String getPinYin() {
		return pinYin;
	}

	public int getProvinceId() {
		return provinceId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setFirstChar(String firstChar) {
		this.firstChar = firstChar;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setPinYin(String pinYin) {
		this.pinYin = pinYin;
	}

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}
	
}
