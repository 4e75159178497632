/*
 * Base screen for the app's activities: it records the current lifecycle stage, registers each
 * screen with DialogManager, and wires the toolbar whenever a layout is set. On create it stores
 * whether a valid user token exists, and each onResume compares that with the current token to
 * notify a LoginStateListener. When setToken(true) was called, onResume either sends the user to
 * the inspection screen or, if the stored token date is missing or old, sends a membership check
 * request. finish() unregisters the screen, can relaunch HybridActivity for scheme launches, and
 * picks the exit animation from the toolbar tag.
 */
package app.base;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;

import app.analytics.NotificationHelper;
import app.auth2.ResponseCheckCallback;
import app.auth2.UserManager;
import app.net.HttpRequest;
import app.net.ImageLoader;
import app.popup.DialogRegistry;
import app.prefs.ApiRequests;
import app.prefs.PrefsHelper;
import app.prefs.ServerConfig;
import app.util.AppUtils;
import app.util.DialogManager;
import app.util.RequestCounter;

import com.belnovex.mobile.ActivityHome;
import com.belnovex.mobile.ActivitySurveillanceTest;
import com.belnovex.mobile.R;
import com.belnovex.mobile.hybrid.HybridActivity;

public class BaseActivity extends AppCompatActivity {

    public interface LoginStateListener { void onChangeLoginState(Boolean isLogin); }

    private LoginStateListener loginStateListener;
    /**
     * Holds one of the ACTIVITY_STATUS_VALUE_* constants; each lifecycle callback sets it before
     * calling super, so getActivityStatus() already reports the new stage while the superclass
     * runs.
     */
    private int mActivityStatus = ACTIVITY_STATUS_VALUE_IDLE;
    private ImageLoader mNetManager;
    private Toolbar mToolBar;
    /**
     * Set only through setToken(); while false, onResume skips the inspection redirect and the
     * membership check.
     */
    private Boolean isToken = false;
    private String mScreenViewName = "";
    /**
     * Token validity seen at the last check; onResume compares it with UserManager.hasValidToken
     * to detect a login or logout made elsewhere.
     */
    private Boolean isLogin = false;

    public static final int ACTIVITY_STATUS_VALUE_IDLE = 0;
    public static final int ACTIVITY_STATUS_VALUE_CREATE = 1;
    public static final int ACTIVITY_STATUS_VALUE_START = 2;
    public static final int ACTIVITY_STATUS_VALUE_RESUME = 3;
    public static final int ACTIVITY_STATUS_VALUE_PAUSE = 4;
    public static final int ACTIVITY_STATUS_VALUE_STOP = 5;
    public static final int ACTIVITY_STATUS_VALUE_DESTROY = 6;
    public static final int ACTIVITY_STATUS_VALUE_FINISH = 7;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setActivityStatus(ACTIVITY_STATUS_VALUE_CREATE);
        super.onCreate(savedInstanceState);

