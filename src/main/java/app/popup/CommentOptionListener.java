/*
 * Callback contract for the two report actions offered by the comment options popup.
 */
package app.popup;

import android.view.View;

public interface CommentOptionListener {
  void onReportAnotherClick(View v);

  void onReportUserClick(View v);
}
