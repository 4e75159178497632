/*
 * Hands every broadcast it receives, with its context and intent unchanged, to
 * NotificationHelper.handleIntent, which does all the handling.
 */
package com.belnovex.mobile.firebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.analytics.NotificationHelper;

public class NotificationClickBroadcastReceiver extends BroadcastReceiver {
    @Override public final void onReceive(Context context, Intent intent) {
        NotificationHelper.handleIntent(context, intent);
    }
}
