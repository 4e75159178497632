// Stand-in for the Eltetec offerwall SDK's account session (not served here): only its display options.
package com.eltetec.offerwall.model.account;

public final class AccountSession {
    private final Options options;

    public AccountSession(Options options) {
        this.options = options;
    }

    public Options getOptions() {
        return options;
    }

    public static final class Options {
        private final boolean loadingEnabled;

        public Options(boolean loadingEnabled) {
            this.loadingEnabled = loadingEnabled;
        }

        public boolean isLoadingEnabled() {
            return loadingEnabled;
        }
    }
}
