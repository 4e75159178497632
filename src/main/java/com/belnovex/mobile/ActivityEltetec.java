/*
 * Hosts a third-party offerwall view inside the panel of a data-bound layout and, on each resume,
 * also enqueues a GET request built from the offerwall key and the stored member number. The
 * offerwall is set up again and its view rebuilt on every onResume while a member number is
 * stored. Without one, a dialog offers either to close the screen or to close it and open the
 * login link. onPause records whether a valid token exists, and the next onResume uses that flag
 * to refresh the offerwall once and then clears it. The point callbacks do nothing.
 */
package com.belnovex.mobile;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.loader.app.LoaderManager;

import app.auth2.UserManager;
import app.base.BaseActivity;
import kotlin.jvm.functions.Function0;
import app.net.HttpRequest;
import app.net.ImageLoader;
import app.prefs.PrefsHelper;
import app.prefs.ServerConfig;
import app.ui.binding.PanelBaseBinding;
import app.ui.handlers.EltetecNetCallback;
import app.util.AppUtils;
import app.util.RequestCounter;

import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog;
import com.belnovex.mobile.hybrid.bridges.BelnovexRegisterPageMoveByJoaralink;
import com.eltetec.offerwall.EltetecOfferwall;
import com.eltetec.offerwall.EltetecOfferwallReqCloseListener;
import com.eltetec.offerwall.utils.loader.EltetecOfferwallPointListener;

/**
 * 핀크러스 무료충전소 액티비티
 */
public class ActivityEltetec extends BaseActivity
        implements EltetecOfferwallReqCloseListener, EltetecOfferwallPointListener {

    /**
     * Alias of this activity, set in onCreate before onResume reads it for preferences and the
     * dialog.
     */
    public ActivityEltetec self;

    /**
     * Obtained once in onCreate and reused by every onResume to enqueue the GET request.
     */
    public ImageLoader offerwallManager;
    /**
     * Offerwall type read from preferences on each resume; a stored -1 is replaced by 0 before
     * use.
     */
    public int cpiListType = 0;
    public PanelBaseBinding binding;
    public EltetecOfferwall offerwall;
    /**
     * Written by onPause from the token state, then read and reset to false at the end of
     * onResume.
     */
    public boolean wasLoggedIn = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding's panelLayout is the container that receives the offerwall view in onResume.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_eltetec);
        binding.updatePoints();
        self = this;
        offerwallManager = ImageLoader.obtain(this, LoaderManager.getInstance(this));

        setTitle("딱지 무료충전소");
    }

    @Override
    public final void onPause() {
        super.onPause();
        // This runs before the next onResume, so the flag describes the token state at the moment
        // the screen was left. On the first resume after creation the flag is still its initial
        // false.
        if (UserManager.hasValidToken(this)) {
            wasLoggedIn = true;
        } else {
            wasLoggedIn = false;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        String memberNo = PrefsHelper.getString(this, "str_user_member_no");
        // A stored member number decides between building the offerwall and showing the login
        // dialog; an empty or missing value takes the dialog branch.
        if ( AppUtils.hasText(memberNo) ) {
            cpiListType = PrefsHelper.getInt(this, "str_app_info_cpi_list_type");
            if (cpiListType == -1) cpiListType = 0;
            // init receives the member number read at this resume, so it runs again on every
            // return to the screen.
            offerwall = EltetecOfferwall.getInstance();
            ServerConfig config = ServerConfig.INSTANCE;
            offerwall.init(this, config.getString("eltetec_key"), PrefsHelper.getString(this, "str_user_member_no"));
            // Old views are removed first so that repeated resumes do not stack several offerwall
            // views in the panel.
            binding.panelLayout.removeAllViews();
            // The type is set before the view is requested from the offerwall.
            offerwall.setOfferwallType(cpiListType);
            // The second argument is this activity, which implements the offerwall's close and
            // point listener interfaces.
            View offer = offerwall.getEltetecOfferwallView(this, this);
            binding.panelLayout.addView(offer);

            String p_usrKey = PrefsHelper.getString(self, "str_user_member_no");
            ActivityEltetec t_parent = self;
            String eltetecKey = config.getString("eltetec_key");
            HttpRequest req = new HttpRequest();
            req.method = "GET";
            req.setUrl(t_parent.getResources().getString(R.string.belnovex_eltetec_url));
            req.addParam("pubkey", eltetecKey);
            req.addParam("usrkey", p_usrKey);
            req.addParam("os_flag", "1");
            req.addParam("adv_id", "adid");
            // Request id in the 4000000 range, e.g. counter value 12 gives 4000012; a new counter
            // value is taken on each resume.
            int reqId = 4000000 + RequestCounter.INSTANCE.getNumber();
            EltetecNetCallback callback = new EltetecNetCallback(this);
            // The response is handled by EltetecNetCallback, which holds a reference to this
            // activity.
            offerwallManager.enqueue(reqId, req, callback, false);
        } else {
            // callIt only closes the screen; callLogin also clears wasLoggedIn before closing and
            // opening the login link.
            Function0 callIt = new Function0() {
                @Override
                public Object invoke() {
                    finish();
                    return null;
                }
            };
            Function0 callLogin= new Function0() {
                @Override
                public Object invoke() {
                    wasLoggedIn = false;
                    finish();
                    BelnovexRegisterPageMoveByJoaralink.openJoaralink(BelnovexRegisterPageMoveByJoaralink.LinkType.LOGIN, "", null);
                    return null;
                }
            };
            // The dialog shows the login notice string, and both Function0 objects are passed to
            // it as callbacks.
            BelnovexAlertDialog.INSTANCE.showDialog(
                    self,
                    false,
                    null,
                    "",
                    getResources().getString(R.string.login_notice_not_2),
                    "", "", "", "", "",
                    "",
                    null, null, null, null,
                    callIt, callLogin, null);
        }

        // Runs after either branch; a pause that saw a valid token makes this resume refresh the
        // offerwall once.
        if(wasLoggedIn) {
            offerwall.refreshOfferwall();
            wasLoggedIn = false;
        }
    }

    @Override
    public final void onReqClose() {
        // Finishes the screen only when at least one of the two permissions is not granted; with
        // both granted, the close request is ignored.
        int isLoggedIn1 = ContextCompat.checkSelfPermission(self, Manifest.permission.GET_ACCOUNTS);
        int isLoggedIn2 = ContextCompat.checkSelfPermission(self, Manifest.permission.READ_PHONE_STATE);
        boolean isGranted = (isLoggedIn1 == PackageManager.PERMISSION_GRANTED && isLoggedIn2 == PackageManager.PERMISSION_GRANTED);
        if ( !isGranted ) finish();
    }

    /**
     * Point results are not acted on in this screen.
     */
    @Override
    public final void onResultPoint(int i) {
    }

    @Override
    public final void onReceivePoint(int i) {
    }

    // error 콜백 함수.
    @Override
    public final void onErrorReceivePoint(String s) {
    }

    // error 콜백 함수.
    @Override
    public final void onErrorResultPoint(String s) {
    }
}
