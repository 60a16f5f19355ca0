/*
 * Asks the Bmob backend for the enabled update record and reports it when its version name differs
 * from the installed app's. checkUpdate queries the network only, takes a single result and passes
 * it to onNewVersion. A backend error goes to onFailure with its code and message.
 */
package com.sybevik.miliexamination.controller;

import android.text.TextUtils;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.sybevik.miliexamination.model.UpdateInfo;
import com.sybevik.miliexamination.utils.CommonUtil;

import java.util.List;

import org.xutils.x;

/**
 * 升级相关帮助类
 */
public class UpdateHelper {
    /**
     * 检查版本更新
     */
    public static void checkUpdate(final OnCheckUpdateCallback callback) {
        // Without a callback there is nobody to report to, so no query is sent.
        if (callback == null) return;

        BmobQuery<UpdateInfo> query = new BmobQuery<>();
        query.addWhereEqualTo("isEnable", true);
        query.setLimit(1);
        query.setCachePolicy(BmobQuery.CachePolicy.NETWORK_ONLY);
        query.findObjects(x.app(), new FindListener<UpdateInfo>() {
            @Override
            public void onSuccess(List<UpdateInfo> list) {
                // An empty or missing result ends silently, and neither callback method is called.
                if (list == null || list.size() != 1) return;

                String versionName = list.get(0).getVersionName();
                String currentVersion = CommonUtil.AppUtils.getVersionName(x.app());
                // Any difference counts, not only a higher version, so a record naming an older
                // version also triggers onNewVersion; an equal version calls nothing.
                if (!TextUtils.equals(versionName, currentVersion)) {
                    callback.onNewVersion(list.get(0));
                }
            }

            @Override
            public void onError(int i, String s) {
                callback.onFailure("【检查版本更新失败" + String.valueOf(i) + "】:" + s);
            }
        });
    }


    public interface OnCheckUpdateCallback {
        void onNewVersion(UpdateInfo updateInfo);

        void onFailure(String errMsg);
    }


}
