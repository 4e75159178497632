/*
 * Drives the viewer's bottom menu: a comment button with its count, previous and next chapter
 * buttons, and a page seek bar, all filled from the hosting ActivityViewerV2's chapterInfo and
 * bookInfo. onCreateView binds the views and listeners and reports visibility true to
 * menuListener. updateMenu must run after that, because it writes to the bound views, and it ends
 * by refreshing the seek bar through updatePageSeekBar. Button taps hand off to the activity
 * (chapter list, chapter moves) or open the comment screen, and releasing the seek bar posts a
 * page move onto the page controller's container. onDestroyView reports visibility false and
 * onDestroy drops the listener.
 */
package com.belnovex.mobile.fragment;

import android.content.Intent;
import android.os.Build;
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

import base.core.app.dialog.CUDialog;
import base.core.app.dialog.DialogHelper;
import base.core.app.analytics.Analytics;
import base.core.app.viewer.ViewerPageController;
import base.core.app.viewer.MenuVisibilityListener;
import base.core.app.text.CategoryText;
import base.core.app.model.Chapter;
import base.core.app.model.ChapterInfo;
import base.core.app.model.BookInfo;
import base.core.app.ChapterListShowTask;
import base.core.app.common.PrefUtil;

import com.belnovex.mobile.ActivityCommentV2;
import com.belnovex.mobile.ActivityViewerV2;
import com.belnovex.mobile.R;

import java.util.List;

public class FragmentViewerMenuBottom extends Fragment {
    public static final int DEFAULT_POSITION = 0;

    public ImageView iviewComment;
    public TextView tviewCommentCount;
    public ImageView iviewPrev;
    public TextView tviewPrev;
    public ImageView iviewNext;
    public TextView tviewNext;
    public TextView tviewCurrentPage;
    public TextView tviewTotalPage;
    public SeekBar sbarPage;

    /**
     * True from the end of onCreateView until onDestroyView, so it tracks whether the menu's views
     * exist.
     */
    public boolean visible = false;
    /**
     * Told about view creation and destruction; it must be assigned before onCreateView to receive
     * the true event, and it is cleared in onDestroy.
     */
    public MenuVisibilityListener menuListener;

    /**
     * Returns the activity's current chapterInfo, or null when the fragment is not hosted by
     * ActivityViewerV2 (including when detached, since instanceof fails on null).
     */
    public final ChapterInfo getBook() {
        if (getActivity() instanceof ActivityViewerV2) {
            return ((ActivityViewerV2) getActivity()).chapterInfo;
        }
        return null;
    }

    /**
     * Same lookup as getBook but for the activity's bookInfo; updateMenu and the click handler
     * read both together.
     */
    public final BookInfo getViewerState() {
        if (getActivity() instanceof ActivityViewerV2) {
            return ((ActivityViewerV2) getActivity()).bookInfo;
        }
        return null;
    }

