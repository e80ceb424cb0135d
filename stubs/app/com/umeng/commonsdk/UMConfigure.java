// Stand-in for the analytics SDK's UMConfigure: the served com.umeng.umsdk:common jar fails the JVM's
// bytecode verifier under Robolectric (no stack map frames), so it can't load here. Init does nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
