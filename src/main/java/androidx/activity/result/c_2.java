package androidx.activity.result;

import android.content.Context;
import android.content.Intent;

import com.belnovex.mobile.net.NetBackgroundService;

import app.net.HttpRequest;

/**
 * Helpers the minified build merged here: handing a request to NetBackgroundService.
 */
public final class c_2 {

    private c_2() {
    }

    /**
     * Sends the request through NetBackgroundService with no follow-up work.
     */
    public static void a(Context context, HttpRequest request) {
        Intent intent = new Intent(context, NetBackgroundService.class);
        intent.putExtra("send_request", request);
        context.startService(intent);
    }

    /**
     * Sends the request through NetBackgroundService; after a good response the service runs the
     * work filed under processCode (10001 device register, 10002 attendance, and so on).
     */
    public static void b(Context context, HttpRequest request, int processCode) {
        Intent intent = new Intent(context, NetBackgroundService.class);
        intent.putExtra("send_request", request);
        intent.putExtra("result_process_code", processCode);
        context.startService(intent);
    }
}