    /**
     * Only getBook is checked here, so the comment styling below reads bookInfo straight away; the
     * chapter-button block re-checks both objects.
     */
    public void updateMenu() {
        if (getBook() != null) {
            if (getViewerState().commentEnabled) {
                iviewComment.setImageResource(R.drawable.top_comment_btn);
                tviewCommentCount.setTextColor(getActivity().getResources().getColor(R.color.basic_text_main_rev));
            } else {
                iviewComment.setImageResource(R.drawable.top_comment_btn_disabled);
                tviewCommentCount.setTextColor(getActivity().getResources().getColor(R.color.basic_text_explain));
            }
            // 코멘트 카운트
            tviewCommentCount.setText(Integer.toString(getBook().commentCount));

            if (getBook() != null && getViewerState() != null) {
                // A cid of "FALSE" marks that there is no previous chapter, so the button is drawn
                // in its off state with the explain text color; the same rule applies to next
                // below.
                if (getBook().prevChapterCid.equals("FALSE")) {
                    iviewPrev.setImageResource(R.drawable.viewer_bottom_previous_off_btn);
                    tviewPrev.setTextColor(getActivity().getResources().getColor(R.color.basic_text_explain));
                } else {
                    iviewPrev.setImageResource(R.drawable.viewer_bottom_previous_btn);
                    tviewPrev.setTextColor(getActivity().getResources().getColor(R.color.basic_text_main_rev));
                }
                if (getBook().nextChapterCid.equals("FALSE")) {
                    iviewNext.setImageResource(R.drawable.viewer_bottom_next_off_btn);
                    tviewNext.setTextColor(getActivity().getResources().getColor(R.color.basic_text_explain));
                } else {
                    iviewNext.setImageResource(R.drawable.viewer_bottom_next_btn);
                    tviewNext.setTextColor(getActivity().getResources().getColor(R.color.basic_text_main_rev));
                }

                // The adjacent chapters are then looked up in bookInfo.chapters so the default
                // icons set above can be replaced by a lock or stop-serialization icon.
                if (getActivity() instanceof ActivityViewerV2) {
                    // 이전화
                    Chapter chapterPrev = null;
                    // 다음화
                    Chapter chapterNext = null;

                    List<Chapter> chapters = ((ActivityViewerV2) getActivity()).bookInfo.chapters;
                    if (chapters.size() > 0) {
                        // One pass that stops as soon as both neighbours are found; because of the
                        // else-if, a single entry can fill only one of the two slots.
                        for (int i = 0; i < chapters.size(); i++) {
                            if (chapters.get(i).cid.equals(getBook().prevChapterCid)) {
                                chapterPrev = chapters.get(i);
                            } else if (chapters.get(i).cid.equals(getBook().nextChapterCid)) {
                                chapterNext = chapters.get(i);
                            }
                            if (chapterPrev != null && chapterNext != null) {
                                break;
                            }
                        }
                        // Open or on sale with a nonzero sale type and not yet bought gives the
                        // lock icon; neither open nor on sale gives the stop-serialization icon.
                        // For example, isOpen false and isOnSale false gives the stop icon
                        // whatever the sale type or purchase state.
                        if (chapterPrev != null) {
                            if (chapterPrev.isOpen || chapterPrev.isOnSale) {
                                int saleType = CategoryText.getSaleType(getActivity(), ((ActivityViewerV2) getActivity()).bookInfo, chapterPrev);
                                // A sale type of 0 keeps the plain previous icon that was chosen
                                // above.
                                if (saleType != 0) {
                                    // 구매여부
                                    if (!getBook().prevPurchased) {
                                        iviewPrev.setImageResource(R.drawable.viewer_bottom_lock_btn);
                                        tviewPrev.setTextColor(getActivity().getResources().getColor(R.color.basic_text_main_rev));
                                    }
                                }
                            } else {
                                iviewPrev.setImageResource(R.drawable.ic_viewer_stop_serialization_gr_24);
                                tviewPrev.setTextColor(getActivity().getResources().getColor(R.color.basic_text_main_rev));
                            }
                        }
                        // 다음화가 없는 경우는 있을 수 있음
                        if (chapterNext != null) {
                            if (chapterNext.isOpen || chapterNext.isOnSale) {
                                int saleType = CategoryText.getSaleType(getActivity(), ((ActivityViewerV2) getActivity()).bookInfo, chapterNext);
                                if (saleType != 0) {
                                    // 구매여부
                                    if (!getBook().nextPurchased) {
                                        iviewNext.setImageResource(R.drawable.viewer_bottom_lock_btn);
                                        tviewNext.setTextColor(getActivity().getResources().getColor(R.color.basic_text_main_rev));
                                    }
                                }
                            } else {
                                iviewNext.setImageResource(R.drawable.ic_viewer_stop_serialization_gr_24);
                                tviewNext.setTextColor(getActivity().getResources().getColor(R.color.basic_text_main_rev));
                            }
                        }
                    }
                }
            }

            // Runs whenever a book is present, even if the chapter lookup found nothing.
            updatePageSeekBar();
        }
    }

