/*
 * Shows the genre tag screen: it builds the tags from a stored JSON category array, or from the
 * built-in label and code arrays when that array is empty, then checks the tags that match the
 * comma-separated codes saved under "str_user_book_category". Titles and codes live in two
 * parallel arrays, so tag index i stands for code i. The same pair of arrays is handed to the tag
 * click listener. selectedCodes records the codes checked at start, and the confirm text view is
 * wired to the shared click dispatcher with id 0.
 */
package com.belnovex.mobile;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import app.base.BaseActivity;
import app.ui.handlers.CategoryTagClickListener;
import app.ui.handlers.ClickDispatcher;
import app.prefs.BookViewerUtils;
import app.prefs.PrefsHelper;

import com.belnovex.mobile.cu.CUTagGroup;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityBookCategory extends BaseActivity {
	public static final int DEFAULT_INDEX = 0;

	public ActivityBookCategory activity;

	public TextView introView;
	public TextView confirmView;

	public CUTagGroup tagGroup;

	/**
	 * Holds the codes checked when the screen opens. A stored code of "0" is turned into "99", and
	 * "99" is also what gets recorded when nothing usable is saved.
	 */
	public final ArrayList<String> selectedCodes = new ArrayList<String>();

	/**
	 * Number of tags shown. A saved list with this many codes or more skips per-code checking and
	 * falls to the default selection.
	 */
	public int categoryCount = 0;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookcategory);
		activity = this;

		introView = (TextView) findViewById(R.id.tview_intro2);
		confirmView = (TextView) findViewById(R.id.tview_changed_confirm);

		SpannableStringBuilder str = new SpannableStringBuilder("*맞춤추천의 ‘내취향 더하기’에서 선호장르 설정 스위치를 on하시면 선호장르 작품만 추천됩니다.");
		str.setSpan(new ForegroundColorSpan( Color.parseColor("#181818")), 7, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		str.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 7, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		introView.append(str);

		setTitle(getResources().getString(R.string.category_setting_title));

		tagGroup = findViewById(R.id.cuTagGroup_Category);

		String titleList[] = null;
		String CategoryCodeList[] = null;

		// The length of this stored array decides the tag source: a non-empty array supplies
		// titles and codes, and an empty one selects the built-in arrays.
		JSONArray jsonarrayCategoryList = PrefsHelper.getJsonArray(activity, "genre_cateogry");

		try {

			if (jsonarrayCategoryList.length() > 0) {
				titleList = new String[jsonarrayCategoryList.length()];

			} else {
				// no stored categories: fall back to the built-in genre lists
				titleList = BookViewerUtils.GENRE_LABELS;
				categoryCount = BookViewerUtils.GENRE_LABELS.length;
				CategoryCodeList = BookViewerUtils.GENRE_CODES;

				tagGroup.setTags(titleList);
			}


			if (jsonarrayCategoryList.length() > 0) {

				// The codes array is filled in step with titleList, so the same index addresses
				// both. For example, {"category_ko_name":"A","cate_code":"0"} gives title "A" and
				// code "99".
				CategoryCodeList = new String[jsonarrayCategoryList.length()];
				categoryCount = jsonarrayCategoryList.length();
				for (int i = 0; i < jsonarrayCategoryList.length(); i++) {

					JSONObject obj = jsonarrayCategoryList.getJSONObject(i);

					titleList[i] = obj.optString("category_ko_name");
					if (obj.optString("cate_code").equals("0")) {
						CategoryCodeList[i] = "99";
					} else {
						CategoryCodeList[i] = obj.optString("cate_code");
					}

				}


				tagGroup.setTags(titleList);


			}

		} catch (final Exception e) {

		}

		// Flips whatever single-line flag the group currently holds instead of setting a fixed
		// value.
		tagGroup.setSingleLine(!tagGroup.singleLine);

		// Collapses ",," pairs to one comma and then clears a leading comma before splitting. For example, ",,12,34"
		// becomes "12,34".
		PrefsHelper.putString(activity, "str_user_book_category", PrefsHelper.getString(this,"str_user_book_category").replace(",,",","));

		if(PrefsHelper.getString(activity, "str_user_book_category").startsWith(",")){
			PrefsHelper.putString(activity, "str_user_book_category",PrefsHelper.getString(this,"str_user_book_category").substring(1));
		}

		// After cleanup, "12,34" splits into ["12","34"]. An empty string still splits into one
		// element, which is why the empty case is tested first below.
		String[] userCategoryString = PrefsHelper.getString(this,"str_user_book_category").split(",");


		// With nothing saved, the first tag is checked and "99" is recorded.
		if(PrefsHelper.getString(activity,"str_user_book_category").equals("")){
			selectedCodes.add("99");
			tagGroup.setTagChecked(0,true);
		}else if(userCategoryString.length == 1){

			selectedCodes.add(PrefsHelper.getString(activity, "str_user_book_category"));
			// The tag index is the saved code's position in CategoryCodeList. This relies on
			// titles and codes sharing indices.
			tagGroup.setTagChecked(Arrays.asList(CategoryCodeList).indexOf(PrefsHelper.getString(activity, "str_user_book_category")),true);
		}
		else if((userCategoryString.length > 1 ) && (userCategoryString.length < categoryCount )){
			for (String getStringUserBookCategory : userCategoryString) {
				tagGroup.setTagChecked(Arrays.asList(CategoryCodeList).indexOf(getStringUserBookCategory),true);
				selectedCodes.add(getStringUserBookCategory);
			}
		}else{
			selectedCodes.add("99");
			// Covers lists as long as the tag count or longer: the group applies its own default
			// and "99" is recorded.
			tagGroup.applyDefaultSelection();
		}

		tagGroup.setOnTagClickListener(new CategoryTagClickListener(activity,titleList,CategoryCodeList));

		confirmView.setOnClickListener(new ClickDispatcher(activity,0));
	}


	/**
	 * Turns a list's toString form into a plain comma list, so "[12, 34]" becomes "12,34". Any
	 * brackets inside the elements are stripped as well.
	 */
	public static String stringListToJsonStr(String arrayListToString) {
		String replaceBracket = arrayListToString.replace("[","")
												 .replace("]","")
												 .replace(", ",",");
		return replaceBracket;

	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
	}

}
