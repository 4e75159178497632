/*
 * Callbacks marking the start and end of a book fetch, the end reporting whether any books
 * arrived.
 */
package app.booklist2;

public interface ListCallback {
    void onFetchStarted();
    void onFetchFinished(final boolean hasAnyBooks);
}
