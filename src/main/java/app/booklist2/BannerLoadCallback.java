/*
 * Handles a banner API response for a MainTabPagerFragment host and shows its sub-banner popup.
 * When the JSON body has status 1 and a banner object, the idx, imgfile and link strings are read.
 * A SubBannerPopup is created on the host if it has none, and the popup is shown at the host's
 * coordinator layout. The host's pendingFlag sets the timing: when the flag is false, the banner
 * waits for the next global layout pass; once it is set, later banners show at once.
 */
package app.booklist2;

import android.view.ViewTreeObserver;

import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.ui.handlers.SubBannerPopup;
import app.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class BannerLoadCallback implements ResponseListener {
    public final MainTabPagerFragment host;

    public BannerLoadCallback(final MainTabPagerFragment host) {
        this.host = host;
    }

    @Override
    public void OnNetDataComplete(final HttpResponse2 response) {
        if (ResponseHandler2.handleResponse(response, false, true)) {
            try {
                final JSONObject jsonObject = new JSONObject(response.body);
                // A missing status counts as 0, so only an explicit status of 1 leads on to the
                // banner.
                final int nStatus = jsonObject.has("status") ? jsonObject.getInt("status") : 0;

                if (nStatus == 1) {
                    if (jsonObject.has("banner")) {
                        final JSONObject bannerObj = AppUtils.optJsonObjectSafe("banner", jsonObject);
                        final String idxStr = AppUtils.optStringSafe("idx", bannerObj);
                        final String fileStr = AppUtils.optStringSafe("imgfile", bannerObj);
                        final String linkStr = AppUtils.optStringSafe("link", bannerObj);

                        // The popup is created once and kept on the host, so later responses reuse
                        // it; if none exists yet and there is no activity, it stays null and
                        // nothing is shown.
                        if (host.bottomPopupHolder == null && host.getActivity() != null && host.getActivity().getSupportFragmentManager() != null) {
                            host.bottomPopupHolder = new SubBannerPopup(host.getContext(), host.getActivity().getSupportLoaderManager());
                        }
                        if (host.bottomPopupHolder != null) {
                            if (host.pendingFlag) {
                                host.bottomPopupHolder.showPopup(host.coordinatorLayout, idxStr, fileStr, linkStr);
                            } else {
                                // Setting the flag before registering the listener makes every
                                // later banner take the direct path above.
                                host.pendingFlag = true;
                                // Show the popup once the layout has been measured
                                host.coordinatorLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        host.bottomPopupHolder.showPopup(host.coordinatorLayout, idxStr, fileStr, linkStr);
                                        // Removing the listener inside its own callback makes it
                                        // fire once; otherwise each layout pass would show the
                                        // popup again.
                                        host.coordinatorLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    }
                                });
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // Logs the exception tagged with one frame of the current thread's stack trace.
                AppUtils.logError(Thread.currentThread().getStackTrace()[2].toString(), e);
            } catch (NullPointerException e) {
            }
        }
    }
}
