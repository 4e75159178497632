package app.adapter;

import app.model.Book2;

/**
 * Runs after a book was unblocked from the home book list (kind 3): the book is redrawn without
 * its blocked layer.
 */
public final class BookUnblockDoneRunnable implements Runnable {

    public final int kind;
    public final BookListAdapter2 adapter;
    public final Book2 book;

    public BookUnblockDoneRunnable(int kind, BookListAdapter2 adapter, Book2 book) {
        this.kind = kind;
        this.adapter = adapter;
        this.book = book;
    }

    @Override
    public void run() {
        book.isBlockedBook = false;
        adapter.notifyDataSetChanged();
    }
}
