/*
 * Stand-in for the ad SDK (com.bytedance.sdk.openadsdk), an ad service that is not rebuilt here: a plain
 * stand-in that lets the app's ad code run, with only the members it calls. See README.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAppContextHolder {
    static Context context;

    /** The application context the SDK was started with, or null before TTAdSdk.init. */
    public static Context getContext() {
        return context;
    }
}
