/*
 * Holds a RelativeLayout root with two Lottie animation views and four text views, and getRoot
 * returns rootLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;

public final class LottieBinding implements ViewBinding {

    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final LottieAnimationView animationA;

    @NonNull
    public final LottieAnimationView animationB;

    @NonNull
    public final TextView textE;

    @NonNull
    public final TextView textF;

    @NonNull
    public final TextView textG;

    /**
     * The parameters follow the field order. animationA and animationB share a type, as do the
     * four TextViews, so a swap compiles but exchanges the views.
     */
    public LottieBinding(@NonNull RelativeLayout rootLayout,
                        @NonNull TextView titleText, @NonNull LottieAnimationView animationA, @NonNull LottieAnimationView animationB, @NonNull TextView textE, @NonNull TextView textF, @NonNull TextView textG) {
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.animationA = animationA;
        this.animationB = animationB;
        this.textE = textE;
        this.textF = textF;
        this.textG = textG;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootLayout;
    }
}
