// Stand-in for AndroidX viewbinding's ViewBinding (not served here): a binding that owns a root view.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
