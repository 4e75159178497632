/*
 * Adapts one object to four callback shapes: a task completion listener, an activity result
 * callback, a success listener and a database function. Each entry point casts target to the
 * single type it expects. Only the activity result path reads kind. Kind 3 handles a picked
 * profile photo: it reads its EXIF orientation, decodes and downscales it, re-encodes it as JPEG,
 * and stores the bytes and a file name on the screen object before loading a rounded preview.
 * Every other kind hands the result to the webtoon reader.
 */
package app.auth;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.exifinterface.media.ExifInterface;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.belnovex.mobile.V3activityProfileManagement;
import com.belnovex.mobile.ddd.presentation.view.webtoon.JFWebtoonReader;
import com.belnovex.mobile.hybrid.InitialChecker;

import app.util.GlideRequest;
import app.util.GlideRequests;
import app.util.GlideUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class CallbackAdapter
        implements OnCompleteListener,
                   ActivityResultCallback,
                   OnSuccessListener {

    /**
     * Each callback method casts this differently. An adapter built for one callback throws
     * ClassCastException if it is invoked through another.
     */
    public final Object target;
    /**
     * Only onActivityResult reads this: 3 takes the photo path, and any other value takes the
     * reader path.
     */
    public final int kind;

    public CallbackAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * arg must be an SQLiteDatabase. The DELETE runs before the UPDATE on the same connection.
     * (transport-runtime's own function type for this is not public, so nothing registers it.)
     */
    public final Object apply(Object arg) {
        // Both casts run before any SQL. A wrong target or a wrong argument type fails without
        // touching the database.
        SQLiteEventStore store = (SQLiteEventStore) target;
        SQLiteDatabase database = (SQLiteDatabase) arg;
        // Clears the dropped-event log and stamps the metrics upload time with the wall clock
        database.compileStatement("DELETE FROM log_event_dropped").execute();
        // The timestamp is built into the SQL text, so each call compiles a new statement. The
        // UPDATE has no WHERE clause, so it stamps every row of the table.
        database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + System.currentTimeMillis()).execute();
        return null;
    }

    @Override
    public final void onComplete(Task task) {
        // target is the task source the completed task releases.
        TaskCompletionSource source = (TaskCompletionSource) target;
        // trySetResult returns false instead of throwing when the source is already complete, so a
        // repeated completion is harmless. The completed task's own result and failure are
        // ignored.
        source.trySetResult(null);
    }

    @Override
    public final void onActivityResult(Object result) {
        switch (kind) {
            case 3: {
                // Picked profile photo: fix its orientation, downscale it and show it
                V3activityProfileManagement management = (V3activityProfileManagement) target;
                Uri uri = (Uri) result;
                if (uri != null) {
                    Context context = management.activity;
                    Bitmap bitmap = null;
                    InputStream stream = null;
                    try {
                        stream = context.getContentResolver().openInputStream(uri);
                        // The orientation is read from one stream and the image is decoded from a
                        // second, freshly opened stream, because reading the EXIF data consumes
                        // the first. A missing tag defaults to 1, normal orientation.
                        int orientation = new ExifInterface(stream).getAttributeInt("Orientation", 1);
                        stream.close();
                        stream = context.getContentResolver().openInputStream(uri);
                        bitmap = V3activityProfileManagement.rotateByExif(BitmapFactory.decodeStream(stream), orientation);
                    } catch (IOException e) {
                        // An open or read failure is only logged. The bitmap stays null and the
                        // update below is skipped.
                        e.printStackTrace();
                    } finally {
                        // This closes whichever stream the variable holds last: the second one, or
                        // the first one if the failure came before the second was opened.
                        if (stream != null) {
                            try {
                                stream.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                    if (bitmap != null) {
                        // The result may be the same object as bitmap, which is why the recycle
                        // below compares identities.
                        Bitmap scaled = V3activityProfileManagement.scaleAndCompress(bitmap, new Point(1280, 1280), 100);
                        // The photo takes the place of a personacon: no icon stays selected or is sent,
                        // and the photo is sent under a file name.
                        management.imageAdapter.selectItem(-1);
                        // The icon selection is cleared and the path is emptied so that only the
                        // photo bytes and the name "profile.jpg" describe the chosen image.
                        management.imageUrl = "profile.jpg";
                        management.imagePath = "";
                        ByteArrayOutputStream output = new ByteArrayOutputStream();
                        // The JPEG is re-encoded at full quality. The same array is stored and
                        // then used for the preview, so the preview shows exactly the bytes that
                        // were kept.
                        scaled.compress(Bitmap.CompressFormat.JPEG, 100, output);
                        management.imageBytes = output.toByteArray();
                        GlideRequests requests = GlideUtils.getGlideRequests(management.activity);
                        byte[] imageBytes = management.imageBytes;
                        ((GlideRequest) requests.asDrawable().load(imageBytes)).fitCenter().apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.RoundedCorners(20))).into(management.iPersonaconSelected);
                        // Recycling only a distinct source leaves the bitmap that was just
                        // compressed intact.
                        if (bitmap != scaled) {
                            bitmap.recycle();
                        }
                    }
                } else {
                    // A null Uri means the picker closed without a choice, and the screen state is
                    // left unchanged.
                    Log.d("PhotoPicker", "No media selected");
                }
                return;
            }
            default:
                // Every kind except 3 arrives here, so the result must be an ActivityResult.
                JFWebtoonReader.onActivityResultStatic((JFWebtoonReader) target, (ActivityResult) result);
                return;
        }
    }

    @Override
    public final void onSuccess(Object result) {
        // The target must be a Function1. The success value is forwarded without a cast.
        InitialChecker.invokeFcmTokenCallback((kotlin.jvm.functions.Function1) target, result);
    }
}
