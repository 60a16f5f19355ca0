/*
 * Carries a manually reported payment as a Bmob object: a phone or email, a paying account, an
 * acount string and a pay date, all free-form strings, plus a processed flag that starts false.
 */
package com.sybevik.miliexamination.model;

import cn.bmob.v3.BmobObject;

public class ManualPayInfo extends BmobObject {

	private static final long serialVersionUID = 1L;

	private String phoneOrEmail;
	private String payAcount;
	private String acount;
	private String payDate;
	private Boolean processed = false;

	public String getPayDate() {
		return payDate;
	}

	public void setPayDate(String payDate) {
		this.payDate = payDate;
	}

	public String getAcount() {
		return acount;
	}

	public void setAcount(String acount) {
		this.acount = acount;
	}

	public String getPayAcount() {
		return payAcount;
	}

	public void setPayAcount(String payAcount) {
		this.payAcount = payAcount;
	}

	public String getPhoneOrEmail() {
		return phoneOrEmail;
	}

	public void setPhoneOrEmail(String phoneOrEmail) {
		this.phoneOrEmail = phoneOrEmail;
	}

}
