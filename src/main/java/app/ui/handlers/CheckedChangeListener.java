/*
 * Copies each checked change of a compound button into the favoriteChecked flag of the
 * RecommendServicePopup it was built with.
 */
package app.ui.handlers;

import android.widget.CompoundButton;

public class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
  public final RecommendServicePopup state;

  public CheckedChangeListener(RecommendServicePopup state) { this.state = state; }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    state.favoriteChecked = isChecked;
  }
}
