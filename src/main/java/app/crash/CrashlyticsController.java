package app.crash;

import java.util.ArrayList;

/**
 * The crash marker of this run, the store of earlier session ids and the check run for the newest
 * one, as CrashMarkerCheck reads them.
 */
public final class CrashlyticsController {
    public interface IdStore {
        ArrayList listIds();
    }

    public interface SessionChecker {
        void check();
    }

    public final CrashMarker crashMarker;
    public final IdStore idStore;
    public final SessionChecker sessionChecker;

    public CrashlyticsController(CrashMarker crashMarker, IdStore idStore, SessionChecker sessionChecker) {
        this.crashMarker = crashMarker;
        this.idStore = idStore;
        this.sessionChecker = sessionChecker;
    }
}
