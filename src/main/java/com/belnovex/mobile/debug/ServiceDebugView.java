/*
 * Shows an on-screen overlay panel that logs HTTP request and response text sent to this service
 * by other components. onCreate builds and attaches the overlay only when overlay drawing is
 * allowed. It also schedules the overlay to vanish after three seconds unless its log panel has
 * been opened. Clients bind, get the Messenger binder from onBind, and send messages that
 * DebugMessageHandler turns into text on the title and content views. The handler, the auto-hide
 * task and the click listener all use the view fields set in onCreate, so each relies on, or
 * checks for, those views having been created.
 */
package com.belnovex.mobile.debug;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnovex.mobile.R;

import app.util.DialogManager;
import app.util.AppUtils;

public class ServiceDebugView extends Service
{
    /**
     * The handlers here are built without a looper argument, so they attach to the thread that
     * constructs the service, which is the main thread for a Service. Incoming messages can
     * therefore update views directly.
     */
    public final Messenger messenger = new Messenger(new DebugMessageHandler());

    public ServiceDebugView instance;
    public View debugLayout;
    public TextView titleView;
    public LinearLayout contentLayout;
    public TextView contentView;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;

    /**
     * lastUrl collects the logged URLs one per line and survives a clear until the next entry
     * replaces it. logText holds the full formatted log shown in the content view.
     */
    public String lastUrl = "";
    public String logText = "";

    public final Handler handler = new Handler();
    /**
     * Removes the overlay once the delay posted in onCreate has passed, but only while the log
     * panel is collapsed, so a panel the user opened stays on screen.
     */
    public final Runnable autoHideTask = new Runnable()
    {
        @Override
        public void run()
        {
            if (windowManager != null && contentLayout.getVisibility() == View.GONE)
            {
                windowManager.removeView(debugLayout);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent)
    {
        return messenger.getBinder();
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        instance = this;

        try
        {
            // Below Android M no runtime overlay permission exists. From M on, the whole overlay
            // is skipped when the permission is not granted, which leaves every view field null.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this))
            {
                debugLayout = LayoutInflater.from(instance).inflate(R.layout.debug_view, null, false);

                RelativeLayout topBar = debugLayout.findViewById(R.id.rlayout_debug_top_bar);

                titleView = debugLayout.findViewById(R.id.tview_debug_title);
                // Until the first log entry arrives, the title shows the simple class name of the
                // context held by DialogManager.INSTANCE.
                titleView.setText("[" + DialogManager.INSTANCE.context.getClass().getSimpleName() + "] Loading...");

                titleView.setOnClickListener(clickListener);
                ((ImageView)debugLayout.findViewById(R.id.iview_debug_close)).setOnClickListener(clickListener);

                contentLayout = debugLayout.findViewById(R.id.llayout_debug_content);
                contentView = debugLayout.findViewById(R.id.tview_debug_content);

                // The window is full width and as tall as its content, and uses the overlay window
                // type (TYPE_PHONE before O). It is not focusable, so key input keeps going to the
                // app underneath.
                layoutParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                        , 0, 0, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE
                        , WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
                layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

                windowManager = (WindowManager)getSystemService(WINDOW_SERVICE);
                windowManager.addView(debugLayout, layoutParams);

                // Three seconds later autoHideTask removes the overlay, unless the title has been
                // tapped to expand the log.
                handler.postDelayed(autoHideTask, 3000);
            }

        }

        catch (Exception e)
        {
            // Uses the third frame of the current thread's stack trace as the location label for
            // the logged exception.
            AppUtils.logError(Thread.currentThread().getStackTrace()[2].toString(), e);
        }
    }

    @Override
    public void onDestroy()
    {
        // Cancels the pending auto-hide first so it cannot run after teardown. The view is removed
        // only while it is attached, because WindowManager.removeView throws for a view it does
        // not hold.
        handler.removeCallbacks(autoHideTask);
        if (windowManager != null && debugLayout != null && debugLayout.getParent() != null)
        {
            windowManager.removeView(debugLayout);
        }
        super.onDestroy();
    }

    public final View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            int viewId = view.getId();

            // Close removes the overlay and cancels the auto-hide task so it does not try to
            // remove the overlay a second time.
            if (viewId == R.id.iview_debug_close)
            {
                windowManager.removeView(debugLayout);
                if (handler != null && autoHideTask != null)
                    handler.removeCallbacks(autoHideTask);
            }
            else if (viewId == R.id.tview_debug_title)
            {
                // Tapping the title toggles the log panel. While the panel is visible,
                // autoHideTask leaves the overlay in place.
                if (contentLayout.getVisibility() == View.GONE) contentLayout.setVisibility(View.VISIBLE);
                else contentLayout.setVisibility(View.GONE);
            }
        }
    };

    //==============================================================================================
    // Handler class definition(s).
    //==============================================================================================

    public final class DebugMessageHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Messages are ignored while overlay permission is missing or while onCreate created
            // no views.
            boolean isValid = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(instance);

            if (!isValid || titleView == null) return;


            // A what of 11 appends one log entry and a what of 0 clears the log. Any other code
            // goes to the default Handler behaviour.
            switch (msg.what)
            {
                case 11:
                    // HTTP 요청/응답 로그 추가

                    String[] values = ((String)msg.obj).split("\\|\\|");
                    // msg.obj must be a String of up to four fields joined by "||". split always
                    // returns at least one element, so values[0] exists. For "u||p||200" the
                    // status line is written and the result line is left out. Fields past the
                    // fourth are ignored.
                    String message = "--------------------------------------------------\n";

                    if (values.length >= 1) message += "- Request URL : " + values[0] + "\n";
                    if (values.length >= 2) message += "- Request Param : " + values[1] + "\n";
                    message += "--------------------------------------------------\n";
                    if (values.length >= 3) message += "- Response Status : " + values[2] + "\n";
                    if (values.length >= 4) message += "- Response Result : " + values[3] + "\n";
                    message += "--------------------------------------------------\n";


                    // The first entry after a clear (logText reported empty by isEmpty2) replaces
                    // lastUrl. Later entries add their URL on a new line, and each log block is
                    // separated by a row of equals signs.
                    if (AppUtils.isEmpty2(logText))
                    {
                        lastUrl = values[0];
                        logText = message;
                    }
                    else
                    {
                        lastUrl += "\n" + values[0];
                        logText += "==================================================\n";
                        logText += message;
                    }

                    titleView.setText(lastUrl);
                    contentView.setText(logText);

                    break;

                case 0:
                    // 로그 초기화

                    logText = "";

                    // Clearing keeps lastUrl, so the title still lists the URLs of the cleared
                    // entries until the next entry arrives.
                    titleView.setText(lastUrl);
                    contentView.setText(logText);

                    break;

                default:

                    super.handleMessage(msg);
                    break;
            }
        }
    }
}
