/*
 * Holds the views of one recommended book row: cover and blur background, adult and blocked-book
 * overlays, category, title, writer, intro, keyword and free-chapter areas, and several icon
 * images and count texts. The constructor stores the views it is given, and getRoot returns the
 * ConstraintLayout held in the field named view. Lookup happens in the caller, so argument order
 * alone decides which field gets which view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of one recommended book row in the reader: holds the views the caller looked up, all non-null; the first one is the root.
 */
public final class ReaderRecommendBookListItemBinding implements ViewBinding {
    /**
     * Root of the row, named view; getRoot returns this same object.
     */
    @NonNull
    public final ConstraintLayout view;
    @NonNull
    public final ImageView adultCover;
    @NonNull
    public final LinearLayout blockedBookView;
    /**
     * A plain View, so only general View calls such as visibility or background apply to it.
     */
    @NonNull
    public final View blurBg;
    @NonNull
    public final TextView categoryName;
    @NonNull
    public final LinearLayout commentBox;
    @NonNull
    public final TextView commentCnt;
    @NonNull
    public final ImageView cover;
    @NonNull
    public final TextView favoriteCnt;
    @NonNull
    public final ImageView favoriteImg;
    @NonNull
    public final ImageView finishImg;
    /**
     * A LinearLayout, unlike the count fields typed TextView, so it has no text setters of its
     * own.
     */
    @NonNull
    public final LinearLayout freeChapterCnt;
    @NonNull
    public final TextView freeChapterName;
    @NonNull
    public final ImageView giftIcon;
    @NonNull
    public final ImageView iconComments;
    @NonNull
    public final ImageView iconEye;
    @NonNull
    public final ImageView iconLike;
    @NonNull
    public final ImageView iconStar;
    @NonNull
    public final ImageView imgAdult;
    @NonNull
    public final TextView intro;
    @NonNull
    public final LinearLayout itemContainer;
    @NonNull
    public final LinearLayout keywordContainer;
    @NonNull
    public final ImageView newImg;
    @NonNull
    public final TextView readCnt;
    @NonNull
    public final LinearLayout recommendBookItemContainer;
    @NonNull
    public final TextView recommendCnt;
    @NonNull
    public final TextView storeName;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView totalChapterCnt;
    @NonNull
    public final ImageView upImg;
    @NonNull
    public final TextView writer;

    /**
     * After the root, the thirty arguments run in alphabetical order of field name, not grouped by
     * purpose. Runs of one type, such as the five ImageViews from iconComments to imgAdult, still
     * compile when two are swapped. No argument is checked for null.
     */
    public ReaderRecommendBookListItemBinding(@NonNull ConstraintLayout view, @NonNull ImageView adultCover, @NonNull LinearLayout blockedBookView, @NonNull View blurBg, @NonNull TextView categoryName, @NonNull LinearLayout commentBox, @NonNull TextView commentCnt, @NonNull ImageView cover, @NonNull TextView favoriteCnt, @NonNull ImageView favoriteImg, @NonNull ImageView finishImg, @NonNull LinearLayout freeChapterCnt, @NonNull TextView freeChapterName, @NonNull ImageView giftIcon, @NonNull ImageView iconComments, @NonNull ImageView iconEye, @NonNull ImageView iconLike, @NonNull ImageView iconStar, @NonNull ImageView imgAdult, @NonNull TextView intro, @NonNull LinearLayout itemContainer, @NonNull LinearLayout keywordContainer, @NonNull ImageView newImg, @NonNull TextView readCnt, @NonNull LinearLayout recommendBookItemContainer, @NonNull TextView recommendCnt, @NonNull TextView storeName, @NonNull TextView title, @NonNull TextView totalChapterCnt, @NonNull ImageView upImg, @NonNull TextView writer) {
        this.view = view;
        this.adultCover = adultCover;
        this.blockedBookView = blockedBookView;
        this.blurBg = blurBg;
        this.categoryName = categoryName;
        this.commentBox = commentBox;
        this.commentCnt = commentCnt;
        this.cover = cover;
        this.favoriteCnt = favoriteCnt;
        this.favoriteImg = favoriteImg;
        this.finishImg = finishImg;
        this.freeChapterCnt = freeChapterCnt;
        this.freeChapterName = freeChapterName;
        this.giftIcon = giftIcon;
        this.iconComments = iconComments;
        this.iconEye = iconEye;
        this.iconLike = iconLike;
        this.iconStar = iconStar;
        this.imgAdult = imgAdult;
        this.intro = intro;
        this.itemContainer = itemContainer;
        this.keywordContainer = keywordContainer;
        this.newImg = newImg;
        this.readCnt = readCnt;
        this.recommendBookItemContainer = recommendBookItemContainer;
        this.recommendCnt = recommendCnt;
        this.storeName = storeName;
        this.title = title;
        this.totalChapterCnt = totalChapterCnt;
        this.upImg = upImg;
        this.writer = writer;
    }

    /**
     * Narrowed return type spares callers a cast to ConstraintLayout.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return view;
    }
}

