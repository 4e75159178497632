/*
 * Boots the app against an ApiStandInServer in one Robolectric run and leaves its state for a
 * person to read, asserting nothing. start() stores environment preferences built from the
 * server's base URL, launches the activity the package manager names, and advances the main looper
 * alongside real time so replies can land. The activity window and any showing dialog are then
 * painted into one bitmap, and printTexts lists the texts of each view tree.
 */
package com.belnovex.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.preference.PreferenceManager;
import androidx.test.core.app.ApplicationProvider;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import stubs.server.ApiStandInServer;

/**
 * The start command (see README): starts the stand-in API server, points the app's environment
 * setting at it, then starts the app as Android would (the manifest's Application, then the
 * launcher activity through the start-up checks), with the clock running for a few seconds.
 * Saves a screenshot, prints the visible texts (and those of an open dialog) and what the server
 * was asked. Not a test: surefire only runs it when named with -Dtest.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The answers path comes from the start.answers system property, or stubs/server/answers
        // under the working directory when that is unset, and is made absolute before the server
        // gets it.
        Path answers = Paths.get(System.getProperty("start.answers", "stubs/server/answers")).toAbsolutePath();
        try (ApiStandInServer server = new ApiStandInServer(answers, 0)) {
            Context context = ApplicationProvider.getApplicationContext();
            // base is joined directly with auth/ and web/, so those URLs come out right only if
            // baseUrl() ends with a slash; the address is read back from the server rather than
            // built from the 0 passed in.
            String base = server.baseUrl();
            // commit() writes synchronously, so every env_setting_ value is stored before the
            // launcher activity is built below.
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString("env_setting_id", "local")
                    .putString("env_setting_title", "local stand-in")
                    .putString("env_setting_env", "dev")
                    .putString("env_setting_api_url", base)
                    .putString("env_setting_auth_web_url", base + "auth/")
                    .putString("env_setting_web_url", base + "web/")
                    .putString("env_setting_webtoon_api_url", base)
                    .putString("env_setting_start_datetime", "2000-01-01 00:00:00")
                    .putString("env_setting_end_datetime", "2999-12-31 23:59:59")
                    .commit();

            // The launcher is found the way the home screen finds it, from the package's launch
            // intent; if the manifest declares none, launch is null and resolving it fails.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            ResolveInfo info = context.getPackageManager().resolveActivity(launch, 0);
            Class<? extends android.app.Activity> launcher =
                    Class.forName(info.activityInfo.name).asSubclass(android.app.Activity.class);
            ActivityController<? extends android.app.Activity> controller =
                    Robolectric.buildActivity(launcher, launch).setup();
            // The clock runs for three seconds as on a device (the permission guide comes 500 ms after the start).
            for (int i = 0; i < 30; i++) {
                // idleFor moves the main looper's clock on and runs what falls due, while the real
                // sleep gives the server's threads wall-clock time to answer between steps.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
            }
            android.app.Activity activity = controller.get();
            View root = activity.getWindow().getDecorView();
            // At xhdpi one dp is two pixels, so a decor view filling the 360dp width gives a
            // 720-pixel-wide bitmap.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            Dialog dialog = ShadowDialog.getLatestDialog();
            View dialogRoot = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
            if (dialogRoot != null) {
                WindowManager.LayoutParams attrs = dialog.getWindow().getAttributes();
                // dimAmount, from 0 to 1, becomes the alpha of a black fill over the activity, so
                // 0.6 covers it with black at 60 percent opacity.
                if ((attrs.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawColor(Color.argb(attrs.dimAmount, 0f, 0f, 0f));
                // The dialog is centred by shifting half the spare space on each axis: a
                // 600-pixel-wide dialog on a 720-pixel screen starts 60 pixels in.
                canvas.translate((root.getWidth() - dialogRoot.getWidth()) / 2f, (root.getHeight() - dialogRoot.getHeight()) / 2f);
                dialogRoot.draw(canvas);
            }
            File png = new File("target/start/screen.png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== Started " + activity.getClass().getName() + "; screenshot: " + png.getAbsolutePath());
            System.out.println("== Visible texts:");
            printTexts(root);
            if (dialogRoot != null) {
                System.out.println("== Open dialog:");
                printTexts(dialogRoot);
            }
            System.out.println("== Server asked:");
            server.getRequests().forEach(r -> System.out.println("  " + r));
        }
    }

    /**
     * Walks depth first, parent before children. isShown is false when the view or any ancestor is
     * hidden, so a hidden branch is skipped whole. A WebView prints the last URL Robolectric
     * recorded for it, and empty TextViews, blank input fields included, print nothing.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof WebView) {
            System.out.println("  [web] " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
