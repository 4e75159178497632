/*
 * Routes navigation in the app's WebViews, checking in this order: phone links, app-store and
 * external-app links, the social-login result page, deep links in the app's own scheme dispatched
 * through DeepLinkType, and internal site pages. Internal pages must carry ver, device and token
 * query parameters. Failing HTML or PHP pages are replaced by a bundled warning page, which
 * retries the last started URL once. While loadingEnabled is true, onPageStarted calls
 * PopupQueue.showFor with the WebView's id, and onPageFinished and showWarningPage call removeId
 * with it. onPageFinished repeats the parameter check for pages that arrive without an override.
 * The static paymentCompleted flag is reset by each constructor and set when the payment-complete
 * path finishes.
 */
package app.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;

import app.analytics.AnalyticsLogger;
import app.deeplink.DeepLinkType;
import app.model.Credentials;
import app.prefs.PrefsHelper;
import app.util.AppUtils;

import com.google.gson.Gson;
import com.belnovex.mobile.ActivityNotificationDetail;
import com.belnovex.mobile.ActivityWebView;
import com.belnovex.mobile.R;
import com.belnovex.mobile.hybrid.bridges.BelnovexAuthApple;
import com.belnovex.mobile.view.login.ActivityLogIn;
import com.belnovex.mobile.view.login.model.SocialLoginCheckRequest;
import com.belnovex.mobile.view.setting.model.SocialLinkageRequest;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class AppWebViewClient extends WebViewClient {
	
	public final Context context;
	/**
	 * Set only by the two-argument constructor. handleAppleLogin compares it against screen names
	 * to decide where the login result goes.
	 */
	public String sourceTag = null;
	/**
	 * One-shot flag: the next onPageFinished clears history and resets it.
	 */
	public boolean clearHistoryPending = false;
	/**
	 * Gates every PopupQueue call in this class and is switched off once the payment-complete page
	 * finishes.
	 */
	public boolean loadingEnabled = true;
	/**
	 * Used as the close flag when onPageStarted meets a deep link; the override paths read
	 * webview_close from the URL instead.
	 */
	public boolean closeAfterBridge = false;
	/**
	 * The last started URL that was not the warning page, which onPageStarted reloads once from
	 * the warning page.
	 */
	public String lastUrl = "";
	/**
	 * Makes the warning-page retry happen once: the flag is set on the retry and cleared when the
	 * warning page is shown again.
	 */
	public boolean warningShown = false;
	/**
	 * Path prefixes that make isInternalUrl return false, so for example /payment/x never gets the
	 * credential parameters.
	 */
	public final String[] excludedPaths = { "/web_join/", "/policy/", "/payment/", "/mypage/", "/copyright/", "/terms/", "/join/", "/bridge/result/" };
	
	/**
	 * Static, so it is shared by every instance; each new client resets it to false.
	 */
	public static boolean paymentCompleted = false;
	
	public AppWebViewClient(Context context) {
		this.context = context;
		paymentCompleted = false;
	}
	
	public AppWebViewClient(ActivityWebView context, String sourceTag) {
		this.context = context;
		this.sourceTag = sourceTag;
		paymentCompleted = false;
	}
	
	public static void dismissTagDialog(WebView view) {
		// Acts only when the view's tag is an OptAlertDialog. It removes the dialog from
		// OptAlertManager by its id, dismisses it, and clears the tag so a later call does
		// nothing.
		if (view != null && view.getTag() != null && view.getTag() instanceof OptAlertDialog) {
			OptAlertDialog dialog = (OptAlertDialog) view.getTag();
			OptAlertManager.INSTANCE.dismissById(dialog.dialogId);
			dialog.dismiss();
			view.setTag(null);
		}
	}
	
	public boolean isInternalUrl(Uri uri) {
		
		// A URL is internal only when AppUtils.isSiteDomain accepts it, its host does not start
		// with api or auth, and its path does not start with any excludedPaths entry. For example,
		// a site host with path /novel/1 counts as internal, while /terms/a does not. A null path
		// skips the prefix loop.
		if (!AppUtils.isSiteDomain(uri) || uri.getHost().startsWith("api") || uri.getHost().startsWith("auth")) {
			return false;
		}
		
		if (uri.getPath() != null) {
			for (String path : excludedPaths) {
				if (uri.getPath().startsWith(path)) return false;
			}
		}
		
		return true;
		
	}
	
	public void handleAppleLogin(String url) {
		
		try {
			
			if (context instanceof ActivityWebView) {
				
				// Each &-separated piece is split at its first '=', so code=ab&state=c=d gives
				// code→ab and state→c=d. URL.getQuery leaves the values undecoded.
				String query = new URL(url).getQuery();
				
				HashMap<String, String> map = new HashMap<String, String>();
				
				for (String param : query.split("&")) {
					int idx = param.indexOf("=");
					String key = param.substring(0, idx);
					String value = param.substring(idx + 1);
					map.put(key, value);
				}
				
				// The login screen gets a JSON login-check request only when a code is present.
				// The social-account screen gets an OK result carrying a JSON linkage request, and
				// the hybrid screen receives code and state directly. The web view is closed after
				// any branch.
				if (sourceTag.equals("ActivityLogIn")) {
					Intent intent = new Intent(context, ActivityLogIn.class);
					if (map.get("code") != null) {
						SocialLoginCheckRequest models = new SocialLoginCheckRequest("apple", null, map.get("state"), map.get("code"));
						Gson gson = new Gson();
						String strRes = gson.toJson(models);
						intent.putExtra("social_login_check", strRes);
					}
					context.startActivity(intent);
				} else if (sourceTag.equals("ActivitySocialAccount")) {
					SocialLinkageRequest model = new SocialLinkageRequest("apple","Y", null, map.get("state"), map.get("code"));
					String strRes = new Gson().toJson(model);
					Intent intent = new Intent();
					intent.putExtra("socialLinkageRequest", strRes);
					((ActivityWebView)context).setResult(Activity.RESULT_OK, intent);
				} else if (sourceTag.equals("HybridActivity")) {
					BelnovexAuthApple.Companion.sendAppleLogin(map.get("code"), map.get("state"));
				}
				
				((ActivityWebView)context).closeWebView();
				
			}
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
	}
	
	@RequiresApi(api = Build.VERSION_CODES.R)
	public void openExternalLink(String url) {
		// intent: links are parsed and stripped of component and selector, so only action, data
		// and package decide the target. An installed package is launched with BROWSABLE and
		// REQUIRE_NON_BROWSER, the flag that needs API R. Otherwise the store details page for
		// that package is opened.
		if (url!=null && url.startsWith("intent:")) {
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.setComponent(null);
                intent.setSelector(null);
                Intent existPackage = context.getPackageManager().getLaunchIntentForPackage(intent.getPackage());
                if (existPackage != null) {
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER);
                    context.startActivity(intent);
                } else {
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                    marketIntent.setData(Uri.parse("market://details?id=" + intent.getPackage()));
                    context.startActivity(marketIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (url!=null && url.startsWith("market://")) {
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                if (intent != null) {
                    intent.setComponent(null);
                    intent.setSelector(null);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER);
                    context.startActivity(intent);
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else if (url!=null && url.contains("play.google.com")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            String id = "";
            if (url.contains("play.app.goo.gl")) {
                uri = Uri.parse((uri.getQueryParameter("link")!=null?uri.getQueryParameter("link"):""));
                id = (uri.getQueryParameter("id")!=null?uri.getQueryParameter("id"):"");
                id = "market://details?id="+id;
            } else {
                id = (uri.getQueryParameter("id")!=null?uri.getQueryParameter("id"):"");
                id = "market://details?id="+id;
            }
            intent.setData(Uri.parse(id));
            context.startActivity(intent);
        } else if (url!=null && url.startsWith("nidlogin://") || url.startsWith("kakaotalk://")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
	}
	
	public void showWarningPage(WebView view) {
		// Replaces the current page with the bundled warning asset; onPageStarted then decides
		// whether to retry lastUrl.
		view.loadUrl("file:///android_asset/warning.html");
		if (loadingEnabled) PopupQueue.INSTANCE.removeId(view.getId());
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

		// Only failures whose last segment has an .html, .htm or .php extension show the warning
		// page. replace removes the base name, so page.php?x=1 becomes .php?x=1 and matches, while
		// img.png becomes .png and is ignored. A URL with no '/' is ignored.
		if (failingUrl.lastIndexOf('/') < 0) return;

		String fileName = failingUrl.substring(failingUrl.lastIndexOf('/') + 1);

		if (fileName.length() > 0 && fileName.lastIndexOf('.') >= 0) {
			fileName = fileName.replace(fileName.substring(0, fileName.lastIndexOf('.')), "");
			boolean contains = fileName.contains(".html") || fileName.contains(".htm") || fileName.contains(".php");
			if (contains) showWarningPage(view);
		}

	}

	@RequiresApi(api = Build.VERSION_CODES.M)
	@Override
	public final void onReceivedError(final WebView view, final WebResourceRequest request, final WebResourceError error) {

		try {

			// Same extension test as the legacy overload, but any exception while reading the URL
			// also shows the warning page.
			if (request.getUrl().toString().lastIndexOf('/') < 0) return;

			String fileName = request.getUrl().toString().substring(request.getUrl().toString().lastIndexOf('/') + 1);

			if (fileName.length() > 0 && fileName.lastIndexOf('.') >= 0) {
				fileName = fileName.replace(fileName.substring(0, fileName.lastIndexOf('.')), "");
				boolean contains = fileName.contains(".html") || fileName.contains(".htm") || fileName.contains(".php");
				if (contains) showWarningPage(view);
			}

		} catch (final Exception e) {

			showWarningPage(view);

		}

	}

	@RequiresApi(api = Build.VERSION_CODES.R)
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		// Any dialog tagged on the view is closed before the link is examined, even when the link
		// leaves the app.
		dismissTagDialog(view);

		if (url.startsWith("tel:")) {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			return true;
		}
		// These tests use contains, so a web URL that merely mentions one of these strings in its
		// query is also sent to openExternalLink.
		if (url.contains("play.google.com") || url.contains("intent:") || url.contains("market://") || url.contains("nidlogin://") || url.startsWith("kakaotalk://")) {
			openExternalLink(url);
			return true;
		}
		
		Uri uri = null;
		if (url.contains("/bridge/result/sociallogin?type=apple")) {
			handleAppleLogin(url);
			return true;
		}
		
		// Logs analytics for one specific page and then lets the navigation continue through the
		// checks below.
		if (url.contains("http://www.webnovel.example/copyright/sub/copyright_list.html")) AnalyticsLogger.INSTANCE.logHomeMainClick(context, "banner_0");
		uri = Uri.parse(url);
		
		int hasHandler = 0;
		String strHost = "";

		// Links in the app's own scheme whose host names a DeepLinkType are handled natively
		try {

			// A deep link needs the app's scheme resource as its scheme and an authority that
			// matches a DeepLinkType name after upper-casing, so abc is looked up as ABC. ROOT
			// locale keeps that casing the same on every device. An unknown name makes valueOf
			// throw, which the catch turns into 0.
			if (uri == null || !context.getResources().getString(R.string.belnovex_data_scheme).equals(uri.getScheme())) {
				hasHandler = 0;
			} else {
				strHost = uri.getAuthority().toUpperCase(Locale.ROOT);
				DeepLinkType type = DeepLinkType.valueOf(strHost);
				hasHandler = type != null ? 1 : 0;
			}

		} catch (Exception e) {
			hasHandler = 0;
		}
		
		if (hasHandler == 1) {
			
			if (context instanceof ActivityWebView) {
				ActivityWebView activityWebView = (ActivityWebView) context;
				// Any URL waiting on the hosting ActivityWebView is cleared before the deep link
				// runs.
				if (AppUtils.hasText(activityWebView.pendingUrl)) {
					activityWebView.pendingUrl = "";
				}
			}

			// Only the exact value true in webview_close asks the handler to close the web view.
			boolean isWebviewClose = "true".equals(uri.getQueryParameter("webview_close"));
			
			try {

				if (hasHandler == 1) {
					DeepLinkType type = DeepLinkType.valueOf(strHost);
					type.handle(context, uri, isWebviewClose);
				}

			} catch (IllegalArgumentException e) {
			}
			
			return true;
			
		} else if (isInternalUrl(uri)) {
			
			String strUrl = url;
			// The survey page is swallowed before the credential check.
			if (strUrl.contains("www.webnovel.example/site_survey/index.html?survey_id")) return true;
			
			// If any of ver, device=AOS or the stored user token is missing from the URL, the
			// rewritten URL is loaded in this view, or opened with ACTION_VIEW from
			// ActivityNotificationDetail. When all are present, returning false lets WebView load
			// the URL unchanged.
			Credentials[] credentials = new Credentials[3];
			credentials[0] = new Credentials("ver", AppUtils.getAppVersionName(context));
			credentials[1] = new Credentials("device", "AOS");
			credentials[2] = new Credentials("token", PrefsHelper.getString(context, "str_user_token"));
			
			if (!AppUtils.hasAllQueryParams(strUrl, credentials)) {
				String redirectUrl = AppUtils.replaceQueryParams(strUrl, credentials);
				if (context instanceof ActivityNotificationDetail) {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl)));
					return true;
				} else {
					view.loadUrl(redirectUrl);
					return true;
				}
			} else {
				return false;
			}
			
		} else {
			return false;
		}
		
	}
	
	
	@RequiresApi(api = Build.VERSION_CODES.R)
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
		
		// Same routing as the string overload, but the tag dialog is closed only after the tel:
		// and external-link checks. The survey check comes after deep links, and the
		// ActivityNotificationDetail intent carries the request URL as received.
		if (request.getUrl().toString().startsWith("tel:")) {
			
			context.startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
			
			return true;
			
		} else if (request.getUrl().toString().contains("play.google.com") || request.getUrl().toString().contains("intent:") || request.getUrl().toString().contains("market://") || request.getUrl().toString().contains("nidlogin://") || request.getUrl().toString().startsWith("kakaotalk://")) {
			
			openExternalLink(request.getUrl().toString());
			return true;
			
		} else {
			
			dismissTagDialog(view);
			
			if (request.getUrl().toString().contains("/bridge/result/sociallogin?type=apple")) {
				
				handleAppleLogin(request.getUrl().toString());
				
				return true;
				
			}
			
			String strUrl = String.valueOf(request.getUrl());
	        if (request.getUrl().toString().contains("http://www.webnovel.example/copyright/sub/copyright_list.html")) AnalyticsLogger.INSTANCE.logHomeMainClick(context, "banner_0");

			
			int hasHandler = 0;
			String strHost = "";

			Uri uri = request.getUrl();

			try {
				
				if (uri == null || !context.getResources().getString(R.string.belnovex_data_scheme).equals(uri.getScheme())) {
					hasHandler = 0;
				} else {
					strHost = uri.getAuthority().toUpperCase(Locale.ROOT);
					DeepLinkType type = DeepLinkType.valueOf(strHost);
					hasHandler = type != null ? 1 : 0;
				}
				
			} catch (Exception e) {
				hasHandler = 0;
			}
			
			if (hasHandler == 1) {
				
				if (context instanceof ActivityWebView) {
					ActivityWebView activityWebView = (ActivityWebView) context;
					if (AppUtils.hasText(activityWebView.pendingUrl)) {
						activityWebView.pendingUrl = "";
					}
				}
				
				boolean isWebviewClose = "true".equals(request.getUrl().getQueryParameter("webview_close"));
				
				try {

					if (hasHandler == 1) {
						DeepLinkType type = DeepLinkType.valueOf(strHost);
						type.handle(context, uri, isWebviewClose);
					}

				} catch (IllegalArgumentException e) {
				}
				
				return true;
				
			} else if (strUrl.contains("www.webnovel.example/site_survey/index.html?survey_id")) {
			    
				return true;
				
			} else if (isInternalUrl(request.getUrl())) {
				
				Credentials[] credentials = new Credentials[3];
				credentials[0] = new Credentials("ver", AppUtils.getAppVersionName(context));
				credentials[1] = new Credentials("device", "AOS");
				credentials[2] = new Credentials("token", PrefsHelper.getString(context, "str_user_token"));
				
				if (!AppUtils.hasAllQueryParams(strUrl, credentials)) {
					String redirectUrl = AppUtils.replaceQueryParams(strUrl, credentials);
					if (context instanceof ActivityNotificationDetail) {
						context.startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
						return true;
					} else {
						view.loadUrl(redirectUrl);
						return true;
					}
				} else {
		            return false;
				}
				
			} else {
				return false;
			}
			
		}
		
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		
		// Catches app-scheme deep links that start loading without passing through an override.
		// The handler is called with closeAfterBridge as its close flag, and the method returns
		// before the loading popup or super.
		boolean hasHandler = false;
		String host = "";
		Uri uri = Uri.parse(url);
		
		try {
			
			if (uri == null || !context.getResources().getString(R.string.belnovex_data_scheme).equals(uri.getScheme())) {
				hasHandler = false;
			} else {
				host = uri.getAuthority().toUpperCase(Locale.ROOT);
				DeepLinkType type = DeepLinkType.valueOf(host);
				hasHandler = type != null;
			}
			
		} catch (Exception e) {
			hasHandler = false;
		}
		
		if (hasHandler) {
			
			boolean isWebviewClose = closeAfterBridge;
			
			try {

				if (hasHandler) {
					DeepLinkType type = DeepLinkType.valueOf(host);
					type.handle(context, uri, isWebviewClose);
				}

			} catch (IllegalArgumentException e) {
			}
			
			return;
			
		}
		
		// For example, X fails, the warning page starts, and X is reloaded with warningShown set.
		// If X fails again, the warning page is shown and the flag resets. Any other URL just
		// becomes lastUrl.
		if ("file:///android_asset/warning.html".equals(url)) {
			if (!warningShown && AppUtils.hasText(lastUrl)) {
				warningShown = true;
				view.loadUrl(lastUrl);
				return;
			}
			warningShown = false;
		} else {
			lastUrl = url;
		}
		
		// Shows the loading popup for this view's id; it is removed in onPageFinished or
		// showWarningPage.
		if (loadingEnabled) PopupQueue.INSTANCE.showFor(context, view.getId());
		
		super.onPageStarted(view, url, favicon);

	}
	
	@Override
	public void onPageFinished(WebView view, String url) {

		// Clearing in onPageFinished makes the just-finished page the first history entry.
		if (clearHistoryPending) {
		    view.clearHistory();
		    view.destroyDrawingCache();
		    clearHistoryPending = false;
        }

		view.invalidate();

		super.onPageFinished(view, url);

		// The popup is removed before the credential check, so a redirect below starts a new
		// show/remove cycle.
		if (loadingEnabled) PopupQueue.INSTANCE.removeId(view.getId());
        
        Uri uri = Uri.parse(url);
        
		if (isInternalUrl(uri)) {
			Credentials[] q = {
					new Credentials("ver",    AppUtils.getAppVersionName(context)),
					new Credentials("device", "AOS"),
					new Credentials("token",  PrefsHelper.getString(context, "str_user_token"))
			};
			
			if (!AppUtils.hasAllQueryParams(url, q)) {
				String redirectUrl = AppUtils.replaceQueryParams(url, q);
				// location.replace swaps in the URL with parameters without leaving the bare URL
				// in history. JSONObject.quote turns the URL into an escaped JavaScript string
				// literal. Returning here skips the payment check for this page.
				view.evaluateJavascript("window.location.replace(" + JSONObject.quote(redirectUrl) + ");", null);
				return;
			}
			
		}
        
		// 현질코인 결제완료 후 로딩 팝업 제거
		if (uri.getPath() != null && uri.getPath().equals("/itemshop/payment/complete")) {
			// Stops all further loading popups from this client and raises the static flag for
			// other code to read.
			loadingEnabled = false;
			paymentCompleted = true;
		}
		
	}
	
}
