/*
 * Stand-in for the content-feed SDK (com.baidu.mobads.sdk.api), an ad service that is not rebuilt here: a
 * plain stand-in that lets the app's feed code run, with only the members it calls. See README.
 */
package com.baidu.mobads.sdk.api;

/** The feed's landing-page settings; the stand-in takes them and keeps none. */
public class CPUWebAdRequestParam {

    public static class Builder {
        public Builder setLpFontSize(CpuLpFontSize lpFontSize) {
            return this;
        }

        public Builder setLpDarkMode(boolean lpDarkMode) {
            return this;
        }

        public Builder setCustomUserId(String customUserId) {
            return this;
        }

        public CPUWebAdRequestParam build() {
            return new CPUWebAdRequestParam();
        }
    }
}
