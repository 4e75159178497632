/*
 * Visibility named "protected_and_package" that grants access by the shared rule in
 * Visibility.isVisible and normalizes to PUBLIC.
 */
package reflection;

import descriptors.Descriptor;
import descriptors.Member;
import descriptors.Visibilities;
import descriptors.Visibilities.Context;
import descriptors.VisibilityBase;

public final class ProtectedAndPackageVisibility extends VisibilityBase {
    public ProtectedAndPackageVisibility() {
        super("protected_and_package", true);
    }

    @Override
    public final Integer compareTo(VisibilityBase other) {
        // The same instance gives 0, PRIVATE gives null, any public visibility gives 1, and
        // everything else gives -1.
        if (this == other) {
            return 0;
        }
        if (other == Visibilities.PRIVATE) {
            return null;
        }
        if (Visibilities.isPublic(other)) {
            return 1;
        }
        return -1;
    }

    @Override
    public final String displayName() {
        return "protected/*protected and package*/";
    }

    @Override
    public final boolean isVisible(Context context, Member what, Descriptor from) {
        return Visibility.isVisible(context, what, from);
    }

    @Override
    public final VisibilityBase normalize() {
        return Visibilities.PUBLIC;
    }
}
