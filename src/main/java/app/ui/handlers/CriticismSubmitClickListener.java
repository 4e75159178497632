/*
 * Validates the title and content of the criticism write form and sends it to the criticism API.
 * When the activity already holds a criticism it sends a PUT naming that criticism; otherwise it
 * sends a POST naming the book. Both branches build the same common parameters, add the stored
 * user token when it is valid, and queue the request under a 4000000-offset request number. A
 * separate callback handles each reply. A failed validation shows a dialog with the message
 * instead.
 */
package app.ui.handlers;

import android.view.View;

import androidx.loader.app.LoaderManager;

import app.net.HttpRequest;
import app.net.ImageLoader;
import app.popup.DialogRegistry;
import app.prefs.ApiRequests;
import app.prefs.PrefsHelper;
import app.prefs.ServerConfig;
import app.auth2.UserManager;
import app.util.AppUtils;
import app.util.CriticismWriteCallback;
import app.util.CriticismWriteCallback2;
import app.util.RequestCounter;

import com.belnovex.mobile.ActivityCriticismWrite;

public class CriticismSubmitClickListener implements View.OnClickListener {
  public final ActivityCriticismWrite activity;

  public CriticismSubmitClickListener(ActivityCriticismWrite activity) { this.activity = activity; }

  @Override
  public void onClick(View v) {
    final ActivityCriticismWrite self = activity;
    final boolean isUpdate = self.hasCriticism;
    final RequestCounter counter = RequestCounter.INSTANCE;
    final ServerConfig config = ServerConfig.INSTANCE;
    // Starts as the empty-content message. An empty title overrides it, and a title with content
    // clears it, so an empty errorMsg means the form is valid. For example, title "a" with empty
    // content keeps the content message.
    String errorMsg = "내용을 입력해 주세요.";
    if (isUpdate) {
      if(AppUtils.isEmpty2(self.titleEdit.getText().toString())) {
        errorMsg = "제목을 입력해 주세요.";
      } else if(!AppUtils.isEmpty2(self.contentEdit.getText().toString())) {
        errorMsg = "";
      }
      if(AppUtils.isEmpty2(errorMsg)) {
        String title = self.titleEdit.getText().toString();
        String content = self.contentEdit.getText().toString();
        ActivityCriticismWrite act = self.activity;
        LoaderManager lm = LoaderManager.getInstance(self);
        String criticismId = self.criticism.id;
        HttpRequest req = new HttpRequest();
        req.method = "PUT";
        // Both branches send to the same URL built from the configured api_host and api_criticism
        // values; only the method tells a create from an update.
        req.setUrl(config.getString("api_host").concat(config.getString("api_criticism")));
        req.addAllParams(ApiRequests.buildCommonPairs(act));
        // The token is added only when UserManager reports it valid; otherwise the request carries
        // just the common pairs.
        if (UserManager.hasValidToken(act)) {
          req.addParam("token", PrefsHelper.getString(act, "str_user_token"));
        }
        req.addParam("criticism_id", criticismId);
        req.addParam("title", title);
        req.addParam("content", content);
        req.addParam("ul", "ko");
        int reqCode = counter.getNumber() + 4000000;
        ImageLoader.obtain(act, lm).enqueue(reqCode, req, new CriticismWriteCallback(act), true);
      } else {
        DialogRegistry.INSTANCE.showTagged(self.activity, "", errorMsg, new ErrorDismissListener());
      }
    } else {
      // Same validation as the update branch. Only the method, the id parameter, the callback and
      // the dismiss listener differ.
      if(AppUtils.isEmpty2(self.titleEdit.getText().toString())) {
        errorMsg = "제목을 입력해 주세요.";
      } else if(!AppUtils.isEmpty2(self.contentEdit.getText().toString())) {
        errorMsg = "";
      }
      if(AppUtils.isEmpty2(errorMsg)) {
        String title = self.titleEdit.getText().toString();
        String content = self.contentEdit.getText().toString();
        ActivityCriticismWrite act = self.activity;
        LoaderManager lm = LoaderManager.getInstance(self);
        String bookCode = self.bookCode;
        HttpRequest req = new HttpRequest();
        req.method = "POST";
        req.setUrl(config.getString("api_host").concat(config.getString("api_criticism")));
        req.addAllParams(ApiRequests.buildCommonPairs(act));
        if (UserManager.hasValidToken(act)) {
          req.addParam("token", PrefsHelper.getString(act, "str_user_token"));
        }
        req.addParam("book_code", bookCode);
        req.addParam("title", title);
        req.addParam("content", content);
        req.addParam("ul", "ko");
        int reqCode = counter.getNumber() + 4000000;
        ImageLoader.obtain(act, lm).enqueue(reqCode, req, new CriticismWriteCallback2(act), true);
      } else {
        DialogRegistry.INSTANCE.showTagged(self.activity, "", errorMsg, new DialogDismissListener2());
      }
    }
  }
}
