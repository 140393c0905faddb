/*
 * Gathers a user's name, phone and head picture with four order-state counts and a total bonus. It
 * only stores these values and neither computes nor checks any of them.
 */
package com.ixletix.mall.model;

public class UserCenterModel {

	private String name;
	private String phone;
	/**
	 * Each count is a plain int, so an unset count reads as 0 rather than being missing, and
	 * negative values are not rejected.
	 */
	private int needPayNum;
	private int haveDeliveredNum;
	private int needConfirmeNum;
	private String headPicUrl;
	private int needDeliverNum;
	/**
	 * The total bonus is also an int and is not derived from any other field here.
	 */
	private int totalBonus;

	public int getHaveDeliveredNum() {
		return haveDeliveredNum;
	}

	public String getHeadPicUrl() {
		return headPicUrl;
	}

	public String getName() {
		return name;
	}

	public int getNeedConfirmeNum() {
		return needConfirmeNum;
	}

	public int getNeedDeliverNum() {
		return needDeliverNum;
	}

	public int getNeedPayNum() {
		return needPayNum;
	}

	public String getPhone() {
		return phone;
	}

	public int getTotalBonus() {
		return totalBonus;
	}

	public void setHaveDeliveredNum(int haveDeliveredNum) {
		this.haveDeliveredNum = haveDeliveredNum;
	}

	public void setHeadPicUrl(String headPicUrl) {
		this.headPicUrl = headPicUrl;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNeedConfirmeNum(int needConfirmeNum) {
		this.needConfirmeNum = needConfirmeNum;
	}

	public void setNeedDeliverNum(int needDeliverNum) {
		this.needDeliverNum = needDeliverNum;
	}

	public void setNeedPayNum(int needPayNum) {
		this.needPayNum = needPayNum;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setTotalBonus(int totalBonus) {
		this.totalBonus = totalBonus;
	}

}
