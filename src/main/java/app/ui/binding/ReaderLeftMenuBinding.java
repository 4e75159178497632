/*
 * Builds the binding for the reader's left menu from its layout. inflate creates the view tree and
 * passes it to bind. bind finds each required child by id and stops at the first missing one, and
 * only after all are found does it call the private constructor. The result holds ten child views
 * plus the root, which stays private behind getRoot. Callers that already have an inflated view
 * can go straight to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.belnovex.mobile.R;

/**
 * View binding of the reader's left menu (layout reader_left_menu): book info and the chapter list.
 */
public final class ReaderLeftMenuBinding implements ViewBinding {
    /**
     * Private, unlike the child fields, so the root is reached only through getRoot.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final View leftMenuContainer;

    @NonNull
    public final TextView bookCategory;

    @NonNull
    public final TextView bookTitle;

    @NonNull
    public final ImageView bookCover;

    @NonNull
    public final ImageView bookWriterIcon;

    @NonNull
    public final TextView bookWriter;

    @NonNull
    public final TextView bookIntro;

    @NonNull
    public final View bookinfoDetails;

    @NonNull
    public final View bookWriterContainer;

    @NonNull
    public final RecyclerView readerMenuLeftChapterListRview;

    /**
     * Private so that every instance comes from bind, which has already made sure no view is
     * missing.
     */
    private ReaderLeftMenuBinding(@NonNull View rootView, @NonNull View leftMenuContainer, @NonNull TextView bookCategory, @NonNull TextView bookTitle, @NonNull ImageView bookCover, @NonNull ImageView bookWriterIcon, @NonNull TextView bookWriter, @NonNull TextView bookIntro, @NonNull View bookinfoDetails, @NonNull View bookWriterContainer, @NonNull RecyclerView readerMenuLeftChapterListRview) {
        this.rootView = rootView;
        this.leftMenuContainer = leftMenuContainer;
        this.bookCategory = bookCategory;
        this.bookTitle = bookTitle;
        this.bookCover = bookCover;
        this.bookWriterIcon = bookWriterIcon;
        this.bookWriter = bookWriter;
        this.bookIntro = bookIntro;
        this.bookinfoDetails = bookinfoDetails;
        this.bookWriterContainer = bookWriterContainer;
        this.readerMenuLeftChapterListRview = readerMenuLeftChapterListRview;
    }

    /**
     * Returns the inflated menu layout, not the parent it may have been added to.
     */
    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * Returns a binding whose root is the newly inflated layout, whether or not it was attached.
     */
    @NonNull
    public static ReaderLeftMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false so the call returns the new layout rather than parent;
        // passing parent still lets the layout's root take layout params from it.
        View root = inflater.inflate(R.layout.reader_left_menu, parent, false);
        // When attachToParent is true, parent must be non-null because addView is called on it;
        // when it is false, parent may be null.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind receives the inflated root, not parent, so the lookups search the menu layout.
        return bind(root);
    }

    /**
     * Finds every child view by id; a missing one throws NullPointerException naming its id.
     */
    @NonNull
    public static ReaderLeftMenuBinding bind(@NonNull View rootView) {
        // One id variable is reused for every lookup so that the exception text names the id being
        // searched when the lookup fails.
        int id;
        id = R.id.left_menu_container;
        // Searches below rootView for the id; a null result means the layout lacks that view.
        View leftMenuContainer = ViewBindings.findChildViewById(rootView, id);
        if (leftMenuContainer == null) {
            // getResourceName gives the full package:type/entry name, so the message identifies
            // the exact missing id.
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = R.id.book_category;
        TextView bookCategory = ViewBindings.findChildViewById(rootView, id);
        if (bookCategory == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        // Example: if only book_title is absent, the left_menu_container and book_category lookups
        // pass, and this third check throws with a message ending in id/book_title.
        id = R.id.book_title;
        TextView bookTitle = ViewBindings.findChildViewById(rootView, id);
        if (bookTitle == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = R.id.book_cover;
        ImageView bookCover = ViewBindings.findChildViewById(rootView, id);
        if (bookCover == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = R.id.book_writer_icon;
        ImageView bookWriterIcon = ViewBindings.findChildViewById(rootView, id);
        if (bookWriterIcon == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = R.id.book_writer;
        TextView bookWriter = ViewBindings.findChildViewById(rootView, id);
        if (bookWriter == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = R.id.book_intro;
        TextView bookIntro = ViewBindings.findChildViewById(rootView, id);
        if (bookIntro == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = R.id.bookinfo_details;
        View bookinfoDetails = ViewBindings.findChildViewById(rootView, id);
        if (bookinfoDetails == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = R.id.book_writer_container;
        View bookWriterContainer = ViewBindings.findChildViewById(rootView, id);
        if (bookWriterContainer == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = R.id.reader_menu_left_chapter_list_rview;
        RecyclerView readerMenuLeftChapterListRview = ViewBindings.findChildViewById(rootView, id);
        if (readerMenuLeftChapterListRview == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        // Reached only when all ten lookups succeeded; the views go to the constructor in its
        // parameter order.
        return new ReaderLeftMenuBinding(rootView, leftMenuContainer, bookCategory, bookTitle, bookCover, bookWriterIcon, bookWriter, bookIntro, bookinfoDetails, bookWriterContainer, readerMenuLeftChapterListRview);
    }
}

