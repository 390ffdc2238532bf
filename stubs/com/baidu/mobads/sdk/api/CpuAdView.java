/*
 * Stand-in for the content-feed SDK (com.baidu.mobads.sdk.api), an ad service that is not rebuilt here: a
 * plain stand-in that lets the app's feed code run, with only the members it calls. See README.
 */
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/** The feed: a label in place of the videos; each tap stands for one finished video ("act" = "vcomplete"). */
public class CpuAdView extends TextView {

    public interface CpuAdViewInternalStatusListener {
        void onAdImpression(String impressionAdNums);

        void onAdClick();

        void onExitLp();

        void onLpContentStatus(Map<String, Object> data);

        void onContentClick();

        void onContentImpression(String impressionContentNums);

        void loadDataError(String error);
    }

    public CpuAdView(Context context, String appSid, int channelId, CPUWebAdRequestParam param,
                     CpuAdViewInternalStatusListener listener) {
        super(context);
        setOnClickListener(v -> {
            Map<String, Object> status = new HashMap<>();
            status.put("act", "vcomplete");
            listener.onLpContentStatus(status);
        });
    }

    /**
     * The real view fetches the feed here; this stub only sets a fixed label and reports no
     * impression or error.
     */
    public void requestData() {
        setText("内容频道 (stand-in)");
    }
}
