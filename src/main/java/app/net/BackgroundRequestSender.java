package app.net;

import android.content.Context;
import android.content.Intent;

import com.belnovex.mobile.net.NetBackgroundService;

/**
 * Hands a request to NetBackgroundService, which sends it in the background.
 */
public final class BackgroundRequestSender {

    private BackgroundRequestSender() {
    }

    /**
     * Sends the request through NetBackgroundService with no follow-up work.
     */
    public static void send(Context context, HttpRequest request) {
        Intent intent = new Intent(context, NetBackgroundService.class);
        intent.putExtra("send_request", request);
        context.startService(intent);
    }

    /**
     * Sends the request through NetBackgroundService; after a good response the service runs the
     * work filed under processCode (10001 device register, 10002 attendance, and so on).
     */
    public static void send(Context context, HttpRequest request, int processCode) {
        Intent intent = new Intent(context, NetBackgroundService.class);
        intent.putExtra("send_request", request);
        intent.putExtra("result_process_code", processCode);
        context.startService(intent);
    }
}
