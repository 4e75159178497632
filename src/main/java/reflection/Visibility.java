/*
 * Holds three extra visibilities, PACKAGE, PROTECTED_STATIC and PROTECTED_AND_PACKAGE, and the
 * package test they share. Both protected kinds grant access through isVisible, which tries
 * isSamePackage first and then falls back to the PUBLIC rule. PACKAGE grants access by
 * isSamePackage alone.
 */
package reflection;

import resolution.ResolutionUtils;
import naming.PostEvent;
import descriptors.Descriptor;
import descriptors.FunctionMember;
import descriptors.Member;
import descriptors.PackageFragment;
import descriptors.Visibilities;
import descriptors.Visibilities.Context;
import descriptors.VisibilityBase;

public final class Visibility {

    public static final VisibilityBase PACKAGE = new VisibilityBase("package", false) {
        @Override
        public final Integer compareTo(VisibilityBase other) {
            // Unlike PROTECTED_AND_PACKAGE, this treats PRIVATE like any other non-public
            // visibility and returns -1 for it.
            if (this == other) {
                return 0;
            }
            if (Visibilities.isPublic(other)) {
                return 1;
            }
            return -1;
        }

        @Override
        public final String displayName() {
            return "public/*package*/";
        }

        @Override
        public final boolean isVisible(Context context, Member what, Descriptor from) {
            return Visibility.isSamePackage(what, from);
        }

        @Override
        public final VisibilityBase normalize() {
            return Visibilities.PUBLIC;
        }
    };
    public static final ProtectedStaticVisibility PROTECTED_STATIC = new ProtectedStaticVisibility();
    public static final ProtectedAndPackageVisibility PROTECTED_AND_PACKAGE = new ProtectedAndPackageVisibility();

    public static boolean isVisible(Context context, Member what, Descriptor from) {
        PostEvent defaultEvent = ResolutionUtils.DEFAULT;
        // For a FunctionMember the package is taken from its resolved owner, not from the member
        // itself.
        if (isSamePackage(what instanceof FunctionMember ? ResolutionUtils.resolveOwner((FunctionMember) what) : what, from)) {
            return true;
        }
        return Visibilities.PUBLIC.isVisible(context, what, from);
    }

    public static boolean isSamePackage(Descriptor first, Descriptor second) {
        PackageFragment f1 = ResolutionUtils.findAncestor(first, PackageFragment.class, false);
        PackageFragment f2 = ResolutionUtils.findAncestor(second, PackageFragment.class, false);
        // False if either side has no PackageFragment ancestor; otherwise the two fragments'
        // FqNames must be equal.
        return f2 != null && f1 != null && f1.fqName().equals(f2.fqName());
    }
}
