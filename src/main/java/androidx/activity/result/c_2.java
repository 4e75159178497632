package androidx.activity.result;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.belnovex.mobile.net.NetBackgroundService;

import app.net.HttpRequest;

/**
 * Helpers the minified build merged here: handing a request to NetBackgroundService and clearing
 * a dialog window's background.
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

    /**
     * Gives the window a plain background of the given colour; 0 makes it transparent.
     */
    public static void g(int color, Window window) {
        window.setBackgroundDrawable(new ColorDrawable(color));
    }
}
