/*
 * Extends the Bmob user with purchase and device fields: whether the account has paid, a unique
 * id, a free-question count that starts at App.DEFAULT_FREE_QUESTION_NUM, a price and a
 * change-device count.
 */
package com.sybevik.miliexamination.model;

import cn.bmob.v3.BmobUser;

import com.sybevik.miliexamination.App;

public class KBUser extends BmobUser {
	private static final long serialVersionUID = 1L;

	private Boolean isPayed = false;
	private String uniqueId = "";
	private Integer freeQuestionNum = App.DEFAULT_FREE_QUESTION_NUM;
	/**
	 * Starts at 88.0 for new objects; the class offers only a getter for it.
	 */
	private Double price = 88.0;
	private Integer changeDeviceNum = 0;

	public Integer getChangeDeviceNum() {
		return changeDeviceNum;
	}

	public void setChangeDeviceNum(Integer leftChangeDeviceNum) {
		this.changeDeviceNum = leftChangeDeviceNum;
	}


	public Double getPrice() {
		return price;
	}

	public Integer getFreeQuestionNum() {
		return freeQuestionNum;
	}

	public void setFreeQuestionNum(Integer freeQuestionNum) {
		this.freeQuestionNum = freeQuestionNum;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	public Boolean getIsPayed() {
		return isPayed;
	}

	public void setIsPayed(Boolean isPayed) {
		this.isPayed = isPayed;
	}

}
