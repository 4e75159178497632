/*
 * Builds the viewer's left table-of-contents panel, showing book details and a chapter list taken
 * from the hosting ActivityViewerV2's bookDetail and chapter fields. onCreateView finds every
 * view, leaves the list hidden behind a loading bar, and then calls
 * menuListener.onFetchFinished(true). setViewData fills the views; it returns early until both
 * host fields are set. setViewData sorts the chapters newest first, builds the adapter and scrolls
 * to the open chapter. A tapped chapter is checked against the pay and study rules, and if it
 * passes the activity closes its menus and loads that chapter; onDestroyView reports false to the
 * same listener.
 */
package com.belnovex.mobile.viewer;

import android.app.Activity;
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

import com.bumptech.glide.Glide;
import com.belnovex.mobile.ActivityBookIntro;
import com.belnovex.mobile.R;
import com.belnovex.mobile.retrofit.model.ItemBookChapterInfo;
import com.belnovex.mobile.retrofit.model.ItemBookDetailInfo;
import com.belnovex.mobile.util.LinearLayoutManagerWithSmoothScroller;

import app.adapter.ChapterListAdapter;
import app.adapter.OnItemClickListener;
import app.adapter.VisibleItemFinder;
import app.booklist2.ListCallback;
import app.viewer.dialog.PurchaseDialogHelper;
import app.model.ItemBookContents;
import app.net.ImageLoader;
import app.prefs.BookViewerUtils;
import app.prefs.PrefsHelper;
import app.util.AppUtils;
import app.util.GlideRequests;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class FragmentViewerMenuLeft extends Fragment {
  public TextView headerTitleView;
  public LinearLayout bookInfoLayout;
  public ImageView coverImage;
  public TextView categoryView;
  public TextView bookTitleView;
  public LinearLayout writerIconLayout;
  public TextView writerView;
  public TextView introView;
  public LinearLayout introMoreLayout;
  public TextView noticeView;
  public ProgressBar loadingBar;
  public RecyclerView chapterList;
  /**
   * True only between the end of onCreateView and onDestroyView.
   */
  public boolean viewCreated = false;
  public ListCallback menuListener;
  public ChapterListAdapter chapterAdapter;
  /**
   * Sort number of the open chapter, copied from the host's chapter in setViewData and used both
   * to highlight its row and to pick the scroll target.
   */
  public int currentSortNo = 1;

  /**
   * Returns null whenever the fragment is not attached to an ActivityViewerV2, including when
   * getActivity() is null, so callers must check before use.
   */
  public final ItemBookDetailInfo getItemBookDetailInfo(){
    if (getActivity() instanceof ActivityViewerV2)
    return ((ActivityViewerV2) getActivity()).bookDetail;
    return null;
  }
  public final ItemBookContents getViewerSettings(){
    if (getActivity() instanceof ActivityViewerV2)
    return ((ActivityViewerV2) getActivity()).chapter;
    return null;
  }
  /**
   * Runs each check in turn and returns after showing a dialog when one fails; only a chapter that
   * passes them all reaches the load step at the end.
   */
  public final OnItemClickListener chapterClickListener = new OnItemClickListener() {
    @Override
    public final void onItemClick(int position,View view) {
      ItemBookDetailInfo bookInfo = getItemBookDetailInfo();
      List<ItemBookChapterInfo> list = chapterAdapter.chapters;
      final ItemBookChapterInfo contents = list.size() > position && position >= 0 ? list.get(position) : null;
      // A chapter whose is_pay is false is blocked unless the book's premium no-pay date is
      // exactly the string FALSE; a null date also blocks, since "FALSE".equals(null) is false.
      if (!contents.is_pay() && !"FALSE".equals(((ActivityViewerV2)requireContext()).bookDetail.getPremium_nopaydate())) {
        PurchaseDialogHelper purchaseDialogHelper = new PurchaseDialogHelper((Activity) getContext());
        purchaseDialogHelper.showNotAvailableDialog((Activity) getContext());
        return;
      }else if(bookInfo.is_study()){
        if(Objects.equals(getItemBookDetailInfo().getWriter_id(), PrefsHelper.getString(getContext(),"str_user_member_id"))){
          // 작품의 작가와 현재 사용자가 같음
        }else if(!contents.is_buy()
            && !contents.is_free()) {
          PurchaseDialogHelper purchaseDialogHelper = new PurchaseDialogHelper((Activity) getContext());
          purchaseDialogHelper.showServiceNoticeDialog((Activity) getContext());
          return;
        }
      }
      if(getActivity() instanceof ActivityViewerV2) {
        ActivityViewerV2 activity = (ActivityViewerV2) getActivity();
        String cid = contents.getCid();
        int sortno = contents.getSortno();
        int bookCode = activity.requestId;
        // 잠금 상태가 아닐 때만 메뉴를 닫고 선택한 회차를 불러옴
        if (!activity.isViewerLogged(bookCode)) {
          activity.hideLeftMenu();
          activity.hideTopBottomMenus();
          if (!activity.isViewerLogged(bookCode)) {
            activity.startViewerLog(bookCode);
          }
          activity.targetSortNo = sortno;
          activity.loadChapter(cid, true);
        }
      }
    }
  };

  public final ChapterSortComparator chapterComparator = new ChapterSortComparator();

  public static final int defaultIndex = 0;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ImageLoader.obtain(getActivity(), LoaderManager.getInstance(this));
  }

  /**
   * Finds the row whose sort number equals currentSortNo by a linear search and falls back to row
   * 0 when none matches; with rows sorted 5,4,3,2,1 and currentSortNo 3, it scrolls to position 2.
   * It does nothing without an adapter or when currentSortNo is 0 or below.
   */
  public final void scrollToCurrentChapter() {
    ChapterListAdapter adapter = chapterAdapter;
    if (adapter!=null&&currentSortNo > 0) {
      int position = 0;

      if (adapter.getItemCount() > 0) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
          List<ItemBookChapterInfo> list = adapter.chapters;
          if ((list.size() > i && i >= 0 ? list.get(i) : null).getSortno() == currentSortNo) {
            position = i;
            break;
          }
        }
      }
      if (chapterList != null) {
        final int scrollPosition = position;
        // Posted to the list's queue so the scroll runs after the current message, once an adapter
        // set just before has had its layout pass.
        chapterList.post(new Runnable() {
          @Override
          public void run() {
            chapterList.scrollToPosition(scrollPosition);
          }
        });
      }

    }
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View layout = inflater.inflate(R.layout.fragment_viewer_menu_left, container, false);
    // 툴바 타이틀
    headerTitleView = (TextView) layout.findViewById(R.id.tview_viewer_menu_left_title);
    // ORs the fake-bold flag into the existing paint flags so that the flags already set are kept.
    headerTitleView.setPaintFlags(headerTitleView.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
    // 작품 정보 부분 레이아웃
    bookInfoLayout = (LinearLayout)layout.findViewById(R.id.llayout_viewer_menu_left_bookinfo);
    // 커버 이미지 뷰
    coverImage = (ImageView) layout.findViewById(R.id.iview_viewer_menu_left_image);
    // 장르/카테고리 영역
    categoryView = (TextView)layout.findViewById(R.id.tview_item_bookinfo_category);
    // 작품 제목 부분
    bookTitleView = (TextView)layout.findViewById(R.id.tview_item_bookinfo_title);
    // 작가 등급 아이콘 영역
    writerIconLayout = (LinearLayout)layout.findViewById(R.id.llayout_item_bookinfo_writer_icon);
    // 작가명 표시
    writerView = (TextView)layout.findViewById(R.id.tview_item_bookinfo_writer);
    // 소개문
    introView = (TextView)layout.findViewById(R.id.tview_item_bookinfo_book_intro);
    // 소개문 더보기 링크
    introMoreLayout = (LinearLayout)layout.findViewById(R.id.llayout_item_bookinfo_book_intro_more);
    chapterList = (RecyclerView)layout.findViewById(R.id.review_book_chapter_list);
    // The list and notice start hidden with the loading bar showing; setViewData later shows
    // either the list or the notice and hides the bar.
    chapterList.setVisibility(View.GONE);
    chapterList.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(getActivity()));
    VisibleItemFinder.create(chapterList);
    noticeView = (TextView)layout.findViewById(R.id.tview_book_chapter_list_notice);
    noticeView.setVisibility(View.GONE);
    loadingBar = (ProgressBar)layout.findViewById(R.id.pbar_book_chapter_list_loading);
    loadingBar.setVisibility(View.VISIBLE);

    // 닫기 버튼
    RelativeLayout closebtnLayout = layout.findViewById(R.id.rlayout_viewer_menu_left_close);
    closebtnLayout.setOnClickListener((v -> {
      if (getActivity() instanceof ActivityViewerV2) {
        ((ActivityViewerV2) getActivity()).hideLeftMenu();
      }
    }));

    // The listener is called only after every view is found, because its handler may call
    // setViewData, which writes to these views.
    viewCreated = true;
    if (menuListener != null) {
      menuListener.onFetchFinished(true);
    }
    return layout;
  }

  @Override
  public final void onDestroy() {
    // Drops the listener reference so the destroyed fragment no longer holds it.
    if (menuListener != null) {
      menuListener = null;
    }
    super.onDestroy();
  }

  @Override
  public final void onDestroyView() {
    viewCreated = false;
    if (menuListener != null) {
      // Passes false so the listener can tell teardown from creation; the visibility listeners act
      // only on true.
      menuListener.onFetchFinished(false);
    }
    super.onDestroyView();
  }

  public final void setViewData() {
    // 해당 값이 아직 없는 상태일때는 여기서 View 갱신하는 작업 수행해선 안됨
    if (getViewerSettings() == null || getItemBookDetailInfo() == null) {
      return;
    }
    bookInfoLayout.setVisibility(View.VISIBLE);
    // Adds a 2 px inset and stretches the cover to fill the view, ignoring its aspect ratio.
    coverImage.setPadding(2, 2, 2, 2);
    coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
    ((GlideRequests) Glide.with(getActivity())).load(getItemBookDetailInfo().getBook_img()).into(coverImage);
    // With no Korean category name, the text is built from the category code as genre names;
    // otherwise the Korean name is bracketed.
    if (AppUtils.isEmpty2(getItemBookDetailInfo().getCategoryKoName())) {
      categoryView.setText(BookViewerUtils.toBracketedGenreNames(getItemBookDetailInfo().getCategory()));
    } else {
      categoryView.setText(BookViewerUtils.toBracketedCodes(getItemBookDetailInfo().getCategoryKoName()));
    }
    bookTitleView.setText(getItemBookDetailInfo().getSubject());
    AppUtils.showFullContentPopup(getActivity(), bookTitleView, getItemBookDetailInfo().getSubject());
    if (AppUtils.hasText(getItemBookDetailInfo().getWriter_level_icon_url())) {
      AppUtils.loadImageIntoLayout(getActivity(), writerIconLayout, getItemBookDetailInfo().getWriter_level_icon_url(), 14);
      writerIconLayout.setVisibility(View.VISIBLE);
    } else {
      writerIconLayout.setVisibility(View.GONE);
    }
    writerView.setText(getItemBookDetailInfo().getWriter_name());
    // Trims the intro, then replaces a CR or LF followed by an LF with one space, then replaces
    // each remaining CR or LF with a space, so "a\n\nb" becomes "a b".
    introView.setText(getItemBookDetailInfo().getIntro().trim().replaceAll("[\n\r][\n\n]", " ").replaceAll("[\n\r]", " "));
    // "더보기" 텍스트 눌렀을때
    introMoreLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // 소개 전체보기 액티비티 표시
        Intent bookIntroIntent = new Intent(getActivity(), ActivityBookIntro.class);
        // The full intro is sent untrimmed and with its line breaks kept, unlike the one-line
        // preview above.
        bookIntroIntent.putExtra("book_intro", getItemBookDetailInfo().getIntro());
        startActivity(bookIntroIntent);
        AppUtils.overrideLeftSlideAnimation(getActivity());
      }
    });
    // Set before the adapter is built so the selected row and the scroll target both match the
    // chapter that is open now.
    currentSortNo = getViewerSettings().sortNo;
    headerTitleView.setText(getViewerSettings().subject);
    // chapter list 초기화 시도
    if (getItemBookDetailInfo().getChapter().size() > 0) {
      List<ItemBookChapterInfo> list = getItemBookDetailInfo().getChapter();
      // Sorts the book detail's own chapter list in place, ascending by padded sort number, and
      // then reverses it, so sort numbers 1, 3, 2 end up as 3, 2, 1 and the newest chapter is at
      // the top.
      Collections.sort(list, chapterComparator);
      Collections.reverse(list);
      chapterAdapter = new ChapterListAdapter(getActivity(), list);
      chapterAdapter.listener = this.chapterClickListener;
      chapterAdapter.selectedSortno = currentSortNo;
      chapterList.setAdapter(chapterAdapter);
      chapterList.setVisibility(View.VISIBLE);
      noticeView.setVisibility(View.GONE);
      loadingBar.setVisibility(View.GONE);

      scrollToCurrentChapter();
    } else {
      // A book with no chapters shows the notice text in place of the list.
      chapterList.setVisibility(View.GONE);
      noticeView.setVisibility(View.VISIBLE);
      loadingBar.setVisibility(View.GONE);
    }
  }
}
