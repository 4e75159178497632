/*
 * Confirms deletion of a criticism from a popup and dismisses the PopupDialog kept in the view
 * tag. It then posts criticism_id to the api_criticism_delete endpoint with the common parameters
 * and, when one is valid, the user token. CriticismDeleteCallback receives the reply and closes
 * the screen on success.
 */
package app.ui.handlers;

import android.view.View;

import com.belnovex.mobile.ActivityCriticismDetail;

import app.net.HttpRequest;
import app.popup.PopupDialog;
import app.prefs.ApiRequests;
import app.prefs.PrefsHelper;
import app.prefs.ServerConfig;
import app.auth2.UserManager;
import app.util.RequestCounter;

public final class CriticismDeleteListener implements View.OnClickListener {
    public final ActivityCriticismDetail activity;
    public final String criticismId;

    public CriticismDeleteListener(ActivityCriticismDetail activity, String criticismId) {
        this.activity = activity;
        this.criticismId = criticismId;
    }

    @Override public final void onClick(View view) {
        ((PopupDialog) view.getTag()).dismiss();

        ActivityCriticismDetail v = this.activity;
        // The request id is the counter value plus 4000000; for example, 21 becomes 4000021.
        int requestId = RequestCounter.INSTANCE.getNumber() + 4000000;
        HttpRequest request = new HttpRequest();
        request.method = "POST";
        ServerConfig config = ServerConfig.INSTANCE;
        request.setUrl(config.getString("api_host").concat(config.getString("api_criticism_delete")));
        request.addAllParams(ApiRequests.buildCommonPairs(v));
        // The token is sent only when UserManager finds a valid one stored; otherwise only the
        // common pairs and the criticism fields go out.
        if (UserManager.hasValidToken(v)) {
            request.addParam("token", PrefsHelper.getString(v, "str_user_token"));
        }
        request.addParam("criticism_id", criticismId);
        request.addParam("ul", "ko");
        CriticismDeleteCallback criticismDeleteCallback = new CriticismDeleteCallback(v);
        v.getNetManager().enqueue(requestId, request, criticismDeleteCallback, true);
    }
}
