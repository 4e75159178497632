/*
 * Shows one explanation entry, passed in the intent as a parcelable BookExplainInfo, under the
 * book subject. Without that entry it shows an error dialog and stops building the view. Otherwise
 * it fills the sort-number label, the subtitle, the body text and an image that is loaded through
 * Glide only when a URL is present.
 */
package com.belnovex.mobile;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.BaseActivity;
import app.ui.handlers.BookDetailImageListener;
import app.model.BookExplainInfo;
import app.popup.DialogRegistry;
import app.popup.PopupDialog;
import app.util.AppUtils;
import app.util.GlideUtils;

import com.belnovex.mobile.cu.CUImageViewFitWidth;

public class ActivityBookExplainDetail extends BaseActivity {
	public ActivityBookExplainDetail activity;

	/**
	 * Defaults to empty so the heading shows blank text when the extra is absent.
	 */
	public String		_bookSubject = "";
	public BookExplainInfo	_explainInfo;

	public TextView			_sortNoView;
	public CUImageViewFitWidth	_contentImage;

	@Override
	public final void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookexplaindetail);

		activity = this;

		setTitle(getResources().getString(R.string.bookexplaindetail_title_act));
		setToken(Boolean.TRUE);

		Bundle extras = getIntent().getExtras();
		// The dialog closes the screen only when its button is tapped. onCreate returns once the
		// dialog is shown.
		if ( extras != null ) {
			if (  extras.containsKey("book_subject") ) {
				_bookSubject = extras.getString("book_subject");
			}
			if (  extras.containsKey("book_explain_info") ) {
				_explainInfo = (BookExplainInfo) extras.getParcelable("book_explain_info");
			}
		}
		// _explainInfo is null when the extras or the key are missing. The return is needed
		// because every line after it reads fields of this object.
		if ( _explainInfo == null ) {
			DialogRegistry.INSTANCE.showTagged(activity, "", getResources().getString(R.string.intent_error_value), new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					((PopupDialog) view.getTag()).dismiss();
					finish();
				}
			});
			return;
		}

		TextView bookSubjectTextView = (TextView) findViewById(R.id.tview_book_subject);
		bookSubjectTextView.setText(_bookSubject);

		_sortNoView = (TextView) findViewById(R.id.tview_book_explain_sortno);
		String sortNoStr = "";
		// A sortno of "0" selects the main label. Any other value is put in place of "$1" in the
		// chapter string, so "3" yields that string with 3 substituted.
		if ( _explainInfo.sortno.equals("0") ) {
			sortNoStr = activity.getResources().getString(R.string.bookexplain_set_main);
		} else {
			sortNoStr = activity.getResources().getString(R.string.bookexplain_set_chapter).replace("$1", _explainInfo.sortno);
		}
		_sortNoView.setText(sortNoStr);

		TextView bookSubTitleTextView = (TextView) findViewById(R.id.tview_book_explain_sub_title);
		bookSubTitleTextView.setText(_explainInfo.subTitle);

		_contentImage = (CUImageViewFitWidth) findViewById(R.id.iview_book_explain_contents);
		_contentImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// With no URL text the image view is removed from layout. Otherwise
		// BookDetailImageListener receives the outcome of the Glide load.
		if ( AppUtils.hasText(_explainInfo.imageUrl) ) {
			_contentImage.setVisibility(View.VISIBLE);
			GlideUtils.getGlideRequests(activity).load(_explainInfo.imageUrl)
													.listener(new BookDetailImageListener(this))
													.into(_contentImage);
		} else {
			_contentImage.setVisibility(View.GONE);
		}

		TextView bookExplainTextView = (TextView) findViewById(R.id.tview_book_explain_contents);
		bookExplainTextView.setText(_explainInfo.contents);
	}
}
