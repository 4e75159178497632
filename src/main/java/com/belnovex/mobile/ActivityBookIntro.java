/*
 * Shows a book's intro text passed as the "book_intro" extra. Without extras it shows an error
 * dialog that closes the screen on tap, yet still sets the text view, which then shows the empty
 * default.
 */
package com.belnovex.mobile;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.base.BaseActivity;
import app.popup.DialogRegistry;
import app.popup.PopupDialog;

public class ActivityBookIntro extends BaseActivity {
	public ActivityBookIntro activity;

	/**
	 * Stays empty when the extra or the key is missing, so the text view is cleared rather than
	 * left with layout text.
	 */
	public String introText = "";

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookintro);

		activity = this;

		setTitle(getResources().getString(R.string.book_intro_title_act));

		Bundle extras = getIntent().getExtras();
		if ( extras != null ) {
			if (  extras.containsKey("book_intro") ) {
				introText = extras.getString("book_intro");
			}
		} else {
			DialogRegistry.INSTANCE.showTagged(activity, "", getResources().getString(R.string.intent_error_value), new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					((PopupDialog) view.getTag()).dismiss();
					finish();
				}
			});
		}

		setToken(Boolean.TRUE);

		TextView bookIntroTextView = (TextView) findViewById(R.id.tview_book_intro_contents);
		bookIntroTextView.setText(introText);

	}
}
