/*
 * Lazily created singleton that toggles the comment options popup. show() either builds a
 * CommentOptionPopup, adds it to the activity content view and defers positioning to a pre-draw
 * listener, or removes the popup that already exists. Any scroll event it receives also removes
 * the popup. Removal fires the detach callback, which clears popupView so the next show() builds a
 * fresh one. While the entry animation runs, showing blocks creation of a second popup.
 */
package app.popup;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public final class CommentPopupManager extends RecyclerView.OnScrollListener implements
    View.OnAttachStateChangeListener {
  public static CommentPopupManager instance;

  public CommentOptionPopup popupView;
  public boolean showing = false;

  public static CommentPopupManager getInstance() {
    if (instance == null) {
      instance = new CommentPopupManager();
    }
    return instance;
  }

  public final void show(View view, CommentOptionListener listener) {
    if (popupView == null) {
      if (showing) {
        return;
      }
      showing = true;
      popupView = new CommentOptionPopup(view.getContext());
      popupView.addOnAttachStateChangeListener(this);
      popupView.setListener(listener);
      ((ViewGroup) view.getRootView().findViewById(android.R.id.content)).addView(
          popupView);
      // Positioning waits for the pre-draw pass because the popup's width and height are still
      // zero before measurement.
      popupView.getViewTreeObserver().addOnPreDrawListener(new CommentPopupPreDrawListener(this, view));
      return;
    }
    CommentOptionPopup wrapper = popupView;
    if (wrapper != null) {
      ((ViewGroup) wrapper.getParent()).removeView(wrapper);
    }
  }

  @Override
  public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    CommentOptionPopup wrapper = popupView;
    if (wrapper != null && wrapper != null) {
      ((ViewGroup) wrapper.getParent()).removeView(wrapper);
    }
  }

  @Override
  public final void onViewAttachedToWindow(View view) {
  }

  @Override
  public final void onViewDetachedFromWindow(View view) {
    CommentOptionPopup wrapper = popupView;
    if (wrapper == null) {
      return;
    }
    popupView = null;
  }
}
