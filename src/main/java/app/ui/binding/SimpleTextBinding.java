/*
 * Pairs a root LinearLayout with one TextView. The constructor stores both as given, and getRoot
 * returns the LinearLayout for the caller to attach.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class SimpleTextBinding implements ViewBinding {

    @NonNull
    public final LinearLayout root;

    @NonNull
    public final TextView text;

    public SimpleTextBinding(@NonNull LinearLayout root, @NonNull TextView text) {
        this.root = root;
        this.text = text;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.root;
    }
}
