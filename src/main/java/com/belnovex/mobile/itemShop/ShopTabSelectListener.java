package com.belnovex.mobile.itemShop;

/**
 * Only selection acts: the picked tab's page is shown. Reselecting or leaving a tab does nothing.
 */
public final class ShopTabSelectListener implements com.google.android.material.tabs.TabLayout.OnTabSelectedListener {

    public final ActivityItemShop shop;

    public ShopTabSelectListener(ActivityItemShop shop) {
        this.shop = shop;
    }

    @Override
    public final void onTabReselected(com.google.android.material.tabs.TabLayout.Tab tab) {
    }

    @Override
    public final void onTabSelected(com.google.android.material.tabs.TabLayout.Tab tab) {
        shop.tabIndex = tab.getPosition();
        shop.showFragment();
    }

    @Override
    public final void onTabUnselected(com.google.android.material.tabs.TabLayout.Tab tab) {
    }
}
