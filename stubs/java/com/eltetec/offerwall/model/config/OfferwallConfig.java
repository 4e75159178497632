// Stand-in for the Eltetec offerwall SDK's display config (not served here).
package com.eltetec.offerwall.model.config;

public final class OfferwallConfig {
    private final boolean portrait;
    private final int designType;
    private final int pointColor;
    private final boolean installCheckHidden;

    public OfferwallConfig(boolean portrait, int designType, int pointColor, boolean installCheckHidden) {
        this.portrait = portrait;
        this.designType = designType;
        this.pointColor = pointColor;
        this.installCheckHidden = installCheckHidden;
    }

    public boolean isPortrait() {
        return portrait;
    }

    /** 0 plain list, 1 and 2 cards, 3 premium option 1, 4 premium option 2. */
    public int getDesignType() {
        return designType;
    }

    public int getPointColor() {
        return pointColor;
    }

    public boolean isInstallCheckHidden() {
        return installCheckHidden;
    }
}
