/*
 * Keeps a process-wide list of loader ids in progress, stored as strings. markLoading adds an id
 * once and markFinished removes it; both create the list on first use.
 */
package app.net;

import java.util.ArrayList;

public enum LoaderTracker {
    INSTANCE;

    public ArrayList loadingIds;

    public final void markLoading(int id) {
        if (null == loadingIds) loadingIds = new ArrayList();
        if (!loadingIds.contains(Integer.toString(id))) loadingIds.add(Integer.toString(id));
    }

    public final void markFinished(int id) {
        if (null == loadingIds) loadingIds = new ArrayList();
        if (loadingIds.contains(Integer.toString(id))) loadingIds.remove(Integer.toString(id));
    }

}
