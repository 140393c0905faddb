/*
 * Serializable record of one delivery address. It holds ids and times as long and the recipient
 * name, phone, tel and street address as strings. Province, city and area are each held twice,
 * once as an int code and once as a name. Accessors store and return values unchanged. No method
 * looks up a name from its code or checks the phone numbers.
 */
package com.ixletix.mall.model;

import java.io.Serializable;

/**
 * @Description 地址
 */
public class DeliveryAddressModel implements Serializable {

	private long id;
	
	private long userId;
	
	private String deliveryName;
	
	/**
	 * deliveryPhone and deliveryTel are two independent strings, so either one may be null while
	 * the other is set.
	 */
	private String deliveryPhone;
	
	private String deliveryTel;
	
	/**
	 * locProvince, locCity and locArea are separate from provinceName, cityName and areaName.
	 * Setting one never updates the other, so code that edits an address must set both to keep
	 * them matching.
	 */
	private int locProvince;
	
	private int locCity;
	
	private int locArea;
	
	private String provinceName;
	
	private String cityName;
	
	private String areaName;
	
	private String address;
	
	/**
	 * isDefault is held as an int, not a boolean. An instance on which it was never set reads as
	 * 0.
	 */
	private int isDefault;
	
	private long createTime;
	
	private long updateTime;

	public String getAddress() {
		return address;
	}

	public String getAreaName() {
		return areaName;
	}

	public String getCityName() {
		return cityName;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getDeliveryName() {
		return deliveryName;
	}

	public String getDeliveryPhone() {
		return deliveryPhone;
	}

	public String getDeliveryTel() {
		return deliveryTel;
	}

	public long getId() {
		return id;
	}

	public int getIsDefault() {
		return isDefault;
	}

	public int getLocArea() {
		return locArea;
	}

	public int getLocCity() {
		return locCity;
	}

	public int getLocProvince() {
		return locProvince;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public long getUserId() {
		return userId;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setDeliveryName(String deliveryName) {
		this.deliveryName = deliveryName;
	}

	public void setDeliveryPhone(String deliveryPhone) {
		this.deliveryPhone = deliveryPhone;
	}

	public void setDeliveryTel(String deliveryTel) {
		this.deliveryTel = deliveryTel;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}

	public void setLocArea(int locArea) {
		this.locArea = locArea;
	}

	public void setLocCity(int locCity) {
		this.locCity = locCity;
	}

	public void setLocProvince(int locProvince) {
		this.locProvince = locProvince;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}
}
