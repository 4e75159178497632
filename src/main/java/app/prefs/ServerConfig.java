/*
 * Serves string settings held as byte arrays in two static maps built from ByteLookupTables:
 * activeValues answers host, site, encryption and webtoon keys, and liveValues answers all other
 * keys. selectMap builds both maps on first use and routes each key to one of them, and getString
 * decodes the chosen bytes as UTF-8, giving "" for unknown keys. applyEnvironment rewrites entries
 * in activeValues with substituted hosts and encryption values, taking defaults from liveValues,
 * so later lookups see the rewritten values.
 */
package app.prefs;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import app.ui.handlers.ByteLookupTables;

import app.util.AppUtils;

public enum ServerConfig {
    INSTANCE;
    /**
     * liveValues gets copies of secondTable's arrays, while activeValues holds firstTable's own
     * arrays; applyEnvironment stores new arrays with put rather than writing into old ones.
     */
    public static HashMap liveValues = null;
    public static HashMap activeValues = null;

    // Rebuilds both maps from the byte tables when they are missing or out of sync,
    // then picks the map that holds the given key.
    public final HashMap selectMap(String key) {
        // The maps are built once; keys that decode to the same text share one entry, so their
        // sizes need not match the tables'.
        boolean isReady = liveValues != null && activeValues != null;
        if (!isReady) {
            if (liveValues == null) {
                liveValues = new HashMap();
            } else {
                liveValues.clear();
            }
            if (activeValues == null) {
                activeValues = new HashMap();
            } else {
                activeValues.clear();
            }
            try {
                HashMap liveSource = ByteLookupTables.secondTable;
                HashMap activeSource = ByteLookupTables.firstTable;
                if (liveSource.keySet().size() > 0) {
                    for (int i = 0; i < liveSource.keySet().size(); i++) {
                        // Indexing keySet().toArray() and values().toArray() of the same unchanged
                        // HashMap pairs each key with its own value, because both views iterate
                        // the map in the same order.
                        byte[] keyBytes = (byte[]) liveSource.keySet().toArray()[i];
                        liveValues.put(new String(keyBytes, "UTF-8"),
                                ((byte[]) liveSource.values().toArray()[i]).clone());
                    }
                }
                if (activeSource.keySet().size() > 0) {
                    for (int i = 0; i < activeSource.keySet().size(); i++) {
                        byte[] keyBytes = (byte[]) activeSource.keySet().toArray()[i];
                        activeValues.put(new String(keyBytes, "UTF-8"),
                                (byte[]) activeSource.values().toArray()[i]);
                    }
                }
            } catch (UnsupportedEncodingException err) {
                // UTF-8 is a charset every Java platform must support, so this branch is not
                // expected to run.
                AppUtils.logError(Thread.currentThread().getStackTrace()[2].toString(), err);
            }
        }
        // For example, "api_host" and "aes_key_live" are routed to activeValues by the prefix
        // checks, while "api_live" is read from liveValues.
        if (key.equals("api_host") || key.startsWith("auth_belnovex_site_") ||
                key.startsWith("mw_belnovex_site_") || key.startsWith("web_belnovex_site_") ||
                key.startsWith("social_sign_apple_redirect_uri") || key.startsWith("aes_key")
                || key.startsWith("aes_iv") || key.equals("api_url_for_webtoon")) {
            return activeValues;
        } else {
            return liveValues;
        }
    }

    /**
     * A key absent from its routed map returns "" rather than null, so callers can join results
     * without null checks.
     */
    public static String getString(String key) {
        try {
            HashMap selected = INSTANCE.selectMap(key);
            if (selected.containsKey(key)) {
                byte[] rawValue = (byte[]) selected.get(key);
                return new String(rawValue, "UTF-8");
            } else {
                return "";
            }
        } catch (UnsupportedEncodingException err) {
            AppUtils.logError(Thread.currentThread().getStackTrace()[2].toString(), err);
            return "";
        }
    }

