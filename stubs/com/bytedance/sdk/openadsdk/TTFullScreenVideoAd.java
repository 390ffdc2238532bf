/*
 * Stand-in for the ad SDK (com.bytedance.sdk.openadsdk), an ad service that is not rebuilt here: a plain
 * stand-in that lets the app's ad code run, with only the members it calls. See README.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

public class TTFullScreenVideoAd {
    public final String codeId;
    /** The activity the ad was shown in, null until shown. */
    public Activity shownIn;
    private FullScreenVideoAdInteractionListener listener;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    TTFullScreenVideoAd(String codeId) {
        this.codeId = codeId;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public MediationBaseManager getMediationManager() {
        return new MediationBaseManager(codeId);
    }

    /** Plays the ad in the activity: it reports show, video complete and close. */
    public void showFullScreenVideoAd(Activity activity) {
        // All three callbacks run before this returns, while the real SDK sends them as the viewer
        // plays, skips or closes the ad.
        shownIn = activity;
        TTAdSdk.shownAds.add(this);
        if (listener != null) {
            listener.onAdShow();
            listener.onVideoComplete();
            listener.onAdClose();
        }
    }
}
