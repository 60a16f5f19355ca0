/*
 * Bmob record pairing a user's object id with an order id. It has only setters and no getters.
 */
package com.sybevik.miliexamination.model;

import cn.bmob.v3.BmobObject;

/**
 * 后台的订单记录：用户与其支付订单号
 */
public class OrderInfo extends BmobObject {
	private static final long serialVersionUID = 1L;

	private String userObjectId;
	private String orderId;

	public void setUserObjectId(String userObjectId) {
		this.userObjectId = userObjectId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
