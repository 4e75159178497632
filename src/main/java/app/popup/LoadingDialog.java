/*
 * Non-cancelable transparent dialog that shows the progress layout. An optional frame animation
 * starts whenever the window gains focus, and it is stopped and rewound after dismiss.
 */
package app.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;

import com.belnovex.mobile.R;

public final class LoadingDialog extends Dialog {
  public AnimationDrawable animation;
  public Context context ;
  public final Handler handler;
  public final LoadingDialogDismissTask dismissTask;

  public LoadingDialog(Context context) {
    super(context, R.style.CULoadingProgressTransparentTheme);
    this.context = null;
    animation = null;
    this.context = context;
    setContentView(R.layout.ddd_belnovex_progress_dialog);
    handler = new Handler();
    dismissTask = new LoadingDialogDismissTask();
    // The back key and outside touches cannot close it, so callers must call dismiss().
    setCancelable(false);
  }

  @Override
  public final void dismiss() {
    if (animation != null) {
      // Stopping is posted, so it runs on the creating thread's looper after super.dismiss() has
      // returned.
      handler.post(dismissTask);
    }
    super.dismiss();
  }

  @Override
  public final void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    if (hasFocus && animation != null) {
      animation.start();
    }
  }

  private final class LoadingDialogDismissTask implements Runnable {
    @Override
    public final void run() {
      animation.stop();
      // Resets the animation to its first frame, then drops the reference so later focus changes
      // no longer restart it.
      animation.selectDrawable(0);
      animation = null;
    }
  }
}
