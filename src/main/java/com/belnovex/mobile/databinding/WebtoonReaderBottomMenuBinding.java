/*
 * Groups seventeen views of the bottom menu under typed, final fields so that reader code can
 * reach each one without its own lookups. Instances come straight from the public constructor,
 * which stores each argument as given without checking it, so the non-null promise rests on the
 * caller.
 */
package com.belnovex.mobile.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of the webtoon reader's bottom menu: holds the views the caller looked up, all non-null; the first one is the root.
 */
public final class WebtoonReaderBottomMenuBinding implements ViewBinding {
    /**
     * Also what getRoot returns, so callers get the ConstraintLayout type without a cast.
     */
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final LinearLayout autoScrollContainer;
    @NonNull
    public final LinearLayout autoScrollMinus;
    @NonNull
    public final LinearLayout autoScrollPlus;
    @NonNull
    public final LinearLayout autoScrollSpeed;
    @NonNull
    public final TextView autoScrollSpeedText;
    @NonNull
    public final LinearLayout bottomContainer;
    @NonNull
    public final TextView currentPageText;
    /**
     * Each button container has its image and its text held as separate fields.
     */
    @NonNull
    public final LinearLayout nextBtn;
    @NonNull
    public final ImageView nextBtnImage;
    @NonNull
    public final TextView nextBtnText;
    @NonNull
    public final LinearLayout prevBtn;
    @NonNull
    public final ImageView prevBtnImage;
    @NonNull
    public final TextView prevBtnText;
    @NonNull
    public final SeekBar readerBottomPageSeekbar;
    @NonNull
    public final LinearLayout toolbarProgressContainer;
    @NonNull
    public final TextView totalPageText;

    /**
     * Arguments map to fields one to one, in declaration order. Swapping two views of the same
     * type still compiles but wires the wrong view.
     */
    public WebtoonReaderBottomMenuBinding(@NonNull ConstraintLayout rootLayout, @NonNull LinearLayout autoScrollContainer, @NonNull LinearLayout autoScrollMinus, @NonNull LinearLayout autoScrollPlus, @NonNull LinearLayout autoScrollSpeed, @NonNull TextView autoScrollSpeedText, @NonNull LinearLayout bottomContainer, @NonNull TextView currentPageText, @NonNull LinearLayout nextBtn, @NonNull ImageView nextBtnImage, @NonNull TextView nextBtnText, @NonNull LinearLayout prevBtn, @NonNull ImageView prevBtnImage, @NonNull TextView prevBtnText, @NonNull SeekBar readerBottomPageSeekbar, @NonNull LinearLayout toolbarProgressContainer, @NonNull TextView totalPageText) {
        this.rootLayout = rootLayout;
        this.autoScrollContainer = autoScrollContainer;
        this.autoScrollMinus = autoScrollMinus;
        this.autoScrollPlus = autoScrollPlus;
        this.autoScrollSpeed = autoScrollSpeed;
        this.autoScrollSpeedText = autoScrollSpeedText;
        this.bottomContainer = bottomContainer;
        this.currentPageText = currentPageText;
        this.nextBtn = nextBtn;
        this.nextBtnImage = nextBtnImage;
        this.nextBtnText = nextBtnText;
        this.prevBtn = prevBtn;
        this.prevBtnImage = prevBtnImage;
        this.prevBtnText = prevBtnText;
        this.readerBottomPageSeekbar = readerBottomPageSeekbar;
        this.toolbarProgressContainer = toolbarProgressContainer;
        this.totalPageText = totalPageText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}

