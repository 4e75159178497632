/*
 * Sends a recommend vote for the criticism shown by the detail activity: it builds a POST to the
 * configured host plus the recommend path, adds the common parameters, the token when valid, the
 * criticism id and ul=ko, then enqueues it with CriticismRecommendCallback.
 */
package app.ui.handlers;

import android.view.View;

import app.auth2.UserManager;
import app.net.HttpRequest;
import app.prefs.ApiRequests;
import app.prefs.PrefsHelper;
import app.prefs.ServerConfig;
import app.util.RequestCounter;

import com.belnovex.mobile.ActivityCriticismDetail;

/**
 * Criticism vote button — POSTs to {@code api_criticism_recommend}
 * with the criticism id + auth token.
 */
public final class CriticismRecommendClickListener implements View.OnClickListener {
    public CriticismRecommendClickListener(ActivityCriticismDetail activity) { this.detail = activity; }
    public final ActivityCriticismDetail detail;

    @Override
    public void onClick(View v) {
        ActivityCriticismDetail a = detail;
        String voteId = a.criticismId;
        int counter = RequestCounter.INSTANCE.getNumber() + 4000000;
        HttpRequest req = new HttpRequest();
        req.method = "POST";
        ServerConfig cfg = ServerConfig.INSTANCE;
        req.setUrl(cfg.getString("api_host").concat(cfg.getString("api_criticism_recommend")));
        req.addAllParams(ApiRequests.buildCommonPairs(a));
        // Without a valid token the request still goes out, just with no token parameter.
        if (UserManager.hasValidToken(a)) {
            req.addParam("token", PrefsHelper.getString(a, "str_user_token"));
        }
        req.addParam("criticism_id", voteId);
        req.addParam("ul", "ko");
        CriticismRecommendCallback cb = new CriticismRecommendCallback(a);
        a.getNetManager().enqueue(counter, req, cb, true);
    }
}
