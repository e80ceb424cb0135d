// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk), which no registry here serves: plain placeholder ads.
package com.bytedance.sdk.openadsdk;

public class TTAdSdk {
    private static final TTAdManager manager = new TTAdManager();

    public static TTAdManager getAdManager() {
        return manager;
    }
}
