/*
 * Builds and opens the one-key share panel for a screenshot. showShare initialises ShareSDK with
 * the given activity and fills an OnekeyShare with a fixed title, text and download address. It
 * adds the app's name as the site and the given image path, then shows the panel on that same
 * activity.
 */
package com.sybevik.miliexamination.controller;

import android.app.Activity;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.sybevik.miliexamination.utils.CommonUtil;

import org.xutils.x;

/**
 * 分享帮助类
 */
public class ShareHelper {
    public static final void showShare(Activity activity, String imgPath) {
        // Initialisation runs on every call, before the OnekeyShare is built.
        ShareSDK.initSDK(activity);
        OnekeyShare oks = new OnekeyShare();

        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle("军转考霸");
        oks.setTitleUrl("http://app-download.example/?from=groupmessage&isappinstalled=1");
        // text是分享文本
        oks.setText("“军转考霸”，轻松考出好成绩，优先挑选好单位！http://app-download.example/?from=groupmessage&isappinstalled=1");
        oks.setUrl("http://app-download.example/?from=groupmessage&isappinstalled=1");
        // site是分享此内容的网站名称
        oks.setSite(CommonUtil.AppUtils.getAppName(x.app()));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://app-download.example/?from=groupmessage&isappinstalled=1");
        // 分享截图
        oks.setImagePath(imgPath);

        // 启动分享GUI
        oks.show(activity);
    }
}
