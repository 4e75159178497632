/*
 * Handles the answer to an inquiry submission. On an accepted response it shows a notice dialog,
 * and when the dialog's callback runs on an ActivityInquiry it switches that screen to tab index
 * 1.
 */
package app.util;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.functions.Function0;
import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import com.google.android.material.tabs.TabLayout;
import com.belnovex.mobile.ActivityInquiry;
import com.belnovex.mobile.R;
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog;

public final class InquirySendCallback implements ResponseListener {
   public final Context context;

   public InquirySendCallback(FragmentActivity activity) {
      this.context = activity;
   }

   @Override
   public final void OnNetDataComplete(HttpResponse2 response) {
      if(ResponseHandler2.handleResponse(response, true, true)) {
         BelnovexAlertDialog dialog = BelnovexAlertDialog.INSTANCE;
         Context context = this.context;
         String message = context.getResources().getString(R.string.inquirysend_notice_send);
         dialog.showDialog(context, false, null, "", message, "", "", "", "", "", "", null, null, null, null, null, new Function0() {
            @Override
            public final Object invoke() {
               // Any other FragmentActivity just gets the notice with no tab change, and a
               // rejected response shows nothing.
               if(InquirySendCallback.this.context instanceof ActivityInquiry) {
                  ActivityInquiry inquiry = (ActivityInquiry)InquirySendCallback.this.context;
                  // mainTabIndex is set even when the tab layout is absent, so the screen records
                  // tab 1 whether or not the tab can be selected now.
                  inquiry.mainTabIndex = 1;
                  TabLayout tabLayout = inquiry.tabLayout;
                  // Checks that tab index 1 exists before selecting it, because mainTabIndex was
                  // just set to 1.
                  if(tabLayout != null && tabLayout.getTabAt(1) != null) {
                     inquiry.tabLayout.getTabAt(inquiry.mainTabIndex).select();
                  }
               }

               return null;
            }
         }, null);
      }

   }
}
