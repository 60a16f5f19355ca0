/*
 * Wraps View.postOnAnimation, which exists from API 16, so callers must check the platform version
 * before calling it.
 */
package com.sybevik.miliexamination.photoview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {

    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