    // Points the active values at the given hosts; empty arguments fall back to the live defaults.
    public static void applyEnvironment(String apiHost, String authHost, String mwHost, String webtoonHost, String encKey) {
        // Called only so that both maps exist before activeValues is written; without it the first
        // call would dereference a null map.
        INSTANCE.selectMap("api_host");
        byte[] apiUrl = apiHost.isEmpty() ? live("api_live") : apiHost.getBytes();
        byte[] aesKey;
        byte[] aesIv;
        // Compared ignoring case, so "DEV" also picks the dev key and IV pair, and any other value
        // picks the live pair.
        if (encKey.equalsIgnoreCase("dev")) {
            aesKey = live("aes_key_dev");
            aesIv = live("aes_iv_dev");
        } else {
            aesKey = live("aes_key_live");
            aesIv = live("aes_iv_live");
        }
        activeValues.put("api_host", apiUrl);
        activeValues.put("aes_iv", aesIv);
        activeValues.put("aes_key", aesKey);
        byte[] liveMw = live("mw_url_live");
        byte[] liveWeb = live("web_url_live");
        if (mwHost.isEmpty()) {
            mwHost = new String(live("web_url_live"), StandardCharsets.UTF_8);
        }
        String currentMw = new String(liveMw, StandardCharsets.UTF_8);
        String currentWeb = new String(liveWeb, StandardCharsets.UTF_8);
        // Replacing the value of an existing key is not a structural change to a HashMap, so this
        // loop can put while iterating the key set.
        for (Object keyObj : activeValues.keySet()) {
            String originalMap = (String) keyObj;
            String mappedValue = new String((byte[]) activeValues.get(originalMap), StandardCharsets.UTF_8);
            // The empty checks matter because every string contains "" and replace with "" would
            // insert the new host between every character; the else means an entry is rewritten
            // for at most one of the two hosts.
            if (!currentMw.isEmpty() && mappedValue.contains(currentMw)) {
                // For example, if currentMw is "h" and an entry reads "h/path", the entry becomes
                // mwHost followed by "/path".
                String modified = mappedValue.replace(currentMw, mwHost);
                activeValues.put(originalMap, modified.getBytes());
            } else if (!currentWeb.isEmpty() && mappedValue.contains(currentWeb)) {
                String modified = mappedValue.replace(currentWeb, mwHost);
                activeValues.put(originalMap, modified.getBytes());
            }
        }
        byte[] liveAuth = live("auth_url_live");
        if (authHost.isEmpty()) {
            authHost = new String(live("auth_url_live"), StandardCharsets.UTF_8);
        }
        String currentAuth = new String(liveAuth, StandardCharsets.UTF_8);
        // This second pass sees the values already rewritten by the first, so an auth host
        // embedded in a rewritten value is still replaced.
        for (Object keyObj : activeValues.keySet()) {
            String originalMap = (String) keyObj;
            String mappedValue = new String((byte[]) activeValues.get(originalMap), StandardCharsets.UTF_8);
            if (!currentAuth.isEmpty() && mappedValue.contains(currentAuth)) {
                String modified = mappedValue.replace(currentAuth, authHost);
                activeValues.put(originalMap, modified.getBytes());
            }
        }
        byte[] wantUrl = webtoonHost.isEmpty() ? live("api_url_for_webtoon") : webtoonHost.getBytes();
        activeValues.put("api_url_for_webtoon", wantUrl);
    }

    // A key missing from the live values reads as empty, like getString.
    private static byte[] live(String key) {
        // Needs liveValues to have been built by selectMap, and returns the stored array itself
        // rather than a copy.
        return liveValues.containsKey(key) ? (byte[]) liveValues.get(key) : new byte[0];
    }

    /**
     * The three methods here are plain aliases of getString with the same routing and the same ""
     * default.
     */
    public static String getValue(String key) { return getString(key); }
    public static String get(String key) { return getString(key); }
    public static String getConfig(String key) { return getString(key); }
}
