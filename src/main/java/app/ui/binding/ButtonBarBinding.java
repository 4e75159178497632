/*
 * Holds a LinearLayout root with two buttons and three text views, and getRoot returns the root.
 * The constructor takes textD, textE, textF in that order, while the fields are declared with
 * textF before textE.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ButtonBarBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final Button buttonB;

    @NonNull
    public final Button buttonC;

    @NonNull
    public final TextView textD;

    @NonNull
    public final TextView textF;

    @NonNull
    public final TextView textE;

    /**
     * Three parameters share the TextView type, so swapping two of them compiles but silently
     * binds the wrong views.
     */
    public ButtonBarBinding(@NonNull LinearLayout rootLayout,
                           @NonNull Button buttonB, @NonNull Button buttonC, @NonNull TextView textD, @NonNull TextView textE, @NonNull TextView textF) {
        this.rootLayout = rootLayout;
        this.buttonB = buttonB;
        this.buttonC = buttonC;
        this.textD = textD;
        this.textF = textF;
        this.textE = textE;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootLayout;
    }
}
