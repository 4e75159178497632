/*
 * Serves the app's WebViews as their chrome client. It hosts popup windows as child WebViews and
 * drives an optional progress bar. It turns JavaScript alerts into app dialogs and opens an image
 * picker for file inputs. Both the modern onShowFileChooser and the legacy openFileChooser
 * overloads lead into showFileChooser. That method stores the page's pending callback in a public
 * field and starts the picker with startActivityForResult, so the chosen URIs come back through
 * the Activity's result callback rather than through this class.
 */
package app.popup;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import kotlin.jvm.functions.Function0;
import app.util.AppUtils;

import com.belnovex.mobile.R;
import com.belnovex.mobile.cu.CUWebView;
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog;
import com.belnovex.mobile.view.login.ActivityLogIn;

public final class AppWebChromeClient extends WebChromeClient {

	public final Context context;
	public ProgressBar progressBar = null;
	/**
	 * Callback from the legacy openFileChooser path. showFileChooser answers any previous value
	 * with null before replacing it, so only the most recent request stays pending.
	 */
	public ValueCallback<Uri> uploadCallback = null;
	/**
	 * Callback from onShowFileChooser. It is replaced in the same way, and showFileChooser
	 * receives null here when the request came from the legacy path.
	 */
	public ValueCallback<Uri[]> uploadCallbackArray = null;
	/**
	 * Copied from the latest chooser request, which is multi-select only when the page asked for
	 * MODE_OPEN_MULTIPLE.
	 */
	public boolean allowMultiple = false;
	
	public AppWebChromeClient(Context context) {
		this.context = context;
	}
	
	public AppWebChromeClient(Context context, ProgressBar progressBar) {
		this.context = context;
		this.progressBar = progressBar;
	}
	
    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // Builds a fresh CUWebView with its own AppWebViewClient and the shared setup, sized to
        // fill the opener and added as the opener's child. The new view is handed back through the
        // WebViewTransport in resultMsg. sendToTarget has to come after setWebView, otherwise the
        // popup has nothing to load into.
        CUWebView result = new CUWebView(context);
        result.setWebViewClient(new AppWebViewClient(context));
        result.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        AppUtils.setupWebView(context, result, null);
        view.addView(result);
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(result);
        resultMsg.sendToTarget();
        return true;
    }
    
    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
        // Detaches the popup from whatever parent holds it. A window that was never attached has a
        // null parent and is left alone.
        ViewGroup webViewParent = (ViewGroup) window.getParent();
        if(webViewParent!=null) webViewParent.removeView(window);
    }
    
	@Override
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Returning true takes ownership of filePathCallback. WebView then waits until
        // showFileChooser's stored callback is answered.
        showFileChooser(null, filePathCallback, (fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE));
        return true;
    }
	
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        // The one- and two-argument legacy overloads chain down to the three-argument one. That
        // one ignores acceptType and capture and always asks for a single image.
        openFileChooser(uploadMsg, null);
    }
 
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        openFileChooser(uploadMsg, acceptType, null);
    }
 
    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
    	showFileChooser(uploadMsg, null, false);
    }
    
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (progressBar != null) {
	        // A value of 40 shows the bar at 40; a value of 100 or more hides it.
	        if (newProgress >= 100) {
	            progressBar.setVisibility(View.GONE);
	        } else {
	            progressBar.setVisibility(View.VISIBLE);
	            progressBar.setProgress(newProgress);
	        }
        }
    }

	@Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // Only the exact login-check string, and only when the context's simple class name is
        // ActivityWebView, gets the two-button dialog. Every other message goes to the plain alert
        // in the else branch.
        if ("ActivityWebView".equals(context.getClass().getSimpleName()) && context.getResources().getString(R.string.login_check_message).equals(message)) {
        	
        	final View.OnClickListener confirmListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener reaches its dialog only through the clicked view's tag, so this
					// cast relies on that tag holding a PopupDialog.
					PopupDialog dialog = (PopupDialog) v.getTag();
					dialog.dismiss();
					// The JsResult must be answered on every path, because the page's alert() call
					// blocks until it is.
					result.confirm();
					if (context instanceof Activity) {
						Intent intent = new Intent(context, ActivityLogIn.class);
						// NEW_TASK plus a zero-length transition, then finish(), replaces the web
						// screen with the login screen without any animation.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
						((Activity)context).overridePendingTransition(0,0);
						((Activity)context).finish();
					}
				}
			};
        	
        	final View.OnClickListener cancelListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((PopupDialog) v.getTag()).dismiss();
					// The cancel path also confirms rather than cancels the JsResult, then closes
					// the activity.
					result.confirm();
					if (context instanceof Activity) ((Activity)context).finish();
				}
			};
        	
        	DialogRegistry.INSTANCE.showConfirm(context, "", message, confirmListener, cancelListener);
        	
        } else {
        	
        	// When the dialog invokes this ConfirmAction, it confirms the JsResult and releases
        	// the page's alert() call.
        	Function0 onDismissFn = new ConfirmAction(result);
        	BelnovexAlertDialog.INSTANCE.showDialog(context, false, null, "", message, "", "", "", "", "", "", null, null, null, null, null, onDismissFn, null);
        	
        }
        // Returning true stops WebView from showing its own alert for either branch.
        return true;
    }
	
	@SuppressLint("NewApi")
	public void showFileChooser(ValueCallback<Uri> uploadMsg, ValueCallback<Uri[]> uploadMsgArray, boolean allowMultiple) {
		
        // Answering the old callback with null ends that earlier request before a new one is
        // stored.
        if (uploadCallback != null) uploadCallback.onReceiveValue(null);
        uploadCallback = uploadMsg;
        
        if (uploadCallbackArray != null) uploadCallbackArray.onReceiveValue(null);
        uploadCallbackArray = uploadMsgArray;
        
        this.allowMultiple = allowMultiple;
        
        // Below M there are no runtime permissions, so the flag stays true and the picker opens
        // directly.
        boolean hasPermission = true;
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	        hasPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	        // When the permission is missing, it is requested and no picker opens in this call.
	        // Nothing here retries after the grant, so the stored callbacks stay pending.
	        if (!hasPermission && context instanceof Activity) ActivityCompat.requestPermissions((Activity) context, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, 5935);
        }
        
        if (hasPermission) {
	        // GET_CONTENT with CATEGORY_OPENABLE lists only content that can be opened as a
	        // stream, and setType below limits it to images.
	        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
	        intent.addCategory(Intent.CATEGORY_OPENABLE);
	        
	        if (allowMultiple) {
	        	intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
	        }
	        
	        intent.setType("image/*");
	        
	        // With a non-Activity context no picker starts, and the callbacks stored above remain
	        // unanswered.
	        if (context != null && context instanceof Activity) {
	        	((Activity) context).startActivityForResult(Intent.createChooser(intent, "이미지 선택"), 51426);
	        }
        }
    }

}
