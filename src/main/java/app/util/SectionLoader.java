/*
 * Loads the data for one page section and parses it into its PageConfig, choosing the parser by
 * the section's title. FetchTask first looks for a stored response in BookListDatabase. If it
 * finds one, it passes it straight to OnNetDataComplete; otherwise it queues a network request
 * through the ImageLoader, with this object as the ResponseListener. For book, theme and webtoon
 * lists, a response whose source is "api" is written back by ReportTask, which then calls
 * finishLoading; the other branches call finishLoading directly. finishLoading notifies the
 * callback and removes a progress id kept in preferences from PopupQueue.
 */
package app.util;

import android.content.Context;
import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;

import com.belnovex.mobile.cu.CUSectionBookList$ListLoadCallback;

import app.block.BookCodeSets;
import app.booklist.BookListDatabase;
import app.model.Banner;
import app.model.Book2;
import app.model.BookPage;
import app.model.CategoryInfo;
import app.model.ItemRecord;
import app.model.ListSection;
import app.model.Item;
import app.model.LinkInfo;
import app.model.PageConfig;
import app.model.ShortcutList;
import app.model.ViewOffsetHelper;
import app.net.HttpRequest;
import app.net.HttpResponse2;
import app.net.ImageLoader;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.model.ItemList;
import app.popup.PopupQueue;
import app.prefs.PrefsHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SectionLoader implements ResponseListener {
    public final Context context;
    public final PageConfig section;
    public final ImageLoader dataLoader;
    public boolean loading = false;
    public final CUSectionBookList$ListLoadCallback listener;
    /**
     * Request for this section's data. FetchTask passes it to the cache lookup and the network
     * queue, and ReportTask builds the cache query from its params, so it must be set before a
     * FetchTask runs.
     */
    public HttpRequest params;
    /**
     * Passed as the count when FetchTask looks up the stored list.
     */
    public int position = 0;
    public final int loaderId;

    public SectionLoader(Context context, PageConfig section, CUSectionBookList$ListLoadCallback loadCallback) {
        this.context = context;
        this.section = section;
        // The context must be a FragmentActivity, because the cast made to get the LoaderManager
        // throws ClassCastException otherwise.
        this.dataLoader = ImageLoader.obtain(context, LoaderManager.getInstance((FragmentActivity) context));
        this.listener = loadCallback;
        // Id of the loader used for the network request: one million plus a value from AppConfig.
        this.loaderId = 1000000 + AppConfig.INSTANCE.getNumber();
    }

    @Override
    public final void OnNetDataComplete(HttpResponse2 response) {
        // This first check gates every section, and a failed response skips parsing and only
        // finishes loading. The banner branch repeats the check with the first flag set to true.
        if (ResponseHandler2.handleResponse(response, false, true)) {
            // Sections are told apart by title, and each branch writes its parsed data into a
            // different field of section.
            if (this.section.title.equals("banner")) {
                if (ResponseHandler2.handleResponse(response, true, true)) {
                    try {
                        JSONObject json = new JSONObject(response.body);
                        // Each banner entry supplies an id, an image file and a link; without a
                        // banner key, section.background keeps its earlier value.
                        if (json.has("banner")) {
                            JSONArray array = json.getJSONArray("banner");
                            ItemList itemList = new ItemList();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject entry = array.getJSONObject(i);
                                Banner banner = new Banner();
                                banner.id = AppUtils.optStringSafe("idx", entry);
                                banner.imageFile = AppUtils.optStringSafe("imgfile", entry);
                                banner.link = AppUtils.optStringSafe("joaralink", entry);
                                itemList.items.add(banner);
                            }
                            this.section.background = itemList;
                        }
                        finishLoading();
                    } catch (JSONException e) {
                        finishLoading();
                    }
                } else {
                    finishLoading();
                }
            } else if (this.section.title.equals("shortcut")) {
                try {
                    JSONObject json = new JSONObject(response.body);
                    ShortcutList shortcutList = new ShortcutList();
                    // A missing or non-numeric status throws JSONException, which skips the icons
                    // and only finishes loading.
                    shortcutList.status = json.getInt("status");
                    if (json.has("icon")) {
                        JSONArray array = json.getJSONArray("icon");
                        for (int i = 0; i < array.length(); i++) {
                            LinkInfo shortcut = LinkInfo.fromJson(array.getJSONObject(i));
                            shortcutList.items.add(shortcut);
                        }
                        this.section.border = shortcutList;
                    }
                    finishLoading();
                } catch (JSONException e) {
                    finishLoading();
                }
            } else if (this.section.title.equals("book_list")) {
                try {
                    JSONObject json = new JSONObject(response.body);
                    boolean has = json.has("recommend_algorithm");
                    // Metadata is written straight into the section's existing BookPage, so each
                    // key present in the response overwrites the earlier value and absent keys
                    // leave it alone.
                    BookPage data = this.section.dividers;
                    if (has) {
                        data.sortOrder = json.getString("recommend_algorithm");
                    }
                    if (json.has("recommendationPublicId")) {
                        data.searchKeyword = json.getString("recommendationPublicId");
                    }
                    if (json.has("recommend_version")) {
                        data.nextCursor = json.getString("recommend_version");
                        data.errorMessage = "home";
                    }
                    if (json.has("model_type")) {
                        data.lastCursor = json.getString("model_type");
                    }
                    if (json.has("books")) {
                        ArrayList<Book2> books = new ArrayList<>();
                        json.getInt("status");
                        // total_cnt, page and offset are required once books is present; a missing
                        // one throws into the catch, and fields already read stay changed.
                        data.totalCount = json.getInt("total_cnt");
                        data.pageNo = json.getInt("page");
                        data.pageSize = json.getInt("offset");
                        AppUtils.optStringSafe("server_date", json);
                        JSONArray array = json.getJSONArray("books");
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                books.add(Book2.fromJson(array.getJSONObject(i)));
                            }
                            // Page 1 (or 0) replaces the list and later pages append to it: page 1
                            // with 20 books gives 20, then page 2 with 20 more gives 40. An empty
                            // books array leaves the list as it was.
                            if (data.pageNo <= 1) {
                                data.books = books;
                            } else {
                                data.books.addAll(books);
                            }
                            // Sync each book's blocked flag with the locally kept block lists
                            for (Book2 next : data.books) {
                                // A book in neither set keeps the flag it came with, and the
                                // unblock set is checked only for books already flagged.
                                if (!next.isBlockedBook && BookCodeSets.isBlockedBook(next.bookCode)) {
                                    next.isBlockedBook = true;
                                } else if (next.isBlockedBook && BookCodeSets.isUnblockedBook(next.bookCode)) {
                                    next.isBlockedBook = false;
                                }
                            }
                        }
                        // Only a response whose source is "api" is stored. The return leaves
                        // finishLoading to ReportTask, so it runs after the write and not twice.
                        if (response.source.equals("api")) {
                            ItemRecord cacheRecord = new ItemRecord();
                            // Label "0" and the page number as count line up with FetchTask's
                            // lookup, which passes "0" and position.
                            cacheRecord.label = String.valueOf(0);
                            cacheRecord.count = data.pageNo;
                            cacheRecord.primary = this.params;
                            cacheRecord.secondary = response;
                            new ReportTask().execute(new ItemRecord[]{cacheRecord});
                            return;
                        }
                        finishLoading();
                    } else {
                        finishLoading();
                    }
                } catch (JSONException e) {
                    finishLoading();
                }
            } else if (this.section.title.equals("md_theme_list")) {
                try {
                    JSONObject json = new JSONObject(response.body);
                    if (json.has("md_theme")) {
                        // The page number is kept in version and decides, as for books, whether
                        // the new items replace or extend the existing ones.
                        ListSection sectionV2 = new ListSection();
                        json.getInt("status");
                        json.getInt("total_cnt");
                        sectionV2.version = json.getInt("page");
                        json.getInt("offset");
                        JSONArray array = json.getJSONArray("md_theme");
                        for (int i = 0; i < array.length(); i++) {
                            Item md = Item.fromJson(array.getJSONObject(i));
                            sectionV2.items.add(md);
                        }
                        PageConfig imageSection = this.section;
                        // On the first load section.sections is null, so the parsed list is stored
                        // whole, whatever its page.
                        if (imageSection.sections != null) {
                            int page = sectionV2.version;
                            ListSection section2 = imageSection.sections;
                            if (page <= 1) {
                                section2.items = sectionV2.items;
                            } else {
                                section2.items.addAll(sectionV2.items);
                            }
                            section2.version = page;
                        } else {
                            this.section.sections = sectionV2;
                        }
                        if (response.source.equals("api")) {
                            ItemRecord projectCacheSimpleRecord = new ItemRecord();
                            // Theme and webtoon lists are stored under the section title with
                            // count 0, unlike book lists, which use "0" and the page number.
                            projectCacheSimpleRecord.label = this.section.title;
                            projectCacheSimpleRecord.count = 0;
                            projectCacheSimpleRecord.primary = this.params;
                            projectCacheSimpleRecord.secondary = response;
                            new ReportTask().execute(new ItemRecord[]{projectCacheSimpleRecord});
                            return;
                        }
                        finishLoading();
                    } else {
                        finishLoading();
                    }
                } catch (JSONException e) {
                    finishLoading();
                }
            } else if (this.section.title.equals("webtoon_list")) {
                try {
                    JSONObject json = new JSONObject(response.body);
                    if (json.has("webtoons")) {
                        ArrayList webtoons = new ArrayList<>();
                        json.getInt("status");
                        json.getInt("total_cnt");
                        json.getInt("page");
                        json.getInt("offset");
                        JSONArray array = json.getJSONArray("webtoons");
                        for (int i = 0; i < array.length(); i++) {
                            webtoons.add(CategoryInfo.fromJson(array.getJSONObject(i)));
                        }
                        // Webtoons have no paging here: each response replaces the whole list in
                        // section.buttons.
                        ViewOffsetHelper refreshData = this.section.buttons;
                        refreshData.view = webtoons;
                        if (response.source.equals("api")) {
                            ItemRecord projectCacheSimpleRecord2 = new ItemRecord();
                            projectCacheSimpleRecord2.label = this.section.title;
                            projectCacheSimpleRecord2.count = 0;
                            projectCacheSimpleRecord2.primary = this.params;
                            projectCacheSimpleRecord2.secondary = response;
                            new ReportTask().execute(new ItemRecord[]{projectCacheSimpleRecord2});
                            return;
                        }
                        finishLoading();
                    } else {
                        finishLoading();
                    }
                } catch (JSONException e) {
                    finishLoading();
                }
            } else if (this.section.title.equals("favorite_select")) {
                // favorite_select and unknown titles parse nothing and only finish loading.
                finishLoading();
            } else {
                finishLoading();
            }
        } else {
            finishLoading();
        }
    }

    public final void finishLoading() {
        if (this.loading) {
            this.loading = false;
        }
        // The callback runs before the popup cleanup, on the calling thread; when ReportTask calls
        // this, that is the main thread.
        this.listener.onLoadFinished();
        PopupQueue popupQueue = PopupQueue.INSTANCE;
        if (popupQueue.isDialogShowing()) {
            // A stored id above 0 is removed from the queue and then reset to 0 (putInt takes the
            // value before the key), so a later finish does not remove it again. With no dialog
            // showing, the stored id is left as it is.
            int loaderId = PrefsHelper.getInt(this.context, "int_set_tab_list_type_progress_loader_id");
            if (loaderId > 0) {
                popupQueue.removeId(loaderId);
                PrefsHelper.putInt(this.context, 0, "int_set_tab_list_type_progress_loader_id");
            }
        }
    }

    /**
     * Background lookup of a stored response for this section, falling back to the network when
     * none is found.
     */
    public final class FetchTask extends AsyncTask {
        public boolean forceRefresh = false;
        public final SectionLoader owner = SectionLoader.this;

        @Override
        public final Object doInBackground(Object[] args) {
            // args must really be a Boolean array with at least one entry, or the cast or the
            // index throws; the flag is used only when the request goes to the network.
            this.forceRefresh = ((Boolean[]) args)[0];
            try {
                SectionLoader loader = this.owner;
                if (loader != null) {
                    PageConfig section = loader.section;
                    // Sections with subtitle favoriteList, mdList or recomList2 skip the stored
                    // copy and return null, which sends them to the network.
                    if (!"favoriteList".equals(section.subtitle) && !"mdList".equals(section.subtitle) && !"recomList2".equals(section.subtitle)) {
                        return BookListDatabase.loadBookList(loader.context, String.valueOf(0), loader.position, loader.params);
                    }
                }
            } catch (Exception e) {
                // Frame 2 of the current stack is logged as the location, and the task returns
                // null, so a failed lookup also falls back to the network.
                AppUtils.logError(Thread.currentThread().getStackTrace()[2].toString(), e);
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object result) {
            HttpResponse2 response = (HttpResponse2) result;
            // A cancelled task neither requests nor parses, so finishLoading is not called for
            // that load.
            if (!isCancelled()) {
                SectionLoader loader = this.owner;
                if (loader == null) {
                    return;
                }
                // Nothing cached: request the data from the network instead
                if (response == null) {
                    HttpRequest httpRequest = loader.params;
                    boolean forceRefresh = this.forceRefresh;
                    loader.dataLoader.enqueue(loader.loaderId, httpRequest, loader, forceRefresh);
                    return;
                }
                // A stored response goes through the same parsing as a network one; if its source
                // is not "api", it is not written back.
                loader.OnNetDataComplete(response);
            }
        }
    }

    /**
     * Writes one parsed response to BookListDatabase off the main thread, then finishes the load
     * on the main thread.
     */
    public final class ReportTask extends AsyncTask {
        public final SectionLoader owner = SectionLoader.this;

        // Replaces the stored list for this request with the fresh response
        @Override
        public final Object doInBackground(Object[] args) {
            ItemRecord[] records = (ItemRecord[]) args;
            SectionLoader loader = this.owner;
            if (loader != null) {
                // Only the first record is used: its primary request supplies the query string,
                // and secondary holds the response to store.
                ItemRecord cacheRecord = records[0];
                String label = cacheRecord.label;
                int count = cacheRecord.count;
                HttpRequest httpRequest = cacheRecord.primary;
                String query = AppUtils.buildQueryString(httpRequest.params);
                // The delete uses the same count and label as the insert, with the query built
                // from the request's params, so it targets the same request the insert stores.
                BookListDatabase.deleteBookList(loader.context, count, label, query);
                BookListDatabase.insertBookList(loader.context, cacheRecord.label, cacheRecord.count, cacheRecord.primary, cacheRecord.secondary);
                return null;
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object result) {
            if (!isCancelled()) {
                SectionLoader loader = this.owner;
                if (loader != null) {
                    // finishLoading runs only after the write, so the callback learns the load has
                    // ended once the stored copy is current; a cancelled task skips it.
                    loader.finishLoading();
                }
            }
        }
    }
}
