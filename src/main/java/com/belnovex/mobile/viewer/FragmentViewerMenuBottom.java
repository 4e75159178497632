/*
 * Bottom menu of the chapter viewer, with a chapter-list button, a comment button, previous and
 * next chapter buttons and a page seek bar. It reads shared state from the host ActivityViewerV2
 * (bookDetail, chapter, pageFragment, the menu views and flags) and calls back into the host for
 * navigation, menu animation and auto-hide timing. setViewData, and the updatePageIndicator call
 * it ends with, write to view fields that exist only between onCreateView and onDestroyView.
 * viewCreated and updateListener tell the owner when that window opens and closes. Under any other
 * activity, or while detached, the getters return null and the host-dependent actions do nothing.
 */
package com.belnovex.mobile.viewer;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belnovex.mobile.ActivityCommentV2;
import com.belnovex.mobile.R;
import com.belnovex.mobile.retrofit.model.ItemBookChapterInfo;
import com.belnovex.mobile.retrofit.model.ItemBookDetailInfo;

import java.util.List;

import app.analytics.AnalyticsLogger;
import app.booklist2.ListCallback;
import app.model.ItemBookContents;
import app.popup.DialogRegistry;
import app.prefs.BookViewerUtils;
import app.prefs.PrefsHelper;

public class FragmentViewerMenuBottom extends Fragment {
    public final static int BASE_INDEX;

    public boolean viewCreated = false;

    public ImageView commentIcon;
    public TextView commentCount;
    public ImageView prevIcon;
    public TextView prevText;
    public ImageView nextIcon;
    public TextView nextText;

    public SeekBar pageSeekBar;
    public TextView currentPageText;
    public TextView totalPageText;

    /**
     * Called with true once the views are built and with false when they are torn down. It is
     * dropped in onDestroy.
     */
    public ListCallback updateListener;

    /**
     * getActivity() returns null when the fragment is detached, and instanceof is false for null,
     * so this returns null both when detached and under a different activity.
     */
    public final ItemBookDetailInfo getItemBookDetailInfo() {
		if (getActivity() instanceof ActivityViewerV2) {
			ActivityViewerV2 vv2 = (ActivityViewerV2) getActivity();
			return vv2.bookDetail;
		} else
			return null;
    }

    public final ItemBookContents getViewerInfo() {
		if (getActivity() instanceof ActivityViewerV2) {
			ActivityViewerV2 vv2 = (ActivityViewerV2) getActivity();
			return vv2.chapter;
		} else
			return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_viewer_menu_bottom, container, false);

        LinearLayout listButton = (LinearLayout) view.findViewById(R.id.llayout_viewer_menu_bottom_list);
        listButton.setOnClickListener(menuClickListener);

        LinearLayout commentButton = (LinearLayout)view.findViewById(R.id.llayout_viewer_menu_bottom_comment);
        commentButton.setOnClickListener(menuClickListener);
        commentIcon = (ImageView)view.findViewById(R.id.iview_viewer_menu_bottom_comment);
        commentCount = (TextView)view.findViewById(R.id.tview_viewer_menu_bottom_comment_count);

        LinearLayout prevButton = (LinearLayout)view.findViewById(R.id.llayout_viewer_menu_bottom_prev);
        prevButton.setOnClickListener(menuClickListener);
        prevIcon = (ImageView)view.findViewById(R.id.iview_viewer_menu_bottom_prev);
        prevText = (TextView) view.findViewById(R.id.tview_viewer_menu_bottom_prev);

        LinearLayout nextButton = (LinearLayout)view.findViewById(R.id.llayout_viewer_menu_bottom_next);
        nextButton.setOnClickListener(menuClickListener);
        nextIcon = (ImageView)view.findViewById(R.id.iview_viewer_menu_bottom_next);
        nextText = (TextView)view.findViewById(R.id.tview_viewer_menu_bottom_next);

        pageSeekBar = (SeekBar) view.findViewById(R.id.sbar_viewer_menu_bottom_page);
        // Returning false from onTouch lets the SeekBar still handle the touch itself, so dragging
        // keeps working while the thumb drawable and the hide timer change here.
        pageSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Pressing the bar shows the pressed thumb and stops the menus from auto-hiding;
                // releasing, or a cancelled touch, restores the thumb and schedules the hide again.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Passing null as the theme resolves the drawable without any theme
                    // attributes.
                    pageSeekBar.setThumb(getActivity().getResources().getDrawable(R.drawable.cu_seekbar_thumb_viewer_pressed, null));

