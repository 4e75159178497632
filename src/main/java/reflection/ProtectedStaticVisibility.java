/*
 * Visibility named "protected_static" with the same access rule and normalization as
 * PROTECTED_AND_PACKAGE. It does not override compareTo, so its ordering comes from
 * VisibilityBase.
 */
package reflection;

import descriptors.Descriptor;
import descriptors.Member;
import descriptors.Visibilities;
import descriptors.Visibilities.Context;
import descriptors.VisibilityBase;

public final class ProtectedStaticVisibility extends VisibilityBase {
    public ProtectedStaticVisibility() {
        super("protected_static", true);
    }

    @Override
    public final String displayName() {
        return "protected/*protected static*/";
    }

    @Override
    public final boolean isVisible(Context context, Member what, Descriptor from) {
        // Same package grants access; otherwise the PUBLIC rule decides.
        return Visibility.isVisible(context, what, from);
    }

    @Override
    public final VisibilityBase normalize() {
        return Visibilities.PUBLIC;
    }
}
