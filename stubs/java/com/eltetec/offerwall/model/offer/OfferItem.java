// Stand-in for the Eltetec offerwall SDK's offer item (not served here): one ad offer as the offer list shows it.
package com.eltetec.offerwall.model.offer;

public final class OfferItem {
    private final String title;
    private final String subTitle;
    private final String premiumSubTitle;
    private final int category;
    private final String categoryName;
    private final boolean premium;
    private final String iconUrl;
    private final String bannerUrl;
    private final int point;
    private final int fanplusPoint;
    private final String installCheckType;

    public OfferItem(String title, String subTitle, String premiumSubTitle, int category, String categoryName,
            boolean premium, String iconUrl, String bannerUrl, int point, int fanplusPoint, String installCheckType) {
        this.title = title;
        this.subTitle = subTitle;
        this.premiumSubTitle = premiumSubTitle;
        this.category = category;
        this.categoryName = categoryName;
        this.premium = premium;
        this.iconUrl = iconUrl;
        this.bannerUrl = bannerUrl;
        this.point = point;
        this.fanplusPoint = fanplusPoint;
        this.installCheckType = installCheckType;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getPremiumSubTitle() {
        return premiumSubTitle;
    }

    /** 1 to 6; the list colors the category label by it. */
    public int getCategory() {
        return category;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public boolean isPremium() {
        return premium;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public int getPoint() {
        return point;
    }

    public int getFanplusPoint() {
        return fanplusPoint;
    }

    /** "0" opens the offer directly; any other value asks for an install check first. */
    public String getInstallCheckType() {
        return installCheckType;
    }
}
