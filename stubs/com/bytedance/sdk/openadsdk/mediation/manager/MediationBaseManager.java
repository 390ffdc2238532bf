/*
 * Stand-in for the ad SDK (com.bytedance.sdk.openadsdk), an ad service that is not rebuilt here: a plain
 * stand-in that lets the app's ad code run, with only the members it calls. See README.
 */
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationBaseManager {
    /** The eCPM every stand-in ad reports. */
    public static final String ECPM = "1500.00";
    private final String slotId;

    public MediationBaseManager(String slotId) {
        this.slotId = slotId;
    }

    /**
     * The sdk name is fixed too, not the serving network's.
     */
    public MediationAdEcpmInfo getShowEcpm() {
        return new MediationAdEcpmInfo("stand-in", slotId, ECPM);
    }
}
