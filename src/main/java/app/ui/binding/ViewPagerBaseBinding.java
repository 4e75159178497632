/*
 * Abstract data binding base exposing a looping pager, a page indicator and a text view as final
 * fields, which subclasses such as BannerBinding fill through this constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.belnovex.mobile.cu.CULoopingViewPager;
import com.rd.PageIndicatorView;

public abstract class ViewPagerBaseBinding extends ViewDataBinding {
  @NonNull
  public final CULoopingViewPager viewPager;

  @NonNull
  public final PageIndicatorView pageIndicator;

  @NonNull
  public final TextView indicatorText;

  public ViewPagerBaseBinding(final Object _bindingComponent, final View _root,
      final CULoopingViewPager viewPager, final PageIndicatorView pageIndicator, final TextView indicatorText) {
    // The 0 tells ViewDataBinding there are no observed fields to track.
    super(_bindingComponent, _root, 0);
    this.viewPager = viewPager;
    this.pageIndicator = pageIndicator;
    this.indicatorText = indicatorText;
  }
}
