/*
 * Reacts to the server's answer after a criticism is saved. On an accepted response it shows a
 * one-message dialog, and when the dialog's callback runs it flags ActivityCriticismDetail for
 * reload and closes the writing screen.
 */
package app.util;

import android.app.Activity;
import android.content.Context;

import kotlin.jvm.functions.Function0;
import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import com.belnovex.mobile.ActivityCriticismDetail;
import com.belnovex.mobile.ActivityCriticismWrite;
import com.belnovex.mobile.R;
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog;

public final class CriticismWriteCallback implements ResponseListener {
   public final Context context;

   /**
    * Only an ActivityCriticismWrite is accepted, so the later cast of context to Activity holds.
    */
   public CriticismWriteCallback(ActivityCriticismWrite activity) {
      this.context = activity;
   }

   @Override
   public final void OnNetDataComplete(HttpResponse2 response) {
      // A rejected response shows no dialog and leaves the screen open.
      if(ResponseHandler2.handleResponse(response, true, true)) {
         BelnovexAlertDialog dialog = BelnovexAlertDialog.INSTANCE;
         Context context = this.context;
         String message = context.getResources().getString(R.string.criticism_edit);
         dialog.showDialog(context, false, null, "", message, "", "", "", "", "", "", null, null, null, null, null, new Function0() {
            @Override
            public final Object invoke() {
               ActivityCriticismDetail.needsReload = true;
               ((Activity)CriticismWriteCallback.this.context).finish();
               return null;
            }
         }, null);
      }

   }
}
