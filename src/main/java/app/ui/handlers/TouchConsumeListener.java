/*
 * Reports every touch as handled, so the view consumes all its touch events.
 */
package app.ui.handlers;

import android.view.MotionEvent;
import android.view.View;

public class TouchConsumeListener implements View.OnTouchListener {
  @Override
  public boolean onTouch(View v, MotionEvent event) {
    return true;
  }
}
