/*
 * Holds typed references to the ten controls of an account-connection screen: one button and one
 * switch for each of the apple, facebook, google, kakao and naver entries. A subclass finds the
 * views in the inflated layout and passes them in, and the fields keep those references for the
 * binding's life.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;

public abstract class AccountConnectionBaseBinding extends ViewDataBinding {
    @NonNull
    public final Button appleButton;

    @NonNull
    public final Button facebookButton;

    @NonNull
    public final Button googleButton;

    @NonNull
    public final Button kakaoButton;

    @NonNull
    public final Button naverButton;

    @NonNull
    public final SwitchCompat appleSwitch;

    @NonNull
    public final SwitchCompat facebookSwitch;

    @NonNull
    public final SwitchCompat googleSwitch;

    @NonNull
    public final SwitchCompat kakaoSwitch;

    @NonNull
    public final SwitchCompat naverSwitch;

    /**
     * Takes each provider's button and switch in the fixed order apple, facebook, google, kakao,
     * naver. Two arguments of the same type can be swapped without a compile error, which would
     * wire the wrong control to a field.
     */
    public AccountConnectionBaseBinding(
        Object bindingComponent,
        View v,
        Button apple,
        Button face,
        Button googl,
        Button kakao,
        Button naver,
        SwitchCompat appleSwch,
        SwitchCompat faceSwch,
        SwitchCompat googleSwch,
        SwitchCompat kakaoSwch,
        SwitchCompat naverSwch) {
        // The 0 tells ViewDataBinding that this binding observes no local fields.
        super(bindingComponent, v, 0);
        this.appleButton = apple;
        this.facebookButton = face;
        this.googleButton = googl;
        this.kakaoButton = kakao;
        this.naverButton = naver;
        this.appleSwitch = appleSwch;
        this.facebookSwitch = faceSwch;
        this.googleSwitch = googleSwch;
        this.kakaoSwitch = kakaoSwch;
        this.naverSwitch = naverSwch;
    }
}
