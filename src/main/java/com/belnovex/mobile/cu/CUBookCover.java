/*
 * Builds a book cover entirely in code: an image inside a frame, a badge at the top start, a
 * notice along the bottom, and "more" and "no interest" buttons at the top end. The setters fill
 * these overlays. Badge setters share one view, so the last call wins, and notice setters share
 * another. reset hides the overlays so a reused list row starts clean.
 */
package com.belnovex.mobile.cu;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.net.ImageLoader;
import app.popup.BookCoverLoadCallback;
import app.util.AppUtils;
import app.util.GlideUtils;

/**
 * Book cover of the book lists and the book detail header: the cover image with a badge row
 * (adult, award/vote, ad, best rank) and a notice line (nobless event, free chapters), plus the
 * "more" and "no interest" buttons the list rows hook onto.
 */
public class CUBookCover extends FrameLayout {

    /** The views of the cover. */
    public static final class Binding {
        public final FrameLayout coverContainer;
        public final ImageView coverView;
        public final TextView badge;
        public final TextView notice;
        public final TextView moreButton;
        public final TextView noInterestButton;

        Binding(FrameLayout coverContainer, ImageView coverView, TextView badge, TextView notice,
                TextView moreButton, TextView noInterestButton) {
            this.coverContainer = coverContainer;
            this.coverView = coverView;
            this.badge = badge;
            this.notice = notice;
            this.moreButton = moreButton;
            this.noInterestButton = noInterestButton;
        }
    }

    /**
     * Kept for the Glide requests in setBookImage.
     */
    public final Context context;
    public final Binding binding;
    private ImageLoader netManager;
    private String menuType = "";

    public CUBookCover(Context context) {
        this(context, null);
    }

    public CUBookCover(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        FrameLayout container = new FrameLayout(context);
        ImageView cover = new ImageView(context);
        // The cover takes the height of its image: Glide waits for a view that has a height or
        // wraps its content.
        cover.setAdjustViewBounds(true);
        // Center crop fills the width and trims any overflow.
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Grey shows until an image loads, or when no URL is given.
        cover.setBackgroundColor(Color.parseColor("#DDDDDD"));
        container.addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Red badge used by every showBadge call.
        TextView badge = label(context, "#CC3333");
        container.addView(badge, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));

        TextView notice = label(context, "#3366CC");
        container.addView(notice, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        // "더보기" and "관심없음" sit side by side, hidden by reset until a list row shows them.
        LinearLayout buttons = new LinearLayout(context);
        TextView more = label(context, "#555555");
        more.setText("더보기");
        TextView noInterest = label(context, "#555555");
        noInterest.setText("관심없음");
        buttons.addView(more);
        buttons.addView(noInterest);
        container.addView(buttons, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        binding = new Binding(container, cover, badge, notice, more, noInterest);
        // Starts with every overlay hidden.
        reset();
    }

    /**
     * Text size 10 is in sp (the TextView default unit); the padding is in pixels.
     */
    private static TextView label(Context context, String color) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(10);
        text.setPadding(4, 2, 4, 2);
        text.setBackgroundColor(Color.parseColor(color));
        return text;
    }

    public Binding getmBinding() {
        return binding;
    }

    public void setNetManager(ImageLoader netManager) {
        this.netManager = netManager;
    }

    public void setMenuType(String menuType) {
        this.menuType = menuType;
    }

    /**
     * Hides every badge, notice and button before a list row is bound again.
     */
    public void reset() {
        binding.coverContainer.setVisibility(View.VISIBLE);
        binding.coverView.setVisibility(View.VISIBLE);
        binding.badge.setVisibility(View.GONE);
        binding.notice.setVisibility(View.GONE);
        binding.moreButton.setVisibility(View.GONE);
        binding.noInterestButton.setVisibility(View.GONE);
    }

    /**
     * Loads the cover image; an adult book shows the "19" badge.
     */
    public void setBookImage(String url, boolean isAdult) {
        // A missing URL starts no load, so the view keeps whatever it showed before.
        if (AppUtils.hasText(url)) {
            // The load callback receives this cover.
            GlideUtils.getGlideRequests(context).load(url).listener(new BookCoverLoadCallback(this)).into(binding.coverView);
        }
        if (isAdult) {
            showBadge("19");
        }
    }

    public void setCover(String url, boolean isAdult) {
        setBookImage(url, isAdult);
    }

    public void loadCover(String url, boolean isAdult) {
        setBookImage(url, isAdult);
    }

    /**
     * Award works show "수상" or, once the reader voted, "투표완료".
     */
    public void setBookBadges(String bookCode, String isAward, String isVoted) {
        // Boolean.parseBoolean is true only for "true" in any case; "Y" or null give false, and
        // then no badge shows.
        if (Boolean.parseBoolean(isAward)) {
            showBadge(Boolean.parseBoolean(isVoted) ? "투표완료" : "수상");
        }
    }

    public void setAdInfo(String adUrl, boolean isAd) {
        if (isAd) {
            showBadge("AD");
        }
    }

    public void setNobleEvent(String isNobleEvent) {
        // Accepts either a yes flag or the string "true".
        if (AppUtils.isYes(isNobleEvent) || Boolean.parseBoolean(isNobleEvent)) {
            showNotice("노블X프리");
        }
    }

    public void setNobleFreeChapter(int freeChapter, int chapterCount) {
        if (freeChapter > 0) {
            // For example, 5 free of 20 shows "5화 무료" and 20 of 20 shows "전편 무료"; 0 free shows
            // nothing.
            showNotice(freeChapter >= chapterCount ? "전편 무료" : freeChapter + "화 무료");
        }
    }

    /**
     * Best lists number the first covers: position 0 gets rank 1 unless ranks are given.
     */
    public void setBestBookPosition(int position, @Nullable int[] ranks) {
        // For example, position 2 with no ranks shows 3. Ranks {5, 8} at position 1 show 8; at
        // position 2 the index is past the array, so it falls back to 3.
        int rank = ranks != null && position < ranks.length ? ranks[position] : position + 1;
        showBadge(Integer.toString(rank));
    }

    /**
     * There is one badge view, so an adult "19" followed by setAdInfo shows only "AD".
     */
    private void showBadge(String text) {
        binding.badge.setText(text);
        binding.badge.setVisibility(View.VISIBLE);
    }

    /**
     * There is one notice view, so the free chapter notice replaces the nobless notice when both
     * are set.
     */
    private void showNotice(String text) {
        binding.notice.setText(text);
        binding.notice.setVisibility(View.VISIBLE);
    }
}
