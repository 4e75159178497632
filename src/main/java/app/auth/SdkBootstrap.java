/*
 * One class serves three library callbacks, each delegating at once: tab setup goes to
 * ReaderGuideView, component creation goes to the transport registrar's first factory, and a
 * successful feature check enables event deactivation. Static methods map login-behaviour names to
 * codes 1 to 6 and back, and answer yes/no questions about a code. Every code outside 1 to 6
 * throws a NullPointerException. The rest are one-line pass-through helpers with no shared state.
 */
package app.auth;

import com.google.android.gms.measurement.internal.zzfy;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.datatransport.TransportRegistrar;
import com.belnovex.mobile.ddd.presentation.view.webnovel.ReaderGuideView;

public final class SdkBootstrap
        implements com.google.firebase.components.ComponentFactory, com.facebook.internal.FeatureManager.Callback, com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy {

    @Override  // com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy
    public final void onConfigureTab(TabLayout.Tab tab, int position) {
        // Tab setup is delegated entirely. position is the index TabLayoutMediator is configuring.
        ReaderGuideView.disableTabClick(tab, position);
    }

    @Override  // com.google.firebase.components.ComponentFactory
    public final Object create(com.google.firebase.components.ComponentContainer container) {
        // A new registrar is built on each call, and only the first component it declares is used.
        // The result therefore depends on the order of that list.
        return new TransportRegistrar().getComponents().get(0).getFactory().create(container);
    }

    /**
     * Does nothing when z is false.
     */
    @Override  // com.facebook.internal.FeatureManager.Callback
    public final void onCompleted(boolean z) {
        if (z) {
            // facebook-core's event-deactivation rules are loaded from the fetched app settings;
            // the manager shields its own throwables.
            com.facebook.appevents.eventdeactivation.EventDeactivationManager.enable();
        }
    }

    /**
     * Codes follow the order checked, from NATIVE_WITH_FALLBACK as 1 to DEVICE_AUTH as 6. Matching
     * is exact and case-sensitive, and unknown names throw IllegalArgumentException.
     */
    public static int parseLoginBehavior(String stringValue) {
        if (stringValue == null) {
            throw new NullPointerException("Name is null");
        }
        if (stringValue.equals("NATIVE_WITH_FALLBACK")) {
            return 1;
        } else if (stringValue.equals("NATIVE_ONLY")) {
            return 2;
        } else if (stringValue.equals("KATANA_ONLY")) {
            return 3;
        } else if (stringValue.equals("WEB_ONLY")) {
            return 4;
        } else if (stringValue.equals("DIALOG_ONLY")) {
            return 5;
        } else if (stringValue.equals("DEVICE_AUTH")) {
            return 6;
        } else {
            throw new IllegalArgumentException("No enum constant com.facebook.login.LoginBehavior.".concat(stringValue));
        }
    }

    /**
     * This is the inverse of parseLoginBehavior. Codes outside 1 to 6 throw a
     * NullPointerException, as every predicate below does.
     */
    public static String loginBehaviorName(int value) {
        switch (value) {
            case 1:
                return "NATIVE_WITH_FALLBACK";
            case 2:
                return "NATIVE_ONLY";
            case 3:
                return "KATANA_ONLY";
            case 4:
                return "WEB_ONLY";
            case 5:
                return "DIALOG_ONLY";
            case 6:
                return "DEVICE_AUTH";
            default:
                throw null;
        }
    }

    /**
     * True for codes 1, 2, 3 and 5. WEB_ONLY (4) and DEVICE_AUTH (6) give false.
     */
    public static boolean allowsKatanaFlow(int value) {
        switch (value) {
            case 1:
            case 2:
            case 3:
            case 5:
                return true;
            case 4:
            case 6:
                return false;
            default:
                throw null;
        }
    }

    /**
     * True for 1, 4 and 5: NATIVE_WITH_FALLBACK, WEB_ONLY and DIALOG_ONLY.
     */
    public static boolean allowsSystemBrowser(int value) {
        switch (value) {
            case 1:
            case 4:
            case 5:
                return true;
            case 2:
            case 3:
            case 6:
                return false;
            default:
                throw null;
        }
    }

    /**
     * True for 1, 2 and 5. KATANA_ONLY, WEB_ONLY and DEVICE_AUTH give false.
     */
    public static boolean isNativeOrWebFlow(int value) {
        switch (value) {
            case 1:
            case 2:
            case 5:
                return true;
            case 3:
            case 4:
            case 6:
                return false;
            default:
                throw null;
        }
    }

    /**
     * True for codes 1 and 2 only.
     */
    public static boolean isWebOrDialogFlow(int value) {
        switch (value) {
            case 1:
            case 2:
                return true;
            case 3:
            case 4:
            case 5:
            case 6:
                return false;
            default:
                throw null;
        }
    }

    /**
     * This has the same true set as allowsSystemBrowser (1, 4 and 5), so changing one table does
     * not change the other.
     */
    public static boolean isFallbackAllowed(int value) {
        switch (value) {
            case 1:
            case 4:
            case 5:
                return true;
            case 2:
            case 3:
            case 6:
                return false;
            default:
                throw null;
        }
    }

    /**
     * Only DEVICE_AUTH (6) gives true.
     */
    public static boolean isDeviceAuthOnly(int value) {
        switch (value) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                return false;
            case 6:
                return true;
            default:
                throw null;
        }
    }

    public static void rejectNonNull(Object o2) {
        // Only null passes. Any non-null argument throws ClassCastException, whatever its type.
        if (o2 != null) {
            throw new ClassCastException();
        }
    }

    /**
     * Only codes 1 and 2 have names. Any other code throws a NullPointerException.
     */
    public static String gameActionName(int value) {
        switch (value) {
            case 1:
                return "context_choose";
            case 2:
                return "join_tournament";
            default:
                throw null;
        }
    }

    public static void acceptConsumer(androidx.core.util.Consumer<com.android.billingclient.api.BillingResult> consumer, com.android.billingclient.api.BillingResult billingResult) {
        consumer.accept(billingResult);
    }

    public static void logWarning(final zzfy measurement, String message) {
        measurement.zzay().zzj().zza(message);
    }

    public static int lengthPlusOffset(final String s, int offset) {
        // String.valueOf turns null into "null", so a null s counts as length 4:
        // lengthPlusOffset(null, 2) is 6.
        return String.valueOf(s).length() + offset;
    }

    /**
     * This mutates sb like appendAndBuild: a builder holding "id=" with 42L and ";" returns
     * "id=42;".
     */
    public static String appendLongAndBuild(final StringBuilder sb, final long value, final String s) {
        sb.append(value);
        sb.append(s);
        return sb.toString();
    }
}
