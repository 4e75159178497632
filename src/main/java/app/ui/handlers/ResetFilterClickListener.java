/*
 * Restores the recommendation filter popup to its defaults and redraws it: favorite off, no
 * chapter count, and all four finish and no-adult options on.
 */
package app.ui.handlers;

import android.view.View;

import java.util.HashMap;

public class ResetFilterClickListener implements View.OnClickListener {
  public final RecommendServicePopup state;

  public ResetFilterClickListener(RecommendServicePopup state) { this.state = state; }

  @Override
  public void onClick(View v) {
    state.favoriteChecked = false;
    state.chapterCount = "";
    // The options map is created on the first reset if the popup has none yet.
    if(state.finishOptions == null) {
      state.finishOptions = new HashMap<>();
    }
    state.finishOptions.put("bool_rso_finish_item_1", true);
    state.finishOptions.put("bool_rso_finish_item_2", true);
    state.finishOptions.put("bool_rso_noadult_item_1", true);
    state.finishOptions.put("bool_rso_noadult_item_2", true);
    state.refreshView();
  }
}
