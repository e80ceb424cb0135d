/*
 * Loads express ads and places them in three ways. Banners go into a given container. The
 * interstitial, new-interstitial and reward calls share one path that renders an ad and shows it
 * as an interstitial. Feed requests hand the raw list to the caller. Every path goes through load,
 * which asks the SDK for a number of ads and calls back only with a non-empty list, so callers may
 * read index 0. The class is reached through one static instance and keeps no other state.
 */
package com.weldalix.arabti.ad;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

/**
 * The app's one entry to the ad SDK: banners, interstitials, rewards and feed ads.
 */
public class AdSdk {
    /**
     * Built eagerly when the class loads, so getInstance needs no locking.
     */
    private static final AdSdk instance = new AdSdk();

    public static AdSdk getInstance() {
        return instance;
    }

    public boolean isAdOpen() {
        return true;
    }

    public void showBanner(Activity activity, FrameLayout container) {
        load(activity, 1, ads -> {
            TTNativeExpressAd ad = ads.get(0);
            // Clearing first drops any banner shown earlier, so the container holds only the new
            // ad's view.
            container.removeAllViews();
            container.addView(ad.getExpressAdView());
            ad.render();
        });
    }

    public void showInterAd(Activity activity) {
        showOver(activity);
    }

    public void showNewInter(Activity activity) {
        showOver(activity);
    }

    public void showReward(Activity activity) {
        showOver(activity);
    }

    public void loadFeed(Activity activity, int count, AdFeed.OnAdListInterface listener) {
        load(activity, count, listener);
    }

    // An activity that listens for express ads itself shows them; others get them shown once rendered.
    private void showOver(Activity activity) {
        load(activity, 1, ads -> {
            if (activity instanceof TTAdNative.NativeExpressAdListener) {
                ((TTAdNative.NativeExpressAdListener) activity).onNativeExpressAdLoad(ads);
                return;
            }
            TTNativeExpressAd ad = ads.get(0);
            ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                @Override
                public void onAdDismiss() {
                }

                @Override
                public void onAdClicked(View view, int type) {
                }

                @Override
                public void onAdShow(View view, int type) {
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                }

                // Showing waits for a successful render; on render failure the ad is never shown.
                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    ad.showInteractionExpressAd(activity);
                }
            });
            ad.render();
        });
    }

    private void load(Activity activity, int count, AdFeed.OnAdListInterface onLoad) {
        // isAdOpen returns true, so only a null activity stops the request, and then nothing is
        // called back.
        if (activity == null || !isAdOpen()) {
            return;
        }
        AdSlot slot = new AdSlot.Builder().setAdCount(count).build();
        TTAdSdk.getAdManager().createAdNative(activity).loadNativeExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Null or empty results are dropped, which keeps ads.get(0) in the callbacks from
                // failing.
                if (ads != null && !ads.isEmpty()) {
                    onLoad.onTTAd(ads);
                }
            }
        });
    }
}
