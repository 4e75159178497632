/*
 * Shows one submitted inquiry, received as a Parcelable under "detail_info". The title is prefixed
 * with a category name looked up in the cached category JSON, followed by the formatted
 * registration date. The body is cut to the text after its last separator line. An optional image
 * is loaded with Glide and opens a viewer when tapped. The answer appears below, or a processing
 * notice when there is none yet.
 */
package com.belnovex.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.base.BaseActivity;
import app.ui.handlers.ImageViewerClickListener;
import app.model.InquiryItem;
import app.popup.DialogRegistry;
import app.popup.PopupDialog;
import app.prefs.PrefsHelper;
import app.util.AppUtils;
import app.util.GlideUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityInquiryReplyDetail extends BaseActivity{
	public ActivityInquiryReplyDetail activity;
	
	public TextView titleView;
	public TextView contentView;
	public ImageView imageView;
	public TextView answerView;
	
	public FrameLayout imageContainer;
	
	public InquiryItem inquiryItem;
	
	public JSONArray categoryArray;
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inquiryreply_detail);
		activity = this;
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if(extras != null){
			if(extras.containsKey("detail_info")){
				inquiryItem = extras.getParcelable("detail_info");				
			}
		}else{
			// The dialog's button dismisses it and closes the screen.
			DialogRegistry.INSTANCE.showTagged(activity, "", getResources().getString(R.string.intent_error_value),
					v -> {
						((PopupDialog)v.getTag()).dismiss();
						finish();
					});
		}
		
		try {
			// The cached JSON holds a "data" array of objects with cate_code and cate_name. A
			// parse failure is only logged, which leaves categoryArray null.
			String cateStr = PrefsHelper.getString(activity, "str_inquiry_category");
			
			if(AppUtils.hasText(cateStr)) {
				JSONObject json = new JSONObject(cateStr);
				categoryArray = json.getJSONArray("data");
			}
		} catch (JSONException e) {
			AppUtils.logError(Thread.currentThread().getStackTrace()[2].toString(), e);
		}
		
		titleView = (TextView) findViewById(R.id.tview_detail_title);
		StringBuilder strTitle = new StringBuilder();
		
		// Starts as the raw code and is replaced by the first entry whose cate_code matches it.
		// For example, code "A1" with an entry {cate_code "A1", cate_name "Account"} shows
		// "[Account]", and with no match the code itself is shown.
		String category = inquiryItem.categoryCode;
		try {
			if(categoryArray != null && categoryArray.length() > 0){
				for (int i = 0; i < categoryArray.length(); i++) {
					if(categoryArray.getJSONObject(i).getString("cate_code").equals(category)) {
						category = categoryArray.getJSONObject(i).getString("cate_name");
						break;
					}
				}
			}
		} catch (JSONException e) {
			AppUtils.logError(Thread.currentThread().getStackTrace()[2].toString(), e);
		}
		// Builds HTML: the bracketed category in colour, two non-breaking spaces, then the title,
		// rendered by Html.fromHtml.
		strTitle.append("<font color=\"#20459E\">[")
				.append(category)
				.append("]</font>&nbsp;&nbsp;")
				.append(inquiryItem.title);
		titleView.setText(Html.fromHtml(strTitle.toString()));
			
		TextView infoView = (TextView) findViewById(R.id.tview_detail_info);
		infoView.setText(AppUtils.formatDateString(inquiryItem.regDate, "yyyy.MM.dd"));
		
		ScrollView scrollView = (ScrollView) findViewById(R.id.sview_detail_contents);
		
		contentView = (TextView) findViewById(R.id.tview_inquiryreply_contents);
		imageContainer = (FrameLayout) findViewById(R.id.flayout_inquiryreply_contents_image);
		imageView = (ImageView) findViewById(R.id.iview_inquiryreply_contents_image);
		answerView = (TextView) findViewById(R.id.tview_inquiryreply_answer);
		
		String noticeProcess = "";
		// An answer that is blank after trimming counts as not yet answered and shows the
		// processing-notice string.
		if(AppUtils.isEmpty2(inquiryItem.answer.trim())){
			noticeProcess = activity.getResources().getString(R.string.inquiryreply_notice_processing);
		}else{
			noticeProcess = inquiryItem.answer;
		}
		
		String content = inquiryItem.content;
		
		String imageUrl = inquiryItem.imageUrl;
		
		// The tap listener is attached even without an image, but then its container is hidden and
		// cannot be tapped.
		imageView.setOnClickListener(new ImageViewerClickListener(activity, imageUrl));
		if(!AppUtils.isEmpty2(inquiryItem.imageUrl)){
			imageContainer.setVisibility(View.VISIBLE);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			GlideUtils.getGlideRequests(activity).load(inquiryItem.imageUrl).into(imageView);
		}else{
			imageContainer.setVisibility(View.GONE);
		}
		
		// Keep only the text after the last separator line
		if(content.lastIndexOf("--------------------------------------------------------") != -1){
			content = content.substring(content.lastIndexOf("--------------------------------------------------------") + 56);
		}else if(content.lastIndexOf("------------------------------------") != -1){
			content = content.substring(content.lastIndexOf("------------------------------------") + 36);
		}else if(content.lastIndexOf("--------------------------------") != -1){
			content = content.substring(content.lastIndexOf("--------------------------------") + 32);
		}
		
		answerView.setText(noticeProcess.trim());
		contentView.setText(content.trim());
		
		setTitle(getResources().getString(R.string.inquiryreply_title_act));
		setToken(true);
	}
	
}