                    if (getActivity() instanceof ActivityViewerV2) {
                        ActivityViewerV2 vv2 = (ActivityViewerV2) getActivity();
                        vv2.cancelHideMenus();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    pageSeekBar.setThumb(getActivity().getResources().getDrawable(R.drawable.cu_seekbar_thumb_viewer_normal, null));

                    if (getActivity() instanceof ActivityViewerV2) {
                        ActivityViewerV2 vv2 = (ActivityViewerV2) getActivity();
                        vv2.scheduleHideMenus();
                    }
                }
                return false;
            }
        });
        pageSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is a zero-based page position and the label is one-based, so a progress
                // of 4 shows "5".
                currentPageText.setText(Integer.toString(progress + 1));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The page jump happens only when the finger is lifted. While dragging, only the
                // label changes, so the pages are not scrolled on every step.
                if (getActivity() instanceof ActivityViewerV2) {
                    ActivityViewerV2 vv2 = (ActivityViewerV2) getActivity();

                    int index = seekBar.getProgress();
                    ViewerPageFragment pageFragment = vv2.pageFragment;
                    if (pageFragment != null) {
                        if (vv2.menuPinned) {
                            vv2.menuPinned = false;
                        }
                        pageFragment.scrollToPage(index, false);
                    }
                }
            }
        });
        // These are looked up after the listeners are attached. That works because the listeners
        // only read currentPageText when they fire, which is after onCreateView has returned.
        currentPageText = (TextView) view.findViewById(R.id.tview_viewer_menu_bottom_page_current);
        totalPageText = (TextView) view.findViewById(R.id.tview_viewer_menu_bottom_page_total);

        viewCreated = true;

        // Every view field is assigned by this point, so the listener may safely cause setViewData
        // or updatePageIndicator to run.
        if (updateListener != null) {
            updateListener.onFetchFinished(true);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        if (updateListener != null) {
            // Releasing the reference stops the fragment from holding the listener after it is
            // destroyed.
            updateListener = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Cleared before the listener is told false, so anything the listener checks already sees
        // that the view is gone.
        viewCreated = false;

        if (updateListener != null) {
            updateListener.onFetchFinished(false);
        }

        super.onDestroyView();
    }

    /**
     * Does nothing when the host has no current chapter. The comment icon and color follow the
     * book's chk_comment flag. A prevCid or nextCid of "FALSE" gets the "off" icon, and any other
     * value gets the active icon. Those icons are then overridden when the neighbouring chapter is
     * found in the book's chapter list: a paid or bought chapter the reader can't access gets a
     * lock, and a chapter that is neither gets the stop-serialization icon. It finishes by
     * refreshing the page indicator.
     */
    public void setViewData() {
        if (getViewerInfo() != null) {
            if (getItemBookDetailInfo().getChk_comment()) {
                commentIcon.setImageResource(R.drawable.top_comment_btn);
                commentCount.setTextColor(getActivity().getResources().getColor(R.color.basic_text_main_rev));
            } else {
                commentIcon.setImageResource(R.drawable.top_comment_btn_disabled);
                commentCount.setTextColor(getActivity().getResources().getColor(R.color.basic_text_explain));
            }

            commentCount.setText(Integer.toString(getViewerInfo().commentCount));

            if (getViewerInfo() != null && getItemBookDetailInfo() != null) {
                // A plain equals check on the id, so "FALSE" is the only value treated as "no
                // previous chapter".
                if (getViewerInfo().prevCid.equals("FALSE")) {
                    prevIcon.setImageResource(R.drawable.viewer_bottom_previous_off_btn);
                    prevText.setTextColor(getActivity().getResources().getColor(R.color.basic_text_explain));
                } else {
                    prevIcon.setImageResource(R.drawable.viewer_bottom_previous_btn);
                    prevText.setTextColor(getActivity().getResources().getColor(R.color.basic_text_main_rev));
                }

                if (getViewerInfo().nextCid.equals("FALSE")) {
                    nextIcon.setImageResource(R.drawable.viewer_bottom_next_off_btn);
                    nextText.setTextColor(getActivity().getResources().getColor(R.color.basic_text_explain));
                } else {
                    nextIcon.setImageResource(R.drawable.viewer_bottom_next_btn);
                    nextText.setTextColor(getActivity().getResources().getColor(R.color.basic_text_main_rev));
                }

                if (getActivity() instanceof ActivityViewerV2) {
                    ActivityViewerV2 vv2 = (ActivityViewerV2) getActivity();

                    List<ItemBookChapterInfo> chapterList = vv2.bookDetail.getChapter();
                    if (chapterList.size() > 0) {
                        ItemBookChapterInfo prev = null;
                        ItemBookChapterInfo next = null;

                        // This is a single pass that stops as soon as both neighbours are found. A
                        // neighbour whose cid is not in the list stays null and keeps the icon
                        // chosen above.
                        for (int i = 0; i<chapterList.size(); i++) {
                            if (chapterList.get(i).getCid().equals(getViewerInfo().prevCid)) {
                                prev = chapterList.get(i);
                            } else if (chapterList.get(i).getCid().equals(getViewerInfo().nextCid)) {
                                next = chapterList.get(i);
                            }

                            if (prev != null && next != null) {
                                break;
                            }
                        }

                        if (prev != null) {
                            if (prev.is_buy() || prev.is_pay()) {
                                // The lock is shown only when the access check gives a nonzero
                                // result and the chapter's own permission flag is false. In every
                                // other case the icon set above stays.
                                if (BookViewerUtils.getChapterAccess(getActivity(), ((ActivityViewerV2) getActivity()).bookDetail, prev) != 0 &&
                                        !getViewerInfo().prevPermission) {
                                    prevIcon.setImageResource(R.drawable.viewer_bottom_lock_btn);
                                    prevText.setTextColor(getActivity().getResources().getColor(R.color.basic_text_main_rev));
                                }
                            } else {
                                prevIcon.setImageResource(R.drawable.ic_viewer_stop_serialization_gr_24);
                                prevText.setTextColor(getActivity().getResources().getColor(R.color.basic_text_main_rev));
                            }
                        }

                        if (next != null) {
                            if (next.is_buy() || next.is_pay()) {
                                if (BookViewerUtils.getChapterAccess(getActivity(), ((ActivityViewerV2) getActivity()).bookDetail, next) != 0 &&
                                        !getViewerInfo().nextPermission) {
                                    nextIcon.setImageResource(R.drawable.viewer_bottom_lock_btn);
                                    nextText.setTextColor(getActivity().getResources().getColor(R.color.basic_text_main_rev));
                                }
                            } else {
                                nextIcon.setImageResource(R.drawable.ic_viewer_stop_serialization_gr_24);
                                nextText.setTextColor(getActivity().getResources().getColor(R.color.basic_text_main_rev));
                            }
                        }
                    }
                }
            }

            updatePageIndicator();
        }
    }

    /**
     * Sizes the seek bar to the adapter's item count and places the thumb on the first visible
     * page. For example, 12 items give max 11 and progress 0 to 11, shown as "1" to "12". With no
     * page fragment or adapter the count stays 0, so the max becomes -1 and the total label reads
     * "0".
     */
    public void updatePageIndicator() {
        if (getActivity() instanceof ActivityViewerV2) {
            int totalPages = 0;
            if (((ActivityViewerV2) getActivity()).pageFragment != null && ((ActivityViewerV2) getActivity()).pageFragment.getAdapter() != null) {
                totalPages = ((ActivityViewerV2) getActivity()).pageFragment.getAdapter().getItemCount();
            }

            // SeekBar progress runs from 0 to max inclusive, so max must be the last position, not
            // the count.
            totalPages--;

            int currentPage = 0;
            if (((ActivityViewerV2) getActivity()).pageFragment != null) {
                currentPage = ((ActivityViewerV2) getActivity()).pageFragment.getFirstVisiblePosition();
            }

            pageSeekBar.setMax(totalPages);
            pageSeekBar.setProgress(currentPage);

            totalPageText.setText(Integer.toString(totalPages + 1));
            currentPageText.setText(Integer.toString(currentPage + 1));

            // Match the current page label's width to the total page label once it is measured
            totalPageText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    totalPageText.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    // A width of 0 means the label is not measured yet, and equal widths need no
                    // change. Both the layout params and setWidth are set, so the current page
                    // label takes exactly the total label's width.
                    if (totalPageText.getMeasuredWidth() > 0 &&
                            totalPageText.getMeasuredWidth() != currentPageText.getMeasuredWidth()) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) currentPageText.getLayoutParams();
                        params.width = totalPageText.getMeasuredWidth();
                        currentPageText.setLayoutParams(params);

                        currentPageText.setWidth(totalPageText.getMeasuredWidth());
                    }
                }
            });
        }
    }

    /**
     * Dispatches on the clicked view's id. Every branch logs its own analytics event after acting,
     * except the comment branch when comments are disabled.
     */
    public final View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();

            AnalyticsLogger analyticsLogger = AnalyticsLogger.INSTANCE;
            switch (id) {
                case R.id.llayout_viewer_menu_bottom_list:
                    if (getActivity() instanceof ActivityViewerV2) {
                        final ActivityViewerV2 vv2 = (ActivityViewerV2) getActivity();

                        // The list opens only when it is fully hidden (GONE). Auto-hide is
                        // cancelled first so the menus are not hidden while the animation runs.
                        // The click is logged even when the list is already open.
                        if (vv2.leftMenu != null && vv2.leftMenu.getVisibility() == View.GONE) {
                            vv2.cancelHideMenus();

                            vv2.animateMenu(vv2.leftMenu, ActivityViewerV2.MenuArea.LeftChapterList, ActivityViewerV2.AnimState.Show);
                            vv2.animateMenu(vv2.menuBackground, ActivityViewerV2.MenuArea.Background, ActivityViewerV2.AnimState.Show);

                            // Posted so the scroll runs on a later pass of the main thread, after
                            // the visibility change and show animation have been started.
                            vv2.leftMenu.post(new Runnable() {
                                @Override
                                public void run() {
                                    vv2.menuLeftFragment.scrollToCurrentChapter();
                                }
                            });
                        }

                        analyticsLogger.logButtonClick(getActivity(), "joa-viewerBottom-chapters");
                    }
                    break;

                case R.id.llayout_viewer_menu_bottom_comment:
                    if (getViewerInfo() != null) {
                        if (getItemBookDetailInfo().getChk_comment()) {
                            PrefsHelper.putBoolean(getActivity(), "bool_continuing_read_start", false);

                            Intent i_comment = new Intent(getActivity(), ActivityCommentV2.class);
                            i_comment.putExtra("book_code", getViewerInfo().bookCode);
                            i_comment.putExtra("book_chapter_cid", getViewerInfo().cid);
                            startActivity(i_comment);
                            // Zero animation resources turn off the activity transition.
                            getActivity().overridePendingTransition(0, 0);
                            analyticsLogger.logButtonClick(getActivity(), "joa-viewerBottom-comments");

                        } else {
                            // Comments are disabled for this book, so a tagged popup is shown
                            // instead. DismissDialogClickListener closes it by reading the
                            // PopupDialog stored as the clicked button's tag.
                            DialogRegistry
                                .INSTANCE
                                .showTagged(getActivity(), "",getResources().getString(R.string.bookdetail_denial_comment), new DismissDialogClickListener());
                        }

                    }
                    break;

                case R.id.llayout_viewer_menu_bottom_prev:
                   // The "false" argument to moveToPrevChapter and moveToNextChapter is passed the
                   // same way for both buttons.
                   if (getActivity() instanceof ActivityViewerV2) {
                        ((ActivityViewerV2)getActivity()).moveToPrevChapter(false);
                        analyticsLogger.logButtonClick(getActivity(), "joa-viewerBottom-left");
                    }
                    break;

                case R.id.llayout_viewer_menu_bottom_next:
                    if (getActivity() instanceof ActivityViewerV2) {
                        ((ActivityViewerV2)getActivity()).moveToNextChapter(false);
                        analyticsLogger.logButtonClick(getActivity(), "joa-viewerBottom-right");
                    }
                    break;

                default:
                    break;
            }
        }
    };

       static {
        BASE_INDEX = 0;
    }

}
