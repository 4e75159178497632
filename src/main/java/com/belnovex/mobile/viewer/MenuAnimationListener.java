/*
 * Switches one menu area's view between visible and gone around its animation, reading and writing
 * that area's entry in the activity's shared animStates map. At animation start the view is shown
 * only if the state is Show. At the end it is hidden only if the state is Hide, and the state is
 * then reset to Idle either way.
 */
package com.belnovex.mobile.viewer;

import android.view.View;
import android.view.animation.Animation;

/**
 * 메뉴 표시/숨김 애니메이션 리스너
 */
public final class MenuAnimationListener implements Animation.AnimationListener {
	public final ActivityViewerV2 activity;
	public final ActivityViewerV2.MenuArea menuKey;
	public MenuAnimationListener(final ActivityViewerV2 activity, ActivityViewerV2.MenuArea menuKey) {
		super();
		this.activity = activity;
		this.menuKey = menuKey;
	}
	@Override
	public final void onAnimationStart(Animation animation) {
		final ActivityViewerV2 av = this.activity;
		// Checking for a null view avoids a crash for an area whose view is not registered in
		// animViews.
		if (av.animStates.get(this.menuKey) == ActivityViewerV2.AnimState.Show && av.animViews.get(this.menuKey) != null)
			av.animViews.get(this.menuKey).setVisibility(View.VISIBLE);
	}
	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
	@Override
	public final void onAnimationEnd(Animation animation) {
		final ActivityViewerV2 av = this.activity;
		if (av.animStates.get(this.menuKey) == ActivityViewerV2.AnimState.Hide && av.animViews.get(this.menuKey) != null)
			av.animViews.get(this.menuKey).setVisibility(View.GONE);
		// Runs after the hide check, so a Hide animation always hides the view before its state is
		// cleared.
		av.animStates.put(this.menuKey, ActivityViewerV2.AnimState.Idle);
	}
}
