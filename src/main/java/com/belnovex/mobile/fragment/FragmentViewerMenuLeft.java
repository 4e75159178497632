/*
 * Drives the viewer's left slide-in menu: a book-info header and a list of the book's chapters.
 * onCreateView binds the views and starts with the list hidden and the loading bar shown.
 * bindBookInfo, which needs those views, fills the header from the hosting ActivityViewerV2's
 * bookInfo and chapterInfo, sorts the shared chapter list newest first, installs an adapter and
 * scrolls to the chapter being read. Tapping a chapter resets the activity's viewer and loads that
 * chapter, and the close button hides the menus. Visibility changes are reported to menuListener
 * in the same way as the bottom menu.
 */
package com.belnovex.mobile.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;

import base.core.app.viewer.MenuVisibilityListener;
import base.core.app.viewer.ChapterListScrollTask;
import base.core.app.text.CategoryText;
import base.core.app.model.Chapter;
import base.core.app.model.ChapterInfo;
import base.core.app.model.BookInfo;
import base.core.app.network.NetManager;
import base.core.app.util.AppUtil;
import base.core.app.adapter.ItemClickListener;
import base.core.app.adapter.ChapterListAdapter;
import base.core.app.adapter.RecyclerViewUtil;
import base.core.app.common.ImageLoader;

