/*
 * Callback through which the ad loader hands over a list of loaded express ads.
 */
package com.weldalix.arabti.ad;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public class AdFeed {
    public interface OnAdListInterface {
        void onTTAd(List<TTNativeExpressAd> ads);
    }
}
