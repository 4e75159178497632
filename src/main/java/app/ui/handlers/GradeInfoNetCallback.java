/*
 * Handles the member grade reply. When the response is accepted, it parses the body into a
 * MemberGrade, stores it on the activity and fills the screen from it.
 */
package app.ui.handlers;

import app.model.MemberGrade;
import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.util.AppUtils;
import app.util.DialogManager;

import com.belnovex.mobile.ActivityGradeInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class GradeInfoNetCallback implements ResponseListener {

    public final ActivityGradeInfo activity;

    public GradeInfoNetCallback(final ActivityGradeInfo activity) {
        this.activity = activity;
    }

    @Override
    public final void OnNetDataComplete(final HttpResponse2 response) {
        final ActivityGradeInfo outer = activity;
        if(ResponseHandler2.handleResponse(response, true, true)) {
            try {
                outer.gradeData = MemberGrade.fromJson(new JSONObject(response.body));
                ActivityGradeInfo.populate(outer);
            } catch(JSONException ex) {
                // A malformed body leaves gradeData unchanged and shows the API error dialog on
                // the dialog manager's context.
                AppUtils.showApiErrorDialog(DialogManager.INSTANCE.context, null);
            }
        }
    }
}
