/*
 * Drives each network load from creation to delivery and turns failures into timed retries or
 * error dialogs. onCreateLoader registers the id with LoaderTracker, and with PopupQueue when
 * reports are on, then builds a ResponseLoader from the bundled request. onLoadFinished delivers
 * successes directly. A failure that carries raw response text is retried every second within a
 * 30-second window; after that, a dialog lets the user retry or give up through finishLoad. Every
 * path that ends a load goes through deliverResponse. firstFailureTime and retryCount are shared
 * with the dialog listeners and RetryLoadRunnable.
 */
package app.net;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.belnovex.mobile.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import app.popup.DialogRegistry;
import app.popup.PopupDialog;
import app.popup.PopupQueue;
import app.prefs.PrefsHelper;
import app.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class NetworkLoaderCallbacks implements LoaderManager.LoaderCallbacks<HttpResponse2> {

    public final ImageLoader host;
    public final boolean sendErrorReports;
    public final ResponseListener listener;
    /**
     * Start of the 30-second retry window, where 0 means unset. The first onCreateLoader stamps
     * it, and onLoaderReset and finishLoad restart it. retryCount is bumped by each timed retry
     * and cleared along with the window.
     */
    public long firstFailureTime;
    public int retryCount;

    {
        firstFailureTime = 0L;
        retryCount = 0;
    }

    public NetworkLoaderCallbacks(final ImageLoader host,
                                  final boolean sendErrorReports,
                                  final ResponseListener listener) {
        this.host = host;
        this.sendErrorReports = sendErrorReports;
        this.listener = listener;
    }

    public Loader<HttpResponse2> onCreateLoader(final int id, final Bundle bundle) {

        LoaderTracker.INSTANCE.markLoading(id);

        if (sendErrorReports) {
            PopupQueue.INSTANCE.showFor(host.context, id);
        }

        // Only the first created loader starts the clock, so later loaders share that window until
        // it is restamped.
        if (firstFailureTime <= 0) {
            firstFailureTime = System.currentTimeMillis();
        }

        // The caller's bundle must hold an HttpRequest under "request"; every forceLoad retry
        // resends this same request.
        final HttpRequest request = bundle.getParcelable("request");

        return new ResponseLoader(host.context, request);

    }

    public void onLoadFinished(final Loader<HttpResponse2> loader,
                               final HttpResponse2 response) {

        boolean sendReports = sendErrorReports;
        boolean error = false;

                    // A null response or any status other than 200 counts as a failure, including
                    // a default HttpResponse2 with code 0.
                    if (response == null || response.code != HttpURLConnection.HTTP_OK) {

                        // 로딩 중인 로더가 여러 개이면 팝업 큐에 해당 로더가 없는 경우 에러 화면을 띄우지 않음
                        boolean calledFromDialog = true;

                        ArrayList loading = LoaderTracker.INSTANCE.loadingIds;
                        // A null loadingIds counts as zero, so calledFromDialog stays true unless
                        // more than one load is in flight.
                        if ((loading != null ? loading.size() : 0) > 1) {
                            loading = LoaderTracker.INSTANCE.loadingIds;
                            calledFromDialog = (loading != null ? loading.size() : 0) > 1
                                    && PopupQueue.INSTANCE.containsId(loader.getId());
                        }

                        String errorText = response == null
                                ? host.context.getResources().getString(R.string.intent_error_value)
                                : response.body;

                        boolean allow_retry = false;

                        // Only failures that carry raw response text are retried automatically;
                        // without it, allow_retry stays false and the plain dialog below is used.
                        if (response != null && AppUtils.hasText(response.rawResponse)) {

                            // With the window stamped at t=0, a failure at t=12 s schedules a
                            // retry at about t=13 s, while a failure at t=31 s falls through with
                            // allow_retry set.
                            long elapsedTimeSinceFailure = System.currentTimeMillis() -
                                    firstFailureTime;

                            // keep retrying for up to 30 seconds before presenting the user with an error dialog
                            if ((elapsedTimeSinceFailure < 30000)) {

                                // retry again after 1000 milliseconds
                                new Handler().postDelayed(
                                        new RetryLoadRunnable(this, loader), 1000);


                                // Returning skips deliverResponse, so the loader stays registered
                                // and the listener hears nothing until a later result arrives.
                                return;
                            } else {
                                allow_retry = true;
                            }

                        }

                        // offer to send the error details together with the retry prompt
                        if (allow_retry && calledFromDialog && sendReports) {
                            // The checkbox starts from the stored consent preference, and the
                            // button listeners read the dialog's checked state when they are
                            // clicked.
                            boolean agreed = PrefsHelper.getBoolean(host.context,
                                    "bool_agree_send_error_info");

                            DialogRegistry registry = DialogRegistry.INSTANCE;
                            ReportAndRetryListener retryListener = new ReportAndRetryListener(this, loader, response);
                            ReportAndDismissListener dismissListener = new ReportAndDismissListener(this, loader, response);
                            Context context = host.context;
                            PopupDialog dialog = PopupDialog.create(context, "", errorText, 60);
                            if (dialog.agreeCheckBox != null) {
                                dialog.agreeCheckBox.setText("\uccb4\ud06c\uc2dc \uc624\ub958 \uc218\uc815\uc5d0 \ud544\uc694\ud55c \uc815\ubcf4 \uc804\uc1a1\uc744 \ub3d9\uc758\ud568.");
                                dialog.agreeCheckBox.setChecked(agreed);
                            }
                            dialog.setYesListener(retryListener);
                            dialog.setNoListener(dismissListener);
                            registry.showFor(context, dialog);

                            error = true;
                        }

                        // otherwise present a plain retry / cancel dialog
                        else if (calledFromDialog && sendReports) {
                            DialogRegistry.INSTANCE.showConfirm(
                                    host.context,
                                        "",
                                        errorText,
                                        new RetryOnlyListener(this, loader, response),
                                        new DismissOnlyListener(this, loader, response)
                                    );

                            error = true;
                        }

                    }

        // Reached on success, or on failure when no dialog was shown, in which case the failed
        // response is delivered unchanged.
        if (!error) deliverResponse(sendReports, response, loader.getId());

    }

    public void onLoaderReset(final Loader arg0) {
        // Restarts the retry window so the next loader gets a full 30 seconds.
        firstFailureTime = System.currentTimeMillis();
        retryCount = 0;
    }

    /**
     * Common end point of the error dialogs. checked means the user agreed to send details, and
     * retry chooses between reloading and giving up.
     */
    public static void finishLoad(final NetworkLoaderCallbacks owner,
                                  final Loader loader,
                                  final HttpResponse2 response,
                                  final PopupDialog dlg,
                                  boolean checked,
                                  final boolean retry) {

        if (checked) {
            try {

                // When the raw response is JSON whose NET_KIND_AFTER is "TYPE_MOBILE", a
                // SignalChangeCallback is registered with SignalTracker. Any earlier telephony
                // listening is stopped first, so only one callback is active.
                if (AppUtils.hasText(response.rawResponse)) {
                    final JSONObject json = new JSONObject(response.rawResponse);

                    if ("TYPE_MOBILE".equals(AppUtils.optStringSafe("NET_KIND_AFTER", json))) {
                        SignalTracker tracker = SignalTracker.INSTANCE;
                        Context context = owner.host.context;
                        SignalChangeCallback callback = new SignalChangeCallback(owner, json, response);
                        if (tracker.telephonyManager != null || tracker.callback != null) {
                            tracker.stopListening();
                        }
                        // getSystemService may return null; in that case the tracker still stores
                        // the callback, but no listener is registered.
                        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        tracker.telephonyManager = telephonyManager;
                        tracker.callback = callback;
                        if (telephonyManager != null) {
                            // listen for signal strength changes
                            telephonyManager.listen(tracker.phoneListener, 256);
                        }
                    }

                }

            } catch (JSONException e) {
                // malformed raw response: skip signal tracking
            }
        }

        dlg.dismiss();

        // Resetting the window gives a retry a fresh 30 seconds of automatic attempts before
        // another dialog appears.
        owner.firstFailureTime = System.currentTimeMillis();
        owner.retryCount = 0;

        if (retry) {
            // forceLoad reruns the same loader, so onLoadFinished sees the new result and the
            // dialog path can repeat.
            loader.forceLoad();
        } else {
            final int id = loader.getId();
            // null here becomes an empty HttpResponse2 in deliverResponse.
            owner.deliverResponse(owner.sendErrorReports, null, id);
        }
    }

    /**
     * The order matters here. The listener sees the response before the loader is destroyed and
     * its id is cleared from LoaderTracker and the host, and drainQueue runs last, on the
     * cleaned-up state.
     */
    public void deliverResponse(final boolean sendErrorReports,
                                final HttpResponse2 response, final int id) {

        if (sendErrorReports) {
            PopupQueue.INSTANCE.removeId(id);
        }

        if (listener != null) {
            if (response != null) listener.OnNetDataComplete(response);
            else listener.OnNetDataComplete(new HttpResponse2());
        }

        host.loaderManager.destroyLoader(id);
        LoaderTracker.INSTANCE.markFinished(id);

        // Looks up the id's position and removes that entry, so only its first occurrence is
        // dropped.
        if (host.pendingKeys.contains(id)) host.pendingKeys.remove(host.pendingKeys.indexOf(id));

        host.requests.remove(id);
        host.callbacks.remove(id);
        host.flags.delete(id);
        host.drainQueue();
    }

}
