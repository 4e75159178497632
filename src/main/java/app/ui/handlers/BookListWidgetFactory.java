/*
 * Supplies the rows of a book-list home screen widget from data cached in shared preferences.
 * onDataSetChanged parses the stored reply for this widget id into one of two lists, favorites as
 * Book2 or general books as WidgetBookInfo. getCount and getViewAt then read a per-widget tab-type
 * preference to pick which list to show. Every row uses one RemoteViews layout, and click fill-in
 * intents carry the book code to the pending-intent template the widget provider sets. onDestroy
 * hands the widget id back to ViewInflater.
 */
package app.ui.handlers;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import app.auth.ViewInflater;
import app.model.Book2;
import app.model.WidgetBookInfo;
import app.model.WidgetBookList;
import app.prefs.BookViewerUtils;
import app.prefs.PrefsHelper;
import app.util.AppUtils;

import com.google.gson.Gson;
import com.belnovex.mobile.AppWidgetProviderBookList;
import com.belnovex.mobile.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@TargetApi(11)
public final class BookListWidgetFactory implements RemoteViewsService.RemoteViewsFactory {
    /**
     * Set once in the constructor from the appWidgetId extra, or -1 when the intent is null or
     * lacks it; it keys both the tab-type preference and the cached data file.
     */
    public int mAppWidgetId;

    /**
     * Both lists are kept side by side; only the one matching the current tab type is read, and
     * onDataSetChanged replaces just the one present in the reply, leaving the other as it was.
     */
    public ArrayList<Book2> mItemsFavorite;
    public ArrayList<WidgetBookInfo> mItemsBook;

    public final Context mContext;

    public BookListWidgetFactory(Context context, Intent intent) {
        mContext = context;
        if (intent == null || !intent.hasExtra("appWidgetId")) {
            mAppWidgetId = -1;
        } else {
            // The default 0 is not reached here because hasExtra was checked first.
            mAppWidgetId = intent.getIntExtra("appWidgetId", 0);
        }

        mItemsFavorite = new ArrayList<Book2>();
        mItemsBook = new ArrayList<WidgetBookInfo>();
    }