        // A subclass that implements LoginStateListener becomes its own listener; no other setter
        // for the listener exists here.
        if (this instanceof LoginStateListener) {
            this.loginStateListener = (LoginStateListener) this;
        }
        isLogin = UserManager.hasValidToken(this);
        DialogManager.INSTANCE.registerActivity(this);
        // Created eagerly here; getNetManager() rebuilds it lazily if it is ever null.
        mNetManager = new ImageLoader(this, LoaderManager.getInstance(this));

    }

    /**
     * Targets the first child of android.R.id.content, which is the layout passed to
     * setContentView; any exception is logged and swallowed so a layout problem cannot break
     * onResume.
     */
    private void applyFitsSystemWindowsToRoot() {
        try {
            // 실제 화면 콘텐츠를 담고 있는 루트 뷰 찾기
            View contentView = findViewById(android.R.id.content);
            if (contentView instanceof ViewGroup) {
                ViewGroup contentParent = (ViewGroup) contentView;
                // 콘텐츠 루트 뷰(실제 앱의 루트 레이아웃)에 fitsSystemWindows 적용
                View realRootView = contentParent.getChildAt(0);
                if (realRootView != null) {
                    realRootView.setFitsSystemWindows(true);
                    Log.d("BaseActivity", "✅ Applied fitsSystemWindows to actual root view: " + realRootView.getClass().getSimpleName());
                } else {
                    Log.w("BaseActivity", "⚠️ No child views found in content");
                }
            }
        } catch (Exception e) {
            Log.e("BaseActivity", "❌ Failed to apply fitsSystemWindows", e);
        }
    }

    private void processPushIntent() {
        NotificationHelper.handleIntent(this, getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onStart() {
        setActivityStatus(ACTIVITY_STATUS_VALUE_START);
        super.onStart();
    }

    @Override
    public void onResume() {
        setActivityStatus(ACTIVITY_STATUS_VALUE_RESUME);
        super.onResume();

        // 추가로 fitsSystemWindows 설정 강제 적용 (모든 버전용)
        applyFitsSystemWindowsToRoot();

        // The listener fires only on change: e.g. false at create, the user logs in on another
        // screen, and on return hasValidToken gives true, so isLogin becomes true and
        // onChangeLoginState(true) is called once.
        if(isLogin != UserManager.hasValidToken(this)){
            isLogin = UserManager.hasValidToken(this);
            if(loginStateListener != null){
                loginStateListener.onChangeLoginState(isLogin);
            }
        }

        // Reattached on every resume so DialogManager works with whichever screen is in front.
        DialogManager.INSTANCE.attachContext(this);

        if(isToken) {
            LoaderManager mgr = LoaderManager.getInstance(this);
            // A non-empty inspection URL preference sends the user to ActivitySurveillanceTest and
            // closes this screen; the membership check is then skipped.
            if (AppUtils.hasText(PrefsHelper.getString(this,"str_app_info_inspect_url"))){
                startActivity(new Intent(this, ActivitySurveillanceTest.class));
                finish();
            } else {
                if(UserManager.hasValidToken(this)){
                    if (AppUtils.isNetworkConnected(this)){
                        String strUserTokenDate = PrefsHelper.getString(this,"str_user_token_date");
                        String strNowDate = AppUtils.getNowDateTime();

                        // Recheck membership when the stored token date is missing or too old
                        boolean membershipStatusChecker = true;
                        // The check runs if either date string is empty or getTimeDifference in
                        // mode 2 reports 90 or more; e.g. a missing str_user_token_date always
                        // forces the request.
                        if(AppUtils.isEmpty2(strUserTokenDate) || AppUtils.isEmpty2(strNowDate) ||
                                AppUtils.getTimeDifference(2, strUserTokenDate, strNowDate) >= 90)
                            membershipStatusChecker = true;
                        else
                            membershipStatusChecker = false;

                        if(membershipStatusChecker) {
                            final ImageLoader imageLoader = ImageLoader.obtain(this, mgr);
                            final HttpRequest ir = new HttpRequest();
                            ir.method = "GET";
                            ir.setUrl(ServerConfig.INSTANCE.getString("api_host") + ServerConfig.INSTANCE.getString("api_member_check"));
                            ir.addAllParams(ApiRequests.buildCommonPairs(this));

                            if(UserManager.hasValidToken(this)){
                                ir.addParam("token", PrefsHelper.getString(this,"str_user_token"));
                            }

                            // Request ids start at 3000000, so a counter value of 5 gives id
                            // 3000005.
                            int reqId = 3000000 + RequestCounter.INSTANCE.getNumber();

                            // The reply is handled by ResponseCheckCallback, not by this activity.
                            imageLoader.enqueue(reqId, ir, new ResponseCheckCallback(), false);
                        }
                    }
                }
            }
        }


    }

    @Override
    public void onPause() {
        setActivityStatus(ACTIVITY_STATUS_VALUE_PAUSE);
        // Dialogs are dismissed before super.onPause so none remain showing over a screen that is
        // no longer in front.
        DialogManager.dismissAllDialogs();
        super.onPause();
    }

    @Override
    public void onStop() {
        setActivityStatus(ACTIVITY_STATUS_VALUE_STOP);
        super.onStop();
    }

    @Override
    public void finish() {
        setActivityStatus(ACTIVITY_STATUS_VALUE_FINISH);

        // Unregistering first means getActivityCount() below no longer counts this screen, so 0
        // means it was the last one.
        DialogManager.INSTANCE.unregisterActivity(this);

        // Reopen HybridActivity when the last screen of a scheme launch closes
        if(!(this instanceof ActivityHome) && DialogManager.INSTANCE.getActivityCount() == 0){
            Bundle bundle = getIntent().getExtras();

            // HybridActivity is relaunched only when the extras carry info_scheme_host and do not
            // carry need_parent_status; the flags clear the task so HybridActivity becomes its new
            // root.
            if (bundle != null                                      &&
                    bundle.containsKey("info_scheme_host")      &&
                    !bundle.containsKey("need_parent_status")   &&
                    !bundle.containsKey("need_parent_status")   ) {
                Intent i = new Intent(this, HybridActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        }

        super.finish();
        // The transition is set after super.finish(): toolbar tags "popup" and "main" close with
        // no animation, any other tag slides out, and a screen without a toolbar keeps the
        // default.
        if (mToolBar != null) {

            if (mToolBar.getTag().equals("popup") || mToolBar.getTag().equals("main"))
                overridePendingTransition(0, 0);
            else
                overridePendingTransition(R.anim.ani_rightin, R.anim.ani_rightout);
        }

    }

    @Override
    public void onDestroy() {
        setActivityStatus(ACTIVITY_STATUS_VALUE_DESTROY);
        // Dropping the listener reference and dismissing this screen's registered dialogs before
        // super.onDestroy keeps them from outliving the activity.
        loginStateListener = null;
        DialogRegistry.INSTANCE.dismissFor(this);
        super.onDestroy();
    }

    private void setActivityStatus(int state) {
        this.mActivityStatus = state;
    }

    public int getActivityStatus() {
        return mActivityStatus;
    }

    public ImageLoader getNetManager() {
        if (mNetManager == null)
            mNetManager = new ImageLoader(this, LoaderManager.getInstance(this));
        return mNetManager;
    }

    /**
     * Every setContentView overload calls setupActionBar after the layout is set, so the toolbar
     * lookup can find views from the new layout.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setupActionBar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setupActionBar();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        setupActionBar();
    }

    public Toolbar getToolbar() {
        return this.mToolBar;
    }

    /**
     * A layout with R.id.toolbar must give it a tag, since the tag is compared directly; "sub"
     * tints the left icon and makes the left button close the screen, "popup" makes the right
     * button close it, and other tags only set the support action bar.
     */
    public void setupActionBar() {
        mToolBar = findViewById(R.id.toolbar);
        if (mToolBar != null) {
            setSupportActionBar(mToolBar);

            if (mToolBar.getTag().equals("sub")) {
                ImageView iview = findViewById(R.id.iview_top_menu_left);
                iview.setColorFilter(ContextCompat.getColor(getBaseContext(), R.color.ddd_primary_90));
                findViewById(R.id.llayout_top_menu_left_button)
                        .setOnClickListener(v -> finish());

            } else if (mToolBar.getTag().equals("popup")) {
                findViewById(R.id.llayout_top_menu_right_sub_button)
                        .setOnClickListener(v -> finish());
            }
        }
    }

    public void setToken(Boolean setter) {
        isToken = setter;
    }

    public void setScreenViewName(String screenViewName) {
        mScreenViewName = screenViewName;
    }

    /**
     * Takes a String, so it is picked over Activity.setTitle(CharSequence) for String arguments;
     * an empty title hides the text and shows the title image, and it does nothing if either view
     * is absent.
     */
    public void setTitle(final String title) {
        final TextView textView = (TextView) findViewById(R.id.tview_top_menu_title);
        final ImageView imageView = (ImageView) findViewById(R.id.iview_top_menu_title);
        if (textView == null || imageView == null)
            return;

        if (AppUtils.isEmpty2(title)) {
            textView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        }
        else {
            imageView.setVisibility(View.GONE);
            textView.setText(title);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Behaves exactly like setTitle(String), using the same two title views.
     */
    public void setItemshopTitle(final String title) {
        final TextView textView = (TextView) findViewById(R.id.tview_top_menu_title);
        final ImageView imageView = (ImageView) findViewById(R.id.iview_top_menu_title);
        if (textView == null || imageView == null)
            return;

        if (AppUtils.isEmpty2(title)) {
            textView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        }
        else {
            imageView.setVisibility(View.GONE);
            textView.setText(title);
            textView.setVisibility(View.VISIBLE);
        }
    }
}
