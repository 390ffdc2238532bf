/*
 * Stand-in for the ad SDK (com.bytedance.sdk.openadsdk), an ad service that is not rebuilt here: a plain
 * stand-in that lets the app's ad code run, with only the members it calls. See README.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.mediation.IMediationPreloadRequestInfo;

import java.util.ArrayList;
import java.util.List;

public class TTAdSdk {
    /** Every ad that was shown (TTRewardVideoAd or TTFullScreenVideoAd), oldest first, for a test to read. */
    public static final List<Object> shownAds = new ArrayList<>();

    private static TTAdConfig config;
    private static final AdManager AD_MANAGER = new AdManager();
    private static final MediationManager MEDIATION_MANAGER = new MediationManager();

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig config) {
        TTAppContextHolder.context = context.getApplicationContext();
        TTAdSdk.config = config;
    }

    /** Starts the SDK: success once init has been called, else fail. */
    public static void start(Callback callback) {
        if (config == null) {
            callback.fail(4000, "TTAdSdk.init has not been called");
        } else {
            callback.success();
        }
    }

    public static AdManager getAdManager() {
        return AD_MANAGER;
    }

    public static MediationManager getMediationManager() {
        return MEDIATION_MANAGER;
    }

    public static class AdManager {
        public TTAdNative createAdNative(Context context) {
            return new TTAdNative();
        }
    }

    public static class MediationManager {
        /** The preload requests taken so far, for a test to read. */
        public final List<IMediationPreloadRequestInfo> preloadRequests = new ArrayList<>();

        /**
         * This stub only records the requests. It ignores activity, parallelNum and
         * requestIntervalS and loads no ad, unlike the real preload.
         */
        public void preload(Activity activity, List<IMediationPreloadRequestInfo> requests, int parallelNum, int requestIntervalS) {
            preloadRequests.addAll(requests);
        }
    }
}
