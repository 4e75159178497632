/*
 * When onFetchFinished receives true, fills the top menu fragment with data, hides the top menu
 * container, and marks the MenuTop viewer step as loaded; on false it does nothing.
 */
package com.belnovex.mobile.viewer;

import android.view.View;

import app.booklist2.ListCallback;

// 상단 뷰어 메뉴의 가시성 이벤트를 구독할 콜백
public final class MenuTopVisibilityListener implements ListCallback {
  public final ActivityViewerV2 activity;
  public MenuTopVisibilityListener(ActivityViewerV2 activity) {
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
      a.menuTopFragment.setViewData();
      // The container stays hidden until the top menu is opened.
      a.topMenu.setVisibility(View.GONE);
      a.loadStep (ActivityViewerV2.ViewerStep.MenuTop, true);
    }
	}
}
