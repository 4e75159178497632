package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base binding for the login form (fragment_main_login): the two input fields, the scroll area that
 * takes outside touches, and the seven text buttons. closeButton is the Apple sign-in text
 * (tview_easy_signup_apple). All are set once at construction.
 */
public abstract class LoginBaseBinding extends ViewDataBinding {
    @NonNull
    public final EditText idInput;

    @NonNull
    public final EditText passwordInput;

    @NonNull
    public final ScrollView touchArea;

    @NonNull
    public final TextView closeButton;

    @NonNull
    public final TextView kakaoLoginButton;

    @NonNull
    public final TextView naverLoginButton;

    @NonNull
    public final TextView loginButton;

    @NonNull
    public final TextView findIdButton;

    @NonNull
    public final TextView findPasswordButton;

    @NonNull
    public final TextView signUpButton;

    /**
     * Arguments come in the order LoginBinding passes them: id, password, scroll area, then apple,
     * kakao, naver, login, find id, find password and sign up.
     */
    public LoginBaseBinding(
        Object bindingComponent,
        View v,
        EditText id,
        EditText pw,
        ScrollView wrap,
        TextView apple,
        TextView kakao,
        TextView naver,
        TextView commit,
        TextView findId,
        TextView findPw,
        TextView signUp) {
        super(bindingComponent, v, 0);
        this.idInput = id;
        this.passwordInput = pw;
        this.touchArea = wrap;
        this.closeButton = apple;
        this.kakaoLoginButton = kakao;
        this.naverLoginButton = naver;
        this.loginButton = commit;
        this.findIdButton = findId;
        this.findPasswordButton = findPw;
        this.signUpButton = signUp;
    }
}