    /**
     * The seek bar is zero-based and the labels add one. For example, getPageCount 10 and
     * getCurrentPage 3 give max 9 and progress 3, and the labels read "10" and "4".
     */
    public void updatePageSeekBar() {
        // 페이지 보기용 seekbar
        if (getActivity() instanceof ActivityViewerV2) {
            final int pageTotal = ((ActivityViewerV2) getActivity()).getPageCount() - 1;
            final int pageCurrent = ((ActivityViewerV2) getActivity()).getCurrentPage();

            sbarPage.setMax(pageTotal);
            sbarPage.setProgress(pageCurrent);
            // 토탈 페이지
            tviewTotalPage.setText(Integer.toString(pageTotal + 1));
            // 현재 페이지
            tviewCurrentPage.setText(Integer.toString(pageCurrent + 1));

            //토탈페이지 길이에 따라서 현재위치에 표시되는 텍스트의 크기를 함께 조절
            tviewTotalPage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed on its first call so it runs only once for each registration; each
                    // call to updatePageSeekBar registers a fresh one.
                    tviewTotalPage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Skips passes where the total label is not measured yet, then gives the
                    // current-page label the same width so the two page numbers take equal space
                    // as the digits change.
                    if (tviewTotalPage.getMeasuredWidth() > 0 &&
                            tviewTotalPage.getMeasuredWidth() != tviewCurrentPage.getMeasuredWidth()) {
                        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) tviewCurrentPage.getLayoutParams();
                        linearParams.width = tviewTotalPage.getMeasuredWidth();
                        tviewCurrentPage.setLayoutParams(linearParams);
                        tviewCurrentPage.setWidth(tviewTotalPage.getMeasuredWidth());
                    }
                }
            });
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_viewer_menu_bottom, container, false);

        ((LinearLayout) rootView.findViewById(R.id.llayout_viewer_menu_bottom_list)).setOnClickListener(clickListener);
        ((LinearLayout) rootView.findViewById(R.id.llayout_viewer_menu_bottom_comment)).setOnClickListener(clickListener);
        iviewComment = (ImageView) rootView.findViewById(R.id.iview_viewer_menu_bottom_comment);
        tviewCommentCount = (TextView) rootView.findViewById(R.id.tview_viewer_menu_bottom_comment_count);
        ((LinearLayout) rootView.findViewById(R.id.llayout_viewer_menu_bottom_prev)).setOnClickListener(clickListener);
        iviewPrev = (ImageView) rootView.findViewById(R.id.iview_viewer_menu_bottom_prev);
        tviewPrev = (TextView) rootView.findViewById(R.id.tview_viewer_menu_bottom_prev);
        ((LinearLayout) rootView.findViewById(R.id.llayout_viewer_menu_bottom_next)).setOnClickListener(clickListener);
        iviewNext = (ImageView) rootView.findViewById(R.id.iview_viewer_menu_bottom_next);
        tviewNext = (TextView) rootView.findViewById(R.id.tview_viewer_menu_bottom_next);
        sbarPage = (SeekBar) rootView.findViewById(R.id.sbar_viewer_menu_bottom_page);
        // Only swaps the thumb drawable and the activity's hide timer; returning false leaves the
        // SeekBar to handle the touch and dragging as usual.
        sbarPage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Pressing cancels the activity's hide timer so the menu stays up while dragging;
                // releasing or cancelling restarts it with 3000.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 누를때 시크
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        sbarPage.setThumb(getActivity().getResources().getDrawable(R.drawable.cu_seekbar_thumb_viewer_pressed, null));
                    } else {
                        sbarPage.setThumb(getActivity().getResources().getDrawable(R.drawable.cu_seekbar_thumb_viewer_pressed));
                    }

                    // UI 숨김 타이머 리셋
                    if (getActivity() instanceof ActivityViewerV2) {
                        ((ActivityViewerV2) getActivity()).cancelHideTimer();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        sbarPage.setThumb(getActivity().getResources().getDrawable(R.drawable.cu_seekbar_thumb_viewer_normal, null));
                    } else {
                        sbarPage.setThumb(getActivity().getResources().getDrawable(R.drawable.cu_seekbar_thumb_viewer_normal));
                    }

                    // UI 숨김 타이머 재시작
                    if (getActivity() instanceof ActivityViewerV2) {
                        ((ActivityViewerV2) getActivity()).startHideTimer(3000);
                    }
                }
                return false;
            }
        });
        sbarPage.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Keeps the label in step with the thumb, including the setProgress call in
                // updatePageSeekBar, which passes through here as well.
                tviewCurrentPage.setText(Integer.toString(progress + 1));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // The page jumps only when the finger is lifted, not on every progress step, and
            // nothing happens if the controller or its container is null.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (getActivity() instanceof ActivityViewerV2) {
                    ActivityViewerV2 activity = (ActivityViewerV2) getActivity();
                    int progress = seekBar.getProgress();
                    ViewerPageController pageController = activity.pageController;
                    if (pageController != null) {
                        // The user's pick clears the activity's pageRestorePending flag before the
                        // move is queued.
                        if (activity.pageRestorePending) {
                            activity.pageRestorePending = false;
                        }
                        ViewGroup pageContainer = pageController.pageContainer;
                        if (pageContainer != null) {
                            // The move is posted to the page container's message queue, so it runs
                            // after the current touch event has finished.
                            pageContainer.post(new ViewerPageController.MoveToPageTask(pageController, progress, false, false));
                        }
                    }
                }
            }
        });
        // Bound after the listeners are set; they only read these views later, when touch or
        // progress events arrive.
        tviewCurrentPage = (TextView) rootView.findViewById(R.id.tview_viewer_menu_bottom_page_current);
        tviewTotalPage = (TextView) rootView.findViewById(R.id.tview_viewer_menu_bottom_page_total);

        visible = true;
        if (menuListener != null) {
            menuListener.onVisibilityChanged(true);
        }
        return rootView;
    }

    /**
     * Shared by the four clickable layouts bound in onCreateView and dispatched by view id.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Analytics instance = Analytics.INSTANCE;
            switch (v.getId()) {
                case R.id.llayout_viewer_menu_bottom_list:
                    if (getActivity() instanceof ActivityViewerV2) {
                        final ActivityViewerV2 activity = (ActivityViewerV2) getActivity();
                        // Opens the chapter list only while it is GONE; the analytics event is
                        // sent either way.
                        if (activity.chapterListLayout != null && activity.chapterListLayout.getVisibility() == View.GONE) {
                            activity.cancelHideTimer();
                            activity.animateMenu(activity.chapterListLayout, ActivityViewerV2.MenuView.LeftChapterList, ActivityViewerV2.MenuAnimation.Show);
                            activity.animateMenu(activity.backgroundView, ActivityViewerV2.MenuView.Background, ActivityViewerV2.MenuAnimation.Show);
                            // Posted so ChapterListShowTask runs after the list layout has
                            // processed the show animation calls.
                            activity.chapterListLayout.post(new ChapterListShowTask(activity));
                        }
                        instance.sendEvent(getActivity(), "joa-viewerBottom-chapters");
                    }
                    break;
                case R.id.llayout_viewer_menu_bottom_comment:
                    if (getBook() != null) {
                        // With comments disabled, an alert is shown instead; its button dismisses
                        // the CUDialog that is stored in the clicked view's tag.
                        if (!getViewerState().commentEnabled) {
                            DialogHelper.INSTANCE.showAlert(
                                    getActivity(),
                                    "",
                                    getResources().getString(R.string.bookdetail_denial_comment),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ((CUDialog) v.getTag()).dismiss();
                                        }
                                    }
                            );
                        } else {
                            // Clears this preference flag before leaving the viewer for the
                            // comment screen.
                            PrefUtil.setBoolean(getActivity(), "bool_continuing_read_start", false);
                            Intent intent = new Intent(getActivity(), ActivityCommentV2.class);
                            intent.putExtra("book_code", getBook().bookCode);
                            intent.putExtra("book_chapter_cid", getBook().chapterCid);
                            // The tab option is added only when bookInfo asks for it; otherwise
                            // the extra is left out.
                            if (getViewerState() != null && getViewerState().useCommentTypeTab) {
                                intent.putExtra("use_comment_type_tab", true);
                            }
                            startActivity(intent);
                            // Passing 0 for both animations turns off the activity transition.
                            getActivity().overridePendingTransition(0, 0);
                            instance.sendEvent(getActivity(), "joa-viewerBottom-comments");
                        }
                    }
                    break;

                case R.id.llayout_viewer_menu_bottom_prev:
                    // 이전 회차
                    if (getActivity() instanceof ActivityViewerV2) {
                        ((ActivityViewerV2) getActivity()).movePrevChapter(false);
                        instance.sendEvent(getActivity(), "joa-viewerBottom-left");
                    }
                    break;

                case R.id.llayout_viewer_menu_bottom_next:
                    // 다음 회차
                    if (getActivity() instanceof ActivityViewerV2) {
                        ((ActivityViewerV2) getActivity()).moveNextChapter(false);
                        instance.sendEvent(getActivity(), "joa-viewerBottom-right");
                    }
                    break;

            }
        }
    };

    @Override
    public void onDestroy() {
        // Drops the listener reference so it is not held after the fragment is destroyed.
        if (menuListener != null) {
            menuListener = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Runs before onDestroy, so the listener still receives the false event before it is
        // cleared.
        visible = false;
        if (menuListener != null) {
            menuListener.onVisibilityChanged(false);
        }
        super.onDestroyView();
    }
}
