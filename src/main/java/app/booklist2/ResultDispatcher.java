/*
 * Receives network replies for two unrelated owners and routes them by kind. In the list case it
 * takes the first book from the reply's books array, or a book already held in
 * BookListFragment4.pendingBook, inserts it at the top of the owner's list and scrolls there. In
 * the viewer case it stores the parsed book detail on the viewer, refreshes its side menus and
 * moves the viewer on to its book-contents step.
 */
package app.booklist2;

import com.belnovex.mobile.retrofit.model.ItemBookDetailInfo;
import com.belnovex.mobile.viewer.ActivityViewerV2;
import com.belnovex.mobile.viewer.FragmentViewerMenuBottom;
import com.belnovex.mobile.viewer.FragmentViewerMenuLeft;

import app.model.Book2;
import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.util.AppUtils;
import app.util.DialogManager;
import app.util.InputValidator;
import app.util.SendResultListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * kind picks the cast for target. Kind 0 expects BookListFragment4 and any other value expects
 * ActivityViewerV2. A target of the wrong type throws ClassCastException.
 */
public final class ResultDispatcher implements ResponseListener {
    public final int kind;
    public final Object target;

    /**
     * The owner is held untyped and nothing is cast until a reply arrives, so a mismatched kind
     * fails only at that point.
     */
    public ResultDispatcher(final Object o, final int kind) {
        this.kind = kind;
        this.target = o;
    }

    @Override
    public void OnNetDataComplete(HttpResponse2 response) {
        switch (this.kind) {
            // This branch reads the body without handleResponse, so any reply is parsed as is, and
            // a JSON error is only printed.
            case 0: {
                final BookListFragment4 owner = (BookListFragment4)this.target;
                final Book2 bk = BookListFragment4.pendingBook;
                try {
                    JSONObject object = new JSONObject(response.body);
                    if (object.has("books")) {
                        JSONArray array = object.getJSONArray("books");
                        if (array.length() > 0) {
                            JSONObject json = array.getJSONObject(0);
                            // A pendingBook that is already held is used instead of the reply's
                            // book. Only when none is held is the first array entry parsed, marked
                            // checked and kept in the static field.
                            if (BookListFragment4.pendingBook == null) {
                                Book2 book = Book2.fromJson(json);
                                BookListFragment4.pendingBook = book; // set book
                                BookListFragment4.pendingBook.isChecked = true;
                            }
                            // The book goes in at row 0 and the list jumps there so it is visible.
                            // A missing or empty books array changes nothing.
                            owner.basicAdapter.items.add(0, BookListFragment4.pendingBook);
                            owner.basicAdapter.notifyItemInserted(0);
                            owner.recyclerView.scrollToPosition(0);
                            owner.updateNoticeView();
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            default: {
                final ActivityViewerV2 owner = (ActivityViewerV2)this.target;
                boolean initConfig = ActivityViewerV2.reloadOnStart;

                // A reply that handleResponse rejects leaves the viewer untouched here.
                if (ResponseHandler2.handleResponse(response, true, true)) {
                    try {
                        JSONObject json = new JSONObject(response.body);
                        ItemBookDetailInfo book = ItemBookDetailInfo.getParseData(json.getJSONObject("book"));
                        // book info 세팅
                        owner.bookDetail = book;
                        // 뷰 세팅
                        FragmentViewerMenuBottom menuBottom = owner.menuBottomFragment;
                        // A menu whose view is not created yet is skipped, but bookDetail is
                        // already set on the viewer before these checks.
                        if (menuBottom != null && menuBottom.viewCreated) {
                            menuBottom.setViewData();
                        }
                        FragmentViewerMenuLeft menuLeft = owner.menuLeftFragment;
                        if (menuLeft != null && menuLeft.viewCreated) {
                            menuLeft.setViewData();
                        }
                        // The viewer moves on to book contents only if everything above succeeded.
                        // Any exception shows the error dialog, as the viewer's own book listener
                        // does, and then closes the viewer.
                        owner.loadStep(ActivityViewerV2.ViewerStep.BookContents, false);
                    } catch(Exception e) {
                        AppUtils.showApiErrorDialog(DialogManager.INSTANCE.context, new SendResultListener(new InputValidator() {
                            @Override
                            public void OnSendExceptionResult(boolean isSent) {
                                // The viewer's onExceptionResultSent runs once the dialog reports
                                // its result.
                                owner.onExceptionResultSent();
                            }
                        }));
                    }
                }
            }
        }
    }
}