    @Override
    public int getCount() {
        // Any tab type other than type_favorite falls to the general book list.
        String type_w = PrefsHelper.getString(mContext, "str_app_widget_tab_type_" + Integer.toString(mAppWidgetId));
        if (type_w.equals("type_favorite")) {
            return mItemsFavorite.size();
        } else {
            return mItemsBook.size();
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, which matches hasStableIds returning false.
        return position;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the widget host show its default loading row.
        return null;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        // Position : index
        RemoteViews rv = new RemoteViews(AppUtils.getPackageNameOrDefault(mContext), R.layout.appwidget_booklist_row);

        // count is recomputed from the current tab type, so a position beyond the chosen list
        // returns the bare row layout with no text or click intents set.
        int count = getCount();
        int page_size = AppWidgetProviderBookList.DEFAULT_VALUE;

        if (count > position) {
            String type_w = PrefsHelper.getString(mContext, "str_app_widget_tab_type_" + Integer.toString(mAppWidgetId));
            if (type_w.equals("type_favorite")) {
                Book2 item = mItemsFavorite.get(position);

                // A blank localized name falls back to brackets built from the raw category codes;
                // otherwise the localized name itself is bracketed.
                if (AppUtils.isEmpty2(item.categoryKoName)) {
                    rv.setTextViewText(R.id.tview_item_bookinfo_category, BookViewerUtils.toBracketedGenreNames(item.category));
                } else {
                    rv.setTextViewText(R.id.tview_item_bookinfo_category, BookViewerUtils.toBracketedCodes(item.categoryKoName));
                }

                rv.setTextViewText(R.id.tview_item_bookinfo_title, item.subject);

                // For adult titles the icon container is emptied first and then gets one badge
                // bitmap scaled to 50 by 40 pixels without filtering; other titles hide the
                // container.
                if (item.isAdult) {
                    rv.removeAllViews(R.id.llayout_item_bookinfo_category_icon);

                    RemoteViews rv2 = new RemoteViews(AppUtils.getPackageNameOrDefault(mContext), R.layout.appwidget_booklist_row_imageview);

                    Resources res = mContext.getResources();
                    Bitmap resource = BitmapFactory.decodeResource(res, R.drawable.ddd_img_19);
                    rv2.setImageViewBitmap(R.id.iview, Bitmap.createScaledBitmap(resource, 50, 40, false));

                    rv.addView(R.id.llayout_item_bookinfo_category_icon, rv2);
                    rv.setViewVisibility(R.id.llayout_item_bookinfo_category_icon, View.VISIBLE);
                } else {
                    rv.setViewVisibility(R.id.llayout_item_bookinfo_category_icon, View.GONE);
                }

                rv.setViewVisibility(R.id.llayout_item_bookinfo_category_head_icon, View.GONE); //보이지 않게 함
                rv.setViewVisibility(R.id.llayout_item_bookinfo_writer_icon, View.GONE); //보이지 않게 함
                rv.setTextViewText(R.id.tview_item_bookinfo_writer, item.writerName);

                // The $1 placeholder in the chapter-count template is replaced by the formatted
                // chapter count.
                rv.setTextViewText(R.id.tview_item_bookinfo_last_chapter, mContext.getResources().getString(R.string.item_bookinfo_cnt_chapter).replace("$1", AppUtils.formatNumber(item.chapterCount)));

                // Favorite rows show the last-chapter block and hide the read, recommend and
                // favorite counters; general rows do the opposite.
                rv.setViewVisibility(R.id.llayout_item_bookinfo_count, View.GONE);
                rv.setViewVisibility(R.id.llayout_item_bookinfo_last_chapter, View.VISIBLE);

                // If block it.
                if (item.isBlockedBook) {
                    rv.setViewVisibility(R.id.view_block_view, View.VISIBLE);
                } else {
                    rv.setViewVisibility(R.id.view_block_view, View.GONE);
                }

                // The sub container's fill-in carries book code and chapter count, while the main
                // container and the block overlay share a second intent with only the book code,
                // so the two tap targets deliver different extras.
                Bundle extras = new Bundle();
                extras.putString("book_code", item.bookCode);
                extras.putInt("book_cnt_chapter", item.chapterCount);

                Intent fillInIntent = new Intent();
                fillInIntent.putExtras(extras);
                rv.setOnClickFillInIntent(R.id.rlayout_container_sub, fillInIntent);


                Bundle extras2 = new Bundle();
                extras2.putString("book_code", item.bookCode);

                Intent fillInIntent2 = new Intent();
                fillInIntent2.putExtras(extras2);

                rv.setOnClickFillInIntent(R.id.llayout_container_main, fillInIntent2);

                //If block it.
                rv.setOnClickFillInIntent(R.id.view_block_view, fillInIntent2);
            } else {
                WidgetBookInfo item = mItemsBook.get(position);

                // General rows always bracket the category name; unlike favorite rows there is no
                // fallback to category codes.
                rv.setTextViewText(R.id.tview_item_bookinfo_category, BookViewerUtils.toBracketedCodes(item.getCategoryName()));
                rv.setTextViewText(R.id.tview_item_bookinfo_title, item.getSubject());

                if (item.getChkadult()) {
                    rv.removeAllViews(R.id.llayout_item_bookinfo_category_icon);

                    RemoteViews rv2 = new RemoteViews(AppUtils.getPackageNameOrDefault(mContext), R.layout.appwidget_booklist_row_imageview);

                    Resources res = mContext.getResources();
                    Bitmap resource = BitmapFactory.decodeResource(res, R.drawable.ddd_img_19);
                    rv2.setImageViewBitmap(R.id.iview, Bitmap.createScaledBitmap(resource, 50, 40, false));

                    rv.addView(R.id.llayout_item_bookinfo_category_icon, rv2);
                    rv.setViewVisibility(R.id.llayout_item_bookinfo_category_icon, View.VISIBLE);
                } else {
                    rv.setViewVisibility(R.id.llayout_item_bookinfo_category_icon, View.GONE);
                }

                rv.setViewVisibility(R.id.llayout_item_bookinfo_category_head_icon, View.GONE); //보이지 않게 함
                rv.setViewVisibility(R.id.llayout_item_bookinfo_writer_icon, View.GONE); //보이지 않게 함
                rv.setTextViewText(R.id .tview_item_bookinfo_writer, item.getMemberName());

                if (item.getBlockedBook()) {
                    // block
                    rv.setViewVisibility(R.id.view_block_view, View.VISIBLE);
                } else {
                    // unblock
                    rv.setViewVisibility(R.id.view_block_view, View.GONE);
                }

                // 제목 하단카운트
                rv.setTextViewText(R.id.tview_item_bookinfo_cnt_page_read, mContext.getResources().getString(R.string.item_bookinfo_cnt_page_read).replace("$1", AppUtils.formatCount(item.getPageRead())));
                // Each counter template has $1 replaced by AppUtils.formatCount of its value.
                rv.setTextViewText(R.id.tview_item_bookinfo_cnt_recom, mContext.getResources().getString(R.string.item_bookinfo_cnt_recom).replace("$1", AppUtils.formatCount(item.getRecommendCount())));
                rv.setTextViewText(R.id.tview_item_bookinfo_cnt_favorite, mContext.getResources().getString(R.string.item_bookinfo_cnt_favorite).replace("$1", AppUtils.formatCount(item.getFavoriteCount())));
                rv.setViewVisibility(R.id.llayout_item_bookinfo_count, View.VISIBLE);
                rv.setViewVisibility(R.id.llayout_item_bookinfo_last_chapter, View.GONE);

                // Extras Bundle
                final Bundle extras = new Bundle();
                // The book code is turned into a String so both row kinds put book_code as a
                // String extra.
                extras.putString("book_code", String.valueOf(item.getBookCode()));

                // Fill Intent
                final Intent fillInIntent = new Intent();
                fillInIntent.putExtras(extras);

                // Set OnClickListener
                rv.setOnClickFillInIntent(R.id.llayout_container_main, fillInIntent);

                // If block it.
                rv.setOnClickFillInIntent(R.id.view_block_view, fillInIntent);
            }
        }

        return rv;
    }

    @Override
    public int getViewTypeCount() {
        // One layout serves both row kinds, so the host needs only one view type.
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
        int widgetId = mAppWidgetId;
        // An id rejected by ViewInflater.isInvalidWidget leaves both lists untouched.
        if (ViewInflater.isInvalidWidget(widgetId)) {
            return;
        }

        // Fetch data
        String prefName = "widget_data_" + widgetId;
        // Each widget has its own preference file, widget_data_ followed by the id, holding the
        // last reply under response_data; with no stored reply there is nothing to parse.
        SharedPreferences readPref = mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        String storedData = readPref.getString("response_data", null);
        if (storedData == null) {
            return;
        }

        try {
            JSONObject resData = new JSONObject(storedData);
            int status = resData.getInt("status");

            // Only status 1 is parsed; a books key selects the favorite shape, otherwise a data
            // key selects the general shape, and when both are present books wins.
            if (status == 1) {
                if (resData.has("books")) {
                    // for favorite
                    JSONArray bookArray = resData.getJSONArray("books");

                    // Entries go into a fresh list that replaces mItemsFavorite only after the
                    // whole array parsed, so a JSON error midway keeps the previous favorites.
                    ArrayList<Book2> parsed = new ArrayList<Book2>();

                    int responseStatus = resData.getInt("status");
                    int totalCnt = resData.getInt("total_cnt");
                    int page = resData.getInt("page");
                    int offset = resData.getInt("offset");

                    Context context = mContext;
                    for (int n = 0; n < bookArray.length(); ++n) {
                        JSONObject bookObj = bookArray.getJSONObject(n);
                        context.getApplicationContext();
                        Book2 replyItem = Book2.fromJson(bookObj);
                        parsed.add(replyItem);
                    }

                    mItemsFavorite = parsed;
                } else if (resData.has("data")) {
                    Gson gson = new Gson();
                    // Gson maps the whole reply object, turned back into text, onto
                    // WidgetBookList.
                    WidgetBookList ret = gson.fromJson(String.valueOf(resData), WidgetBookList.class);

                    mItemsBook = ret.getData().getList();
                }
            }
        }
        catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        // Releases this widget id through ViewInflater when the host destroys the factory.
        ViewInflater.releaseWidget(mAppWidgetId, false);
    }
}
