/*
 * Vertical layout that inflates the comment option layout through data binding and binds itself as
 * the layout's view model. CommentPopupManager creates it, gives it a CommentOptionListener and
 * adds it over the activity's content view.
 */
package app.popup;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import com.belnovex.mobile.R;

import app.ui.binding.TitleBarBinding;

public final class CommentOptionPopup extends LinearLayout {

  public final Context context;
  public CommentOptionListener listener;
  public TitleBarBinding binding;

  /**
   * Computed once, when the class loads, from the system display density: 240 × 3.0 = 720 px on a
   * density-3 screen.
   */
  public static final int POPUP_WIDTH =
      (int) (240 * Resources.getSystem().getDisplayMetrics().density);

  public CommentOptionPopup(Context context) {
    super(context);
    this.context = context;

    // attachToRoot is false, so the inflated root is added explicitly on the next line.
    binding = (TitleBarBinding) DataBindingUtil.inflate(LayoutInflater.from(context),
        R.layout.popupwindow_comment_option, this, false);
    addView(binding.getRoot());
    binding.setViewModel(this);

    setOrientation(LinearLayout.VERTICAL);
    setLayoutParams(new LayoutParams(POPUP_WIDTH, LayoutParams.WRAP_CONTENT));
  }

  @Override
  public final void onAttachedToWindow() {
    super.onAttachedToWindow();
  }

  public void setContent(String content) {}

  public void setListener(CommentOptionListener listener) {
    this.listener = listener;
  }
}
