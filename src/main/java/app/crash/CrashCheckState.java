package app.crash;

/**
 * Holds the controller whose previous-crash marker CrashMarkerCheck looks for.
 */
public final class CrashCheckState {
    public final CrashlyticsController controller;

    public CrashCheckState(CrashlyticsController controller) {
        this.controller = controller;
    }
}
