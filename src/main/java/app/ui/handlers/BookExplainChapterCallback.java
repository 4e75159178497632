package app.ui.handlers;

import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.util.AppUtils;
import app.util.DialogManager;

import com.belnovex.mobile.ActivityBookExplainList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to the chapter-id lookup of the explanation list's chapter spinner: filters the list by
 * the returned chapter's cid and reloads it from page 1.
 */
public final class BookExplainChapterCallback implements ResponseListener {
    public final ActivityBookExplainList act;

    public BookExplainChapterCallback(ActivityBookExplainList act) {
        this.act = act;
    }

    @Override
    public void OnNetDataComplete(HttpResponse2 response) {
        final ActivityBookExplainList a = act;
        try {
            if (!ResponseHandler2.handleResponse(response, true, true)) return;
            JSONObject json = new JSONObject(response.body);
            String cid = json.getJSONObject("chapter").getString("cid");
            a._request.putParam("cid", cid);
            a._request.putParam("page", "1");
            a.loadNextPage();
        } catch (JSONException e) {
            AppUtils.showApiErrorDialog(DialogManager.INSTANCE.context, null);
        }
    }
}
