// Stand-in for the Kakao SDK's ApplicationContextInfo (not served here): the app key and custom scheme the SDK is set up with.
package com.kakao.sdk.common.model;

import android.content.Context;

public class ApplicationContextInfo {
    private final String appKey;
    private final String customScheme;

    public ApplicationContextInfo(Context context, String appKey, String customScheme) {
        this.appKey = appKey;
        this.customScheme = customScheme;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getCustomScheme() {
        return customScheme;
    }
}
