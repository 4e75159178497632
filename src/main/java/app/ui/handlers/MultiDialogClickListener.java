/*
 * Shared click listener for several dialogs, chosen by actionType. Cases 0, 1 and the default
 * close the dialog held in the clicked view's tag, cast as PopupDialog, or as DialogAlert in the
 * default case. Case 2 hands the view to FragmentMainBookDetailList.dismissChapterDialogAction.
 */
package app.ui.handlers;

import android.view.View;

import app.adapter.CommentAdapter;
import app.popup.PopupDialog;

import com.belnovex.mobile.ActivityCriticismDetail;
import com.belnovex.mobile.bookdetail.DialogAlert;
import com.belnovex.mobile.bookdetail.FragmentMainBookDetailList;
import com.belnovex.mobile.viewer.ActivityViewerV2;

public class MultiDialogClickListener implements View.OnClickListener {
  public final int actionType;

  public MultiDialogClickListener(int actionType) { this.actionType = actionType; }

  @Override
  public void onClick(View v) {
    switch (actionType) {
      case 0:
        boolean isDetail = ActivityCriticismDetail.needsReload;
        ((PopupDialog)v.getTag()).dismiss();
        break;
      case 1:
        int defaultValue = CommentAdapter.CommentViewHolder.DEFAULT_VALUE;
        ((PopupDialog)v.getTag()).dismiss();
        break;
      case 2:
        FragmentMainBookDetailList.dismissChapterDialogAction(v);
        break;
      // Here the view's tag must be a DialogAlert rather than a PopupDialog.
      default:
        boolean isReload = ActivityViewerV2.reloadOnStart;
        ((DialogAlert)v.getTag()).dismiss();
        break;
    }
  }
}
