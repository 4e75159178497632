/*
 * When onFetchFinished receives true, fills the left contents fragment through setViewData, hides
 * the left menu container, and marks the MenuLeft viewer step as loaded; on false it does nothing.
 */
package com.belnovex.mobile.viewer;

import android.view.View;

import app.booklist2.ListCallback;

// 좌측 목차 메뉴의 가시성 이벤트를 구독할 콜백
public final class MenuLeftVisibilityListener implements ListCallback {
  public final ActivityViewerV2 activity;
  public MenuLeftVisibilityListener(ActivityViewerV2 activity) {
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
      a.menuLeftFragment.setViewData();
      // The container stays hidden until the contents menu is opened.
      a.leftMenu.setVisibility(View.GONE);
      a.loadStep (ActivityViewerV2.ViewerStep.MenuLeft, true);
    }
	}
}
