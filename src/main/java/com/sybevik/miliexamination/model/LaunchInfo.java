/*
 * Records one app launch as a Bmob object: upload fills the device, OS, app-version and user
 * fields from CommonUtil and UserHelper, then saves the object with the xUtils application
 * context.
 */
package com.sybevik.miliexamination.model;

import cn.bmob.v3.BmobObject;

import com.sybevik.miliexamination.controller.UserHelper;
import com.sybevik.miliexamination.utils.CommonUtil;

import org.xutils.x;

public class LaunchInfo extends BmobObject {
	private static final long serialVersionUID = 1L;

	private String deviceManufacturer;
	private String deviceModel;
	private String deviceUniqueId;
	private String deviceUniqueIdMD5;
	private String installationId;
	private String OSSDKVersion;
	private String OSReleaseVersion;
	private String appVersion;
	private String acount;
	private Boolean isPayed;

	/**
	 * Each call reads the device and user values afresh just before save, so the saved data
	 * reflects the moment of the call.
	 */
	public void upload() {
		deviceManufacturer = CommonUtil.SystemUtils.getDeviceManufacturer();
		deviceModel = CommonUtil.SystemUtils.getModel();
		deviceUniqueId = CommonUtil.SystemUtils.getUniqueId();
		deviceUniqueIdMD5 = CommonUtil.SystemUtils.getUniqueIdMD5();
		OSSDKVersion = CommonUtil.SystemUtils.getSystemSDKVersion();
		OSReleaseVersion = CommonUtil.SystemUtils.getSystemReleaseVersion();
		appVersion = CommonUtil.AppUtils.getVersionName(x.app());
		acount = UserHelper.getUserPhoneNum();
		isPayed = UserHelper.isPayed();
		save(x.app());
	}
}
