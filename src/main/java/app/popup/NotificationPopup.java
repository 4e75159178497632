/*
 * Vertical layout, 320dp wide, that inflates the notification layout and shows one line of text
 * through its binding. Constructing it replaces the static NotificationScrollListener instance
 * with a fresh one that points at this view. The new listener is registered for attach-state
 * changes, so each popup starts with its own showing and hiding flags. The popup is hidden again
 * through that listener.
 */
package app.popup;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import com.belnovex.mobile.R;

import app.ui.binding.SingleTextBinding;

public final class NotificationPopup extends LinearLayout {
  /**
   * Computed once from the system density: 320 × 2.0 = 640 px at density 2.
   */
  public static final int popupWidth =
      ((int) (320.0f * Resources.getSystem().getDisplayMetrics().density));
  public final Context context;
  public SingleTextBinding binding;

  public NotificationPopup(Context context) {
    super(context);
    this.context = context;
    binding = (SingleTextBinding) DataBindingUtil.inflate(LayoutInflater.from(context),
        R.layout.popupwindow_notification, this, false);
    addView(binding.getRoot());
    binding.update();
    // Any earlier listener loses its place as the static instance from this point on.
    NotificationScrollListener.instance = new NotificationScrollListener();
    NotificationScrollListener.instance.popupView = this;
    addOnAttachStateChangeListener(NotificationScrollListener.instance);
    setOrientation(LinearLayout.VERTICAL);
    setLayoutParams(new LayoutParams(popupWidth, LayoutParams.WRAP_CONTENT));
  }

  @Override
  public final void onAttachedToWindow() {
    super.onAttachedToWindow();
  }

  public void setContent(String content) {
    binding.contentView.setText(content);
  }
}
