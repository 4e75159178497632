// Stand-in for the Kakao SDK's KakaoSdk set-up holder (not served here): keeps what the app sets up the SDK with.
package com.kakao.sdk.common;

import android.content.Context;

import com.kakao.sdk.common.model.ApplicationContextInfo;
import com.kakao.sdk.common.model.ApprovalType;
import com.kakao.sdk.common.model.ServerHosts;

/**
 * Keeps the init arguments in static fields for the getters, which give null or false until init
 * runs; a later init replaces all of them.
 */
public final class KakaoSdk {
    private static ApplicationContextInfo applicationContextInfo;
    private static ServerHosts hosts;
    private static boolean loggingEnabled;
    private static ApprovalType approvalType;

    private KakaoSdk() {
    }

    public static void init(Context context, String appKey, String customScheme, boolean loggingEnabled,
            ServerHosts hosts, ApprovalType approvalType) {
        KakaoSdk.applicationContextInfo = new ApplicationContextInfo(context, appKey, customScheme);
        KakaoSdk.hosts = hosts;
        KakaoSdk.loggingEnabled = loggingEnabled;
        KakaoSdk.approvalType = approvalType;
    }

    public static ApplicationContextInfo getApplicationContextInfo() {
        return applicationContextInfo;
    }

    public static ServerHosts getHosts() {
        return hosts;
    }

    public static boolean getLoggingEnabled() {
        return loggingEnabled;
    }

    public static ApprovalType getApprovalType() {
        return approvalType;
    }
}
