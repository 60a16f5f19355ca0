/*
 * Bmob record for an app update: version name, description, apk address and two flags, both
 * defaulting to false. Getters exist for the three strings and the force flag, but not for
 * isEnable.
 */
package com.sybevik.miliexamination.model;

import cn.bmob.v3.BmobObject;

/**
 * 后台的版本更新记录，只有isEnable为true的记录会被查询到
 */
public class UpdateInfo extends BmobObject {
	private static final long serialVersionUID = 1L;

	private String versionName;
	private String description;
	private String apkUrl;
	private Boolean isForceUpdate = false;
	private Boolean isEnable = false;

	public String getVersionName() {
		return versionName;
	}

	public String getDescription() {
		return description;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public Boolean getIsForceUpdate() {
		return isForceUpdate;
	}
}
