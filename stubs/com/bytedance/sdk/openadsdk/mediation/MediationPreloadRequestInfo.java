/*
 * Stand-in for the ad SDK (com.bytedance.sdk.openadsdk), an ad service that is not rebuilt here: a plain
 * stand-in that lets the app's ad code run, with only the members it calls. See README.
 */
package com.bytedance.sdk.openadsdk.mediation;

import com.bytedance.sdk.openadsdk.AdSlot;

import java.util.List;

public class MediationPreloadRequestInfo implements IMediationPreloadRequestInfo {
    private final int adType;
    private final List<String> primeRitList;

    /**
     * This stub drops the adSlot argument, unlike the real request.
     */
    public MediationPreloadRequestInfo(int adType, AdSlot adSlot, List<String> primeRitList) {
        this.adType = adType;
        this.primeRitList = primeRitList;
    }

    @Override
    public int getAdType() {
        return adType;
    }

    @Override
    public List<String> getPrimeRitList() {
        return primeRitList;
    }
}
