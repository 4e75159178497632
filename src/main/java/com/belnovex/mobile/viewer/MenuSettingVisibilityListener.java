/*
 * When onFetchFinished receives true, brings the settings fragment's views in line with the
 * current settings, hides the settings container, and marks the MenuSetting viewer step as loaded;
 * on false nothing happens.
 */
package com.belnovex.mobile.viewer;

import android.view.View;

import app.booklist2.ListCallback;

// 우측 설정창 메뉴의 가시성 이벤트를 구독할 콜백
public final class MenuSettingVisibilityListener implements ListCallback {
  public final ActivityViewerV2 activity;
  public MenuSettingVisibilityListener(ActivityViewerV2 activity) {
    super();
    this.activity = activity;
  }
  @Override
  public final void onFetchStarted() {
	}

  @Override
  public final void onFetchFinished(boolean viewCreated) {
    if (viewCreated) {
      final ActivityViewerV2 a = this.activity;
      a.settingFragment.syncViewsWithSettings();
      // The container stays hidden until the settings menu is opened.
      a.settingMenu.setVisibility(View.GONE);
      a.loadStep (ActivityViewerV2.ViewerStep.MenuSetting, true);
    }
	}
}
