/*
 * Holds typed references to the three text views and the list in the recommend_book_view layout.
 * inflate creates the view tree and hands it to bind. bind looks up each child by id and stops
 * with the id's name as soon as one is absent. The private constructor is reached only from bind,
 * so every field holds a view that was found.
 */
package com.belnovex.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.belnovex.mobile.R;

/**
 * View binding of the reader's last page that lists recommended books (layout recommend_book_view).
 */
public final class RecommendBookViewBinding implements ViewBinding {
    /**
     * The view the children were searched under; getRoot returns it unchanged.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final TextView tviewRecommendServiceTitle;

    @NonNull
    public final TextView tviewRecommendServiceContents;

    @NonNull
    public final TextView tviewRecommendServiceMore;

    @NonNull
    public final RecyclerView recommendBookListReview;

    /**
     * Private, so bind is the only way to build one.
     */
    private RecommendBookViewBinding(@NonNull View rootView, @NonNull TextView tviewRecommendServiceTitle, @NonNull TextView tviewRecommendServiceContents, @NonNull TextView tviewRecommendServiceMore, @NonNull RecyclerView recommendBookListReview) {
        this.rootView = rootView;
        this.tviewRecommendServiceTitle = tviewRecommendServiceTitle;
        this.tviewRecommendServiceContents = tviewRecommendServiceContents;
        this.tviewRecommendServiceMore = tviewRecommendServiceMore;
        this.recommendBookListReview = recommendBookListReview;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static RecommendBookViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build layout params from parent
        // without adding the view, and the code adds it itself when asked. attachToParent true
        // with a null parent throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.recommend_book_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Finds every child view by id; a missing one throws NullPointerException naming its id.
     */
    @NonNull
    public static RecommendBookViewBinding bind(@NonNull View rootView) {
        // One id variable is reused so that each throw names the id that was just looked up.
        int id;
        id = R.id.tview_recommend_service_title;
        // The search covers rootView's descendants. Checks run in this order and stop at the first
        // missing view.
        TextView tviewRecommendServiceTitle = ViewBindings.findChildViewById(rootView, id);
        if (tviewRecommendServiceTitle == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = R.id.tview_recommend_service_contents;
        TextView tviewRecommendServiceContents = ViewBindings.findChildViewById(rootView, id);
        if (tviewRecommendServiceContents == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = R.id.tview_recommend_service_more;
        TextView tviewRecommendServiceMore = ViewBindings.findChildViewById(rootView, id);
        if (tviewRecommendServiceMore == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = R.id.recommend_book_list_review;
        RecyclerView recommendBookListReview = ViewBindings.findChildViewById(rootView, id);
        if (recommendBookListReview == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        // Reached only when all four lookups succeeded.
        return new RecommendBookViewBinding(rootView, tviewRecommendServiceTitle, tviewRecommendServiceContents, tviewRecommendServiceMore, recommendBookListReview);
    }
}

