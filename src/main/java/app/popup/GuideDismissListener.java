/*
 * Click handler that records in preferences that the viewer guide was seen, then dismisses the
 * guide dialog.
 */
package app.popup;

import android.view.View;

import app.prefs.PrefsHelper;

public final class GuideDismissListener implements View.OnClickListener {
	
	public final GuideDialog guide;
	
	public GuideDismissListener(GuideDialog guide) {
		this.guide = guide;
	}
	
	@Override
	public void onClick(View v) {
		GuideDialog guide = this.guide;
		PrefsHelper.putBoolean(guide.context, "bool_viewer_guide_status", true);
		guide.dismiss();
	}

}