import com.belnovex.mobile.ActivityBookIntro;
import com.belnovex.mobile.ActivityViewerV2;
import com.belnovex.mobile.R;
import com.belnovex.mobile.util.LinearLayoutManagerWithSmoothScroller;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FragmentViewerMenuLeft extends Fragment {
    public static final int DEFAULT_POSITION = 0;
    public LinearLayout bookInfoLayout;
    public ImageView coverImage;
    public TextView categoryText;
    public TextView bookTitleText;
    public LinearLayout writerIconLayout;
    public TextView writerText;
    public TextView introText;
    public LinearLayout introMoreLayout;
    public TextView titleText;
    public RecyclerView chapterList;
    public TextView noticeText;
    public ProgressBar loadingBar;
    public ChapterListAdapter chapterAdapter;
    public MenuVisibilityListener menuListener;
    public boolean visible = false;
    /**
     * Number of the chapter being read; it starts at 1, is replaced in bindBookInfo, and scrolling
     * is skipped when it is 0 or less.
     */
    public int currentChapter = 1;

    /**
     * Turns a list position into its chapter and loads it by cid. Taps are ignored while the
     * activity reports its webView as loading; otherwise menus are hidden and the viewer is reset
     * and prepared before loadChapter runs.
     */
    public ItemClickListener chapterClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            Chapter belnovexChapter = (Chapter) FragmentViewerMenuLeft.this.chapterAdapter.getItem(position);
            if (getActivity() instanceof ActivityViewerV2) {
                final ActivityViewerV2 activity = (ActivityViewerV2) FragmentViewerMenuLeft.this.getActivity();
                String chapterId = belnovexChapter.cid;
                if (!activity.isLoading(activity.webView)) {
                    activity.hideMenus();
                    activity.resetViewer();
                    activity.prepareWebView(activity.webView);
                    activity.loadChapter(chapterId, true);
                }
            }
        }
    };

    /**
     * Numbers are padded to five digits and then compared as text, so numeric order holds while
     * numbers fit in five digits. For example, 9 becomes "00009" and sorts before 10 as "00010".
     */
    public Comparator<Chapter> chapterComparator = new Comparator<Chapter>() {
        Collator collator = Collator.getInstance();

        @Override
        public int compare(Chapter o1, Chapter o2) {
            String arg1 = String.format("%05d", o1.number);
            String arg2 = String.format("%05d", o2.number);
            return collator.compare(arg1, arg2);
        }
    };

    /**
     * Linear search for the entry whose number equals currentChapter; if none matches, position
     * stays 0, the top entry after the newest-first sort.
     */
    public void scrollToCurrentChapter() {
        if (chapterAdapter != null && currentChapter > 0) {
            int position = 0;
            if (chapterAdapter.getItemCount() > 0) {
                for (int i = 0; i < chapterAdapter.getItemCount(); i++) {
                    if (((Chapter) chapterAdapter.getItem(i)).number == currentChapter) {
                        position = i;
                        break;
                    }
                }
            }

            if (chapterList != null) {
                final int finalPosition = position;
                // Posted so the scroll runs after the list has laid out the new adapter.
                chapterList.post(new ChapterListScrollTask(this, finalPosition));
            }
        }
    }

    public final ChapterInfo getBook() {
        if (getActivity() instanceof ActivityViewerV2) {
            return ((ActivityViewerV2) getActivity()).chapterInfo;
        }
        return null;
    }

    public final BookInfo getViewerState() {
        if (getActivity() instanceof ActivityViewerV2) {
            return ((ActivityViewerV2) getActivity()).bookInfo;
        }
        return null;
    }

    public void bindBookInfo() {
        if (getBook() != null && getViewerState() != null) {
            bookInfoLayout.setVisibility(View.VISIBLE);

            coverImage.setPadding(2, 2, 2, 2);
            coverImage.setScaleType(ImageView.ScaleType.FIT_XY);

            ImageLoader.with(getActivity()).load(getViewerState().coverUrl).into(coverImage);

            // 장르 표시
            if (AppUtil.isEmpty(getViewerState().subCategory)) {
                categoryText.setText(CategoryText.getCategoryName(getViewerState().category));
            } else {
                categoryText.setText(CategoryText.getSubCategoryName(getViewerState().subCategory));
            }

            // 제목 표시
            bookTitleText.setText(getViewerState().title);

            // 제목 및 상태 표시
            AppUtil.setTitleWithStatus(getActivity(), bookTitleText, getViewerState().title);

            // 작가(팀) 이름 표시
            if (AppUtil.isNotEmpty(getViewerState().writerIcons)) {
                AppUtil.addWriterIcons(getActivity(), writerIconLayout, getViewerState().writerIcons, 14);
                writerIconLayout.setVisibility(View.VISIBLE);
            } else {
                writerIconLayout.setVisibility(View.GONE);
            }
            writerText.setText(getViewerState().writerName);

            // 소개 내용 표시
            introText.setText(getViewerState().intro.trim().replaceAll("[\n\r][\n\n]", " ").replaceAll("[\n\r]", " "));

            // 버튼 클릭 이벤트 설정
            introMoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ActivityBookIntro.class);
                    // The detail screen gets the full intro text, not the flattened preview.
                    intent.putExtra("book_intro", getViewerState().intro);
                    startActivity(intent);

                    AppUtil.applyOpenTransition(getActivity());
                }
            });

            String bookCode = getBook().bookCode;

            // 현재 보고 있는 회차 번호
            currentChapter = getBook().chapterNumber;
            // 타이틀 제목 표시
            titleText.setText(getBook().title);

            // With no chapters, the notice text replaces the list and the loading bar is hidden.
            if (getViewerState().chapters.size() > 0) {
                List<Chapter> belnovexChapters = getViewerState().chapters;
                // Sorts bookInfo.chapters in place, so the activity's own list is reordered too;
                // ascending then reversed gives newest first.
                Collections.sort(belnovexChapters, chapterComparator);
                Collections.reverse(belnovexChapters);

                // 어뎁터 설정
                chapterAdapter = new ChapterListAdapter(getActivity(), belnovexChapters);
                // 클릭 리스너 설정
                chapterAdapter.itemClickListener = chapterClickListener;
                // 현재 보고 있는 회차 설정
                chapterAdapter.currentChapter = currentChapter;

                chapterList.setAdapter(chapterAdapter);

                // 리스트 표시, 안내 문구 숨김, 로딩 바 숨김
                chapterList.setVisibility(View.VISIBLE);
                noticeText.setVisibility(View.GONE);
                loadingBar.setVisibility(View.GONE);

                // 현재 보고 있는 회차를 중심으로 이동
                scrollToCurrentChapter();
            } else {
                // 안내 문구 표시, 리스트 숨김, 로딩 바 숨김
                chapterList.setVisibility(View.GONE);
                noticeText.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets up NetManager with this fragment's LoaderManager before any view exists.
        NetManager.init(getActivity(), LoaderManager.getInstance(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_viewer_menu_left, container, false);

        titleText = rootView.findViewById(R.id.tview_viewer_menu_left_title);
        // Adds fake bold to the existing paint flags instead of replacing them.
        titleText.setPaintFlags(titleText.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);

        bookInfoLayout = rootView.findViewById(R.id.llayout_viewer_menu_left_bookinfo);
        coverImage = rootView.findViewById(R.id.iview_viewer_menu_left_image);

        categoryText = rootView.findViewById(R.id.tview_item_bookinfo_category);
        bookTitleText = rootView.findViewById(R.id.tview_item_bookinfo_title);
        writerIconLayout = rootView.findViewById(R.id.llayout_item_bookinfo_writer_icon);
        writerText = rootView.findViewById(R.id.tview_item_bookinfo_writer);
        introText = rootView.findViewById(R.id.tview_item_bookinfo_book_intro);
        introMoreLayout = rootView.findViewById(R.id.llayout_item_bookinfo_book_intro_more);

        chapterList = (RecyclerView) rootView.findViewById(R.id.review_book_chapter_list);
        // Stays hidden, with the loading bar showing, until bindBookInfo shows either the list or
        // the notice.
        chapterList.setVisibility(View.GONE);
        chapterList.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(getActivity()));
        RecyclerViewUtil.setup(chapterList);

        noticeText = rootView.findViewById(R.id.tview_book_chapter_list_notice);
        noticeText.setVisibility(View.GONE);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.pbar_book_chapter_list_loading);
        loadingBar.setVisibility(View.VISIBLE);

        // 닫기 버튼 클릭 시 메뉴 닫기
        RelativeLayout closeLayout = (RelativeLayout) rootView.findViewById(R.id.rlayout_viewer_menu_left_close);
        // Closing goes through the activity's hideMenus rather than removing the fragment
        // directly.
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof ActivityViewerV2) {
                    ((ActivityViewerV2) getActivity()).hideMenus();
                }
            }
        });

        visible = true;
        if (menuListener != null) {
            menuListener.onVisibilityChanged(true);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Drops the listener reference once the fragment is destroyed.
        if (menuListener != null) {
            menuListener = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Reported before super and before onDestroy clears the listener, so the false event is
        // still delivered.
        visible = false;
        if (menuListener != null) {
            menuListener.onVisibilityChanged(false);
        }
        super.onDestroyView();
    }

}
