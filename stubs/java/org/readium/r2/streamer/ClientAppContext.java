// Stand-in for Readium streamer's ClientAppContext (not served here): the application context the app stores for it.
package org.readium.r2.streamer;

import android.content.Context;

public final class ClientAppContext {
    public static Context a;

    private ClientAppContext() {
    }
}
