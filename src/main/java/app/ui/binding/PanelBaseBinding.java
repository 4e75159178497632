/*
 * Abstract data binding base that exposes a panel layout and a text view and requires subclasses
 * to supply updatePoints.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class PanelBaseBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout panelLayout;

  @NonNull
  public final TextView panelText;

  public PanelBaseBinding(final Object _bindingComponent, final View _root,
      final LinearLayout panelLayout, final TextView panelText) {
    // A local field count of 0 means no observed fields are tracked.
    super(_bindingComponent, _root, 0);
    this.panelLayout = panelLayout;
    this.panelText = panelText;
  }

  public abstract void updatePoints();
}
