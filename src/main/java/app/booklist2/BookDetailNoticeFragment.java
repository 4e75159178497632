/*
 * Fills the notice panel of a book detail screen from the ItemBookDetailInfo and rent-coupon JSON
 * held by the hosting ActivityBookDetail, showing or hiding each section in turn: intro, tags,
 * pre-premium date, vote, promise board, event links, rent coupon, promotion, event list and
 * jackpot. onViewCreated binds the views and calls setViewData, which also enqueues the notice and
 * poll requests on dataLoader. Timed sections register CountdownItems in one shared list; a single
 * Handler runnable ticks once a second while isTicking, updating progress bars and HH:MM:SS text.
 * addCountdown and onResume start the ticker, and onPause or an emptied list stops it. Vote
 * changes arrive as EventBus events between onCreateView and onDestroyView.
 */
package app.booklist2;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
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
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.analytics.AnalyticsLogger;
import app.auth2.UserManager;
import app.ebook.ReaderMenuClickListener;
import app.net.HttpRequest;
import app.net.ImageLoader;
import app.popup.AppWebViewClient;
import app.prefs.ApiRequests;
import app.prefs.PrefsHelper;
import app.prefs.ServerConfig;
import app.reader.listeners.ClickHandler;
import app.reader.listeners.ViewClickDispatcher;
import app.ui.ActionClickListener;
import app.util.AppUtils;
import app.util.DialogManager;
import app.util.GlideRequests;
import app.util.RequestCounter;
import app.view.ViewFinder;
import event.AwardEvent;
import post.adapter.PostAdapter;
import post.media.DetailPostItem;

import com.belnovex.mobile.R;
import com.belnovex.mobile.bookdetail.ActivityBookDetail;
import com.belnovex.mobile.cu.CUTagGroup;
import com.belnovex.mobile.cu.CUWebView;
import com.belnovex.mobile.retrofit.model.ItemBookDetailInfo;
import com.belnovex.mobile.storytelling.view.autoscrollrecyclerview.AutoScrollRecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Book data is read through the host activity on every access rather than kept here, so each
 * section reflects whatever ItemBookDetailInfo the activity currently holds.
 */
public class BookDetailNoticeFragment extends Fragment {

    /**
     * Parent of all notice sections. updateContainerVisibility hides it when it has no children,
     * and for born books setViewData strips its side margins and swaps its background.
     */
    public LinearLayout noticeContainer;

    public TextView introText;     // 소설 소개
    public TextView keywordText;   // 소설 해시태그
    public TextView prePremiumChangeDateText;
    public TextView receiveCouponRentText;
    public TextView couponRentNoticeText;
    public TextView promiseBoardText;          //약속보드 내용
    public TextView promiseEventExpireText;    //약속보드 이벤트 종료 시간 표시
    public TextView noblessInfoText;
    public TextView noblessExpireText;
    public TextView event100mText;
    public TextView event100mExpireText;
    public TextView eventLinkText;
    public TextView writerPollText;
    public TextView adminNoticeText;
    public TextView writerNoticeText;

    public LinearLayout keywordLayout;
    public LinearLayout prePremiumLayout;
    public LinearLayout promiseBoardLayout;    // 약속보드
    public LinearLayout promiseEventLayout;    // 약속보드 이벤트
    public LinearLayout eventLinkLayout;
    public LinearLayout voteLayout;
    public LinearLayout couponRentNoticeLayout;
    public LinearLayout receiveCouponRentLayout;
    public LinearLayout noblessInfoLayout;
    public LinearLayout event100mLayout;
    public LinearLayout eventNewListLayout;
    public LinearLayout adminNoticeLayout;
    public LinearLayout writerNoticeLayout;
    public LinearLayout writerPollLayout;
    
    public LinearLayout postLayout;
    public TextView postText;
    public View gradientView;
    /**
     * Must be set before setupPostBanner runs, which reads it both for the adapter and for the
     * text under the strip.
     */
    public DetailPostItem postData;
    
    public LinearLayout jackpotNoticeLayout;
    public TextView jackpotNoticeText;

    public ProgressBar promiseBoardProgress;           //약속보드 후원 상황 progressbar
    public ProgressBar promiseEventProgress;           //약속보드 이벤트 종료시간 progressbar
    public ProgressBar noblessProgress;
    public ProgressBar event100mProgress;

    public ImageView keywordMoreImage;
    public TextView voteText;
    public ImageView voteButtonImage;
    public ImageView writerNoticeNewImage;
    
    public CUTagGroup keywordTagGroup; // 소설 해시태그
    public final ArrayList<String> stringList = new ArrayList<>();
    public final ScrollTouchListener scrollTouchListener = new ScrollTouchListener();

    public AutoScrollRecyclerView postScrollView;
    public View postReviewView;

    /**
     * Shared by the setup code and the ticker. It is created lazily, so every user null-checks it
     * first, and expired items are removed by the ticker.
     */
    public ArrayList<CountdownItem> countdowns;

    /**
     * Created in onCreate and used to enqueue the notice, poll and rent-coupon requests, so
     * setViewData depends on onCreate having run first.
     */
    public ImageLoader dataLoader;

    /**
     * Guards against posting ticker twice. startCountdownTicker posts only while this is false,
     * and every stop path clears it, so a single tick chain runs at a time.
     */
    public boolean isTicking = false;
    /**
     * This no-argument Handler is bound to the Looper of the thread that constructs the fragment,
     * so the ticker and all its view updates run on that thread.
     */
    public final Handler handler = new Handler();
    /**
     * Each run recomputes every countdown from the current clock rather than decrementing a
     * counter, so time lost while paused is never drifted.
     */
    public final Runnable ticker = new Runnable() {
        @Override
        public final void run() {
            // Rescheduling comes first, so when the last item expires further down,
            // removeCallbacks cancels this pending run and the chain stops cleanly.
            handler.postDelayed(this, 1000);
            if(countdowns == null) countdowns = new ArrayList<>();
            // With an empty list the run does nothing, but the chain stays scheduled until onPause
            // or an expiry stops it.
            if(countdowns.size() > 0) {
                // 순회 중 만료 항목을 제거하므로 복사본을 순회한다
                for(CountdownItem item : new ArrayList<>(countdowns)) {
                    // Remaining time from now to the item's endTime. It is used as seconds both
                    // for the progress bar and for the clock text.
                    long seconds = AppUtils.getTimeDifference(1, AppUtils.getNowDateTime(), item.endTime);
                    if(seconds <= 0) {                          // 초가 일단 파싱되서 0보다 작으면 카운팅을 중단한다
                        if(countdowns.contains(item)) countdowns.remove(item);  // 만료되었다면 리스트에서 제거.
                        // The chain stops only once the list is empty; any other items still in it
                        // keep ticking.
                        if(countdowns.size() <= 0 && isTicking) {
                            handler.removeCallbacks(ticker);
                            isTicking = false;
                        }
                        // Items flagged isHiddenOnEnd ask the host activity to reload the book
                        // info with setBookDetailInfo(false) instead of touching their own views,
                        // and skip the display update.
                        if(item.isHiddenOnEnd && getActivity() instanceof ActivityBookDetail) {
                            ((ActivityBookDetail) getActivity()).setBookDetailInfo(false);
                            continue;
                        }
                        // Otherwise an item with a hiddenView collapses that view and skips the
                        // update.
                        if(item.hiddenView != null) {
                            item.hiddenView.setVisibility(View.GONE);
                            continue;
                        }
                        // Items with neither option stay visible and are drawn once more at zero,
                        // showing 00:00:00 and an empty bar. Having been removed, they are not
                        // updated again.
                        seconds = 0;
                    }

                    // Progress is the remaining seconds, so the bar shrinks toward zero against
                    // the max the caller set, for example 86400 for one day.
                    if(item.progressBar != null) item.progressBar.setProgress((int) seconds);
                    if(item.timeText != null) {
                        // Example: 3725 seconds gives hours 1, minutes 62 - 60 = 2 and seconds
                        // 3725 - 3720 = 5, shown as 01:02:05. Hours of 100 or more are printed in
                        // full.
                        String hour = String.valueOf(TimeUnit.SECONDS.toHours(seconds));
                        String min = String.valueOf(TimeUnit.SECONDS.toMinutes(seconds) - TimeUnit.HOURS.toMinutes(TimeUnit.SECONDS.toHours(seconds)));
                        String sec = String.valueOf(TimeUnit.SECONDS.toSeconds(seconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.SECONDS.toMinutes(seconds)));
                        // Each part gets one leading zero only when it has a single digit.
                        String time = (hour.length()<2 ? "0" + hour : hour) + ":" +
                                (min.length()<2 ? "0" + min : min) + ":" +
                                (sec.length()<2 ? "0" + sec : sec);
                        item.timeText.setText(time);
                    }
                }
            }
        }
    };

    /**
     * Public no-argument constructor, which the fragment framework needs when it recreates the
     * fragment.
     */
    public BookDetailNoticeFragment() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the activity's LoaderManager, so the loads belong to the activity rather than to
        // this fragment.
        dataLoader = ImageLoader.obtain(getActivity(), LoaderManager.getInstance(getActivity()));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so onAwardResult only receives events
        // while a view exists.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        // Inflated without attaching; the framework adds the view to container itself.
        return inflater.inflate(R.layout.fragment_main_bookdetail_notice, container, false);
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        // Every section view is looked up once here. setViewData and setupRentCoupon assume all of
        // these are non-null.
        noticeContainer = (LinearLayout) ViewFinder.find(R.id.llayout_item_bookinfo_notice_container, view);        // 공지 헤더별 컨테이너
        LinearLayout introLayout = (LinearLayout) ViewFinder.find(R.id.llayout_item_bookinfo_intro, view);          // 소설 소개 내용 레이아웃
        introText = (TextView) ViewFinder.find(R.id.tview_item_bookinfo_intro, view);                           // 소설 소개 내용
        keywordLayout = (LinearLayout) ViewFinder.find(R.id.llayout_item_bookinfo_keyword, view);                   // 소설 해시태그 레이아웃
        keywordMoreImage = (ImageView) ViewFinder.find(R.id.iview_item_bookinfo_keyword_more, view);             // 소설 해시태그 하단 토글 이미지
        keywordText = (TextView) ViewFinder.find(R.id.tview_item_bookinfo_keyword, view);                       // 태그가 없을때 메시지
        prePremiumLayout = (LinearLayout) ViewFinder.find(R.id.llayout_item_bookinfo_pre_premium, view);            // 선독점 레이아웃
        prePremiumChangeDateText = (TextView) ViewFinder.find(R.id.tview_item_bookinfo_pre_premium_change_date, view);
        promiseBoardLayout = (LinearLayout) ViewFinder.find(R.id.llayout_item_bookinfo_promise_board, view);                    // 약속보드
        promiseBoardProgress = (ProgressBar) ViewFinder.find(R.id.pbar_item_bookinfo_promise_board, view);                     // 약속보드 progress
        promiseBoardText = (TextView) ViewFinder.find(R.id.tview_item_bookinfo_promise_board_contents, view);               // 약속보드 내용
        promiseEventLayout = (LinearLayout) ViewFinder.find(R.id.llayout_item_bookinfo_promise_board_event, view);              // 약속보드 이벤트 레이아웃
        promiseEventProgress = (ProgressBar) ViewFinder.find(R.id.pbar_item_bookinfo_promise_board_event, view);          // 약속보드 이벤트 progress
        promiseEventExpireText = (TextView) ViewFinder.find(R.id.tview_item_bookinfo_promise_board_event_expire, view);     // 약속보드 이벤트 종료 시간 표시

        eventLinkLayout = (LinearLayout) ViewFinder.find(R.id.llayout_item_bookinfo_event_link, view);                        // 이벤트 링크 레이아웃
        ImageView newImage = (ImageView) ViewFinder.find(R.id.iview_item_bookinfo_event_link_new, view);
        eventLinkText = (TextView) ViewFinder.find(R.id.tview_item_bookinfo_event_link, view);                    // 이벤트 링크 내용

        couponRentNoticeLayout = (LinearLayout) ViewFinder.find(R.id.llayout_item_bookinfo_coupon_rent_notice, view);           // 소장 무료 쿠폰 구매 정보
        couponRentNoticeText = (TextView) ViewFinder.find(R.id.tview_item_bookinfo_coupon_rent_notice, view);
        receiveCouponRentText = (TextView) ViewFinder.find(R.id.tview_item_bookinfo_receive_coupon_rent, view);
        receiveCouponRentLayout = (LinearLayout) ViewFinder.find(R.id.llayout_item_bookinfo_receive_coupon_rent, view);       // 무료 소장 쿠폰 수령하기

        noblessInfoLayout = (LinearLayout) ViewFinder.find(R.id.llayout_item_bookinfo_nobless_pp_info, view);
        noblessInfoText = (TextView) ViewFinder.find(R.id.tview_item_bookinfo_nobless_pp_info, view);
        noblessProgress = (ProgressBar) ViewFinder.find(R.id.pbar_item_bookinfo_nobless_pp_progress, view);
        noblessExpireText = (TextView) ViewFinder.find(R.id.tview_item_bookinfo_nobless_pp_expire, view);

        event100mLayout = (LinearLayout) ViewFinder.find(R.id.llayout_item_bookinfo_event_100m_info, view);
        event100mText = (TextView) ViewFinder.find(R.id.tview_item_bookinfo_event_100m_info, view);
        event100mProgress = (ProgressBar) ViewFinder.find(R.id.pbar_item_bookinfo_event_100m_progress, view);
        event100mExpireText = (TextView) ViewFinder.find(R.id.tview_item_bookinfo_event_100m_expire, view);
        eventNewListLayout = (LinearLayout) ViewFinder.find(R.id.llayout_item_bookinfo_event_new_list, view);

        adminNoticeLayout = (LinearLayout) ViewFinder.find(R.id.llayout_item_bookinfo_admin_notice, view);
        adminNoticeText = (TextView) ViewFinder.find(R.id.tview_item_bookinfo_admin_notice, view);
        
        writerNoticeLayout = (LinearLayout) ViewFinder.find(R.id.llayout_item_bookinfo_writer_notice, view);
        writerNoticeNewImage = (ImageView) ViewFinder.find(R.id.iview_item_bookinfo_writer_notice_new, view);
        writerNoticeText = (TextView) ViewFinder.find(R.id.tview_item_bookinfo_writer_notice, view);
        
        writerPollLayout = (LinearLayout) ViewFinder.find(R.id.llayout_item_bookinfo_writer_poll, view);
        writerPollText = (TextView) ViewFinder.find(R.id.tview_item_bookinfo_writer_poll, view);

        jackpotNoticeLayout = (LinearLayout) ViewFinder.find(R.id.llayout_bookdetail_jackpot_notice, view);
        jackpotNoticeText = (TextView) ViewFinder.find(R.id.tview_bookdetail_jackpot_notice, view);

        keywordTagGroup = (CUTagGroup) ViewFinder.find(R.id.cuTagGroup, view);                             // 소설 해시태그

        postLayout = (LinearLayout) ViewFinder.find(R.id.llayout_item_bookinfo_post, view);
        postScrollView = (AutoScrollRecyclerView) ViewFinder.find(R.id.postAutoScrollView, view);
        gradientView = ViewFinder.find(R.id.gradientView, view);
        postReviewView = ViewFinder.find(R.id.tview_item_bookinfo_post_review, view);
        postText = (TextView) ViewFinder.find(R.id.tview_item_bookinfo_post_text, view);

        voteLayout = (LinearLayout) ViewFinder.find(R.id.llayout_item_bookinfo_vote, view);
        voteText = (TextView) ViewFinder.find(R.id.tview_vote, view);
        voteButtonImage = (ImageView) ViewFinder.find(R.id.iview_vote_button, view);

        LinearLayout ill = (LinearLayout) ViewFinder.find(R.id.llayout_item_bookinfo_intro, view);
        TextView itv = (TextView) ViewFinder.find(R.id.tview_item_bookinfo_intro, view);
        ImageView iiv = (ImageView) ViewFinder.find(R.id.iview_item_bookinfo_intro_more, view);
        // The intro, admin notice and jackpot notice each get a NoticeToggleListener wired to
        // their layout, text and more-arrow image.
        ill.setOnClickListener(new NoticeToggleListener(this, iiv, itv, ill));

        LinearLayout ful = (LinearLayout) ViewFinder.find(R.id.llayout_item_bookinfo_admin_notice, view);
        TextView ftv = (TextView) ViewFinder.find(R.id.tview_item_bookinfo_admin_notice, view);
        ImageView fiv = (ImageView) ViewFinder.find(R.id.iview_item_bookinfo_admin_notice_more, view);
        ful.setOnClickListener(new NoticeToggleListener(this, fiv, ftv, ful));

        LinearLayout jackpotll = (LinearLayout) ViewFinder.find(R.id.llayout_bookdetail_jackpot_notice, view);
        TextView jackpottv = (TextView) ViewFinder.find(R.id.tview_bookdetail_jackpot_notice, view);
        ImageView jackpotiv = (ImageView) ViewFinder.find(R.id.iview_item_bookinfo_jackpot_notice_more, view);
        jackpotll.setOnClickListener(new NoticeToggleListener(this, jackpotiv, jackpottv, jackpotll));

        // Views are filled before the tag click and keyword toggle listeners are attached.
        setViewData();

        keywordTagGroup.setOnTagClickListener(new TagClickCallback(this));
        keywordLayout.setOnClickListener(new KeywordToggleClickListener(this));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Restarts ticking for any countdowns still in the list after a pause.
        startCountdownTicker();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Stops the tick chain while the fragment is paused. The countdowns stay in the list so
        // onResume can restart them, and the next tick reads the clock again.
        if(isTicking) {
            handler.removeCallbacks(ticker);
            isTicking = false;
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    public static final int ZERO = 0;

    /**
     * 상세정보 뷰데이터
     */
    public final void setViewData() {

        // When getItemBookDetailInfo returns null, nothing is filled and no requests are sent.
        if(getItemBookDetailInfo() == null) return;

        // 소개
        if(AppUtils.hasText(getItemBookDetailInfo().getIntro())) {
            introText.setText(getItemBookDetailInfo().getIntro());
        } else {
            // A missing or empty intro falls back to a placeholder string.
            introText.setText(getActivity().getResources().getString(R.string.item_bookinfo_notice_book_intro_no_data));
        }
        // 키워드
        if(getItemBookDetailInfo().getKeyword() != null && getItemBookDetailInfo().getKeyword().length > ZERO) {
            keywordLayout.setVisibility(View.VISIBLE);
            keywordText.setVisibility(View.GONE);
            keywordTagGroup.setVisibility(View.VISIBLE);

            keywordTagGroup.setTags(getItemBookDetailInfo().getKeyword());
        }
        // 작가 본인이면 태그 없음 메시지 표시
        else if (getItemBookDetailInfo() != null && getItemBookDetailInfo().getWriter_id().equals(PrefsHelper.getString(getActivity(), "str_user_member_id"))) {
            keywordLayout.setVisibility(View.VISIBLE);
            keywordText.setVisibility(View.VISIBLE);
            keywordTagGroup.setVisibility(View.GONE);
        } else {
            keywordLayout.setVisibility(View.GONE);
        }

        // 선독점
        String change_date = AppUtils.reformatDate(getItemBookDetailInfo().getPremium_change_date(),"yyyy-MM-dd HH:mm:ss", "yyyyMMddHHmmss");
        String o_change_date = getItemBookDetailInfo().getPremium_change_date();

        // By the same convention as the countdowns (positive when the second time is later), a
        // negative result means the stored server date is still before the change date.
        long premiumChangeTime = AppUtils.getTimeDifference(1, change_date, PrefsHelper.getString(requireContext(), "bool_app_info_server_date"));
        // The section shows only for a future change date, status W, and a date that has text and
        // is not the literal FALSE. The date is printed as yyyy.MM.dd.
        if(premiumChangeTime < 0 &&
                getItemBookDetailInfo().getNoblepre_status().equals("W") &&
                AppUtils.hasText(getItemBookDetailInfo().getPremium_change_date()) &&
                !"FALSE".equals(getItemBookDetailInfo().getPremium_change_date())) {
            prePremiumLayout.setVisibility(View.VISIBLE);
            prePremiumChangeDateText.setText(AppUtils.reformatDate(o_change_date, "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd"));
        } else {
            prePremiumLayout.setVisibility(View.GONE);
        }

        // 조아라본 투표
        if(getItemBookDetailInfo() != null && isBelnovexBorn()) {
            // The vote banner needs a born book, a valid login, a non-empty award preference and
            // an is_award value that parses as true. Otherwise voteLayout is left as it was.
            String appInfoAward = PrefsHelper.getString(getContext(), "sp_key_app_info_award");
            String isAward = getItemBookDetailInfo().is_award();
            String bookIsAward = getItemBookDetailInfo().is_award();
            if (UserManager.hasValidToken(getContext()) && AppUtils.hasText(appInfoAward) && AppUtils.hasText(isAward) && AppUtils.hasText(bookIsAward)) {
                if (Boolean.parseBoolean(isAward)) {
                    voteLayout.setVisibility(View.VISIBLE);
                    // An already voted book shows the disabled image with no click listener.
                    // Otherwise the active image dispatches action 12 through ViewClickDispatcher.
                    if (Boolean.parseBoolean(getItemBookDetailInfo().is_voted())) {
                        voteButtonImage.setImageResource(R.drawable.award_mobile_vote_d);
                    } else {
                        voteButtonImage.setImageResource(R.drawable.award_mobile_vote_n);
                        voteButtonImage.setOnClickListener(new ViewClickDispatcher(this, 12));
                    }
                    // The heading year comes from the device calendar, not from the server date.
                    Date today = new Date();
                    Calendar cal = new GregorianCalendar();
                    cal.setTime(today);

                    int year = cal.get(Calendar.YEAR);
                    String first = year + " NOTY 투표!";
                    String second = "소중한 한 표 부탁드립니다\u2665";

                    String text = first + "\n" + second;

                    SpannableStringBuilder ssb = new SpannableStringBuilder(text);
                    // The offsets are fixed. With a four-digit year, 5 to 13 colors NOTY and the
                    // rest of the first line. 22 to 29 colors the last seven characters of the
                    // second line, from 부 through the heart, which ends the text at index 29.
                    // Changing either string, or a year of another length, shifts these ranges.
                    ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#4386DC")), 5, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#4386DC")), 22, 29, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    voteText.setText(ssb);
                }
            }
        }

        // The board shows only when is_promise_book has text and promise_book_data parses as JSON;
        // a parse failure hides it.
        if (getItemBookDetailInfo() != null &&
                AppUtils.hasText(getItemBookDetailInfo().is_promise_book())) {

            try {
                JSONObject promiseBoardObj = new JSONObject(getItemBookDetailInfo().getPromise_book_data());

                int max_count = AppUtils.optIntSafe("max_count", promiseBoardObj);
                int reg_count = AppUtils.optIntSafe("reg_count", promiseBoardObj);
                // The bar's max is the target count and its progress is the current count.
                promiseBoardProgress.setMax(max_count);
                promiseBoardProgress.setProgress(reg_count);

                // Percentage to one decimal place: reg_count 30 of max_count 120 gives 25.0.
                String text_card_count = String.format("%.1f", (float) ((float) reg_count / max_count * 100.0));
                String promise_phase = AppUtils.optStringSafe("promise_phase_step", promiseBoardObj);
                // The format string receives the percentage text and promise_phase_step.
                String contents = String.format(getActivity().getResources().getString(R.string.promise_board_contents), text_card_count, promise_phase);
                promiseBoardText.setText(contents);

                if("Y".equals(AppUtils.optStringSafe("is_promise_event", promiseBoardObj))) {
                    promiseEventProgress.setMax(259200); // 72시간.
                    String event_end_date = AppUtils.optStringSafe("event_end_date", promiseBoardObj);
                    event_end_date = AppUtils.reformatDate(event_end_date, "yyyy-MM-dd HH:mm:ss", "yyyyMMddHHmmss");
                    // The event countdown has no hiddenView and isHiddenOnEnd false, so on expiry
                    // it stays on screen at 00:00:00.
                    CountdownItem item = new CountdownItem();
                    item.hiddenView = null;
                    item.progressBar = promiseEventProgress;
                    item.timeText = promiseEventExpireText;
                    item.endTime = event_end_date;
                    item.isHiddenOnEnd = false;
                    addCountdown(item);
                    // The board takes the sub height when the event row shows beneath it, and the
                    // regular height otherwise.
                    promiseBoardLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.bookdetail_notice_height_sub)));
                    promiseEventLayout.setVisibility(View.VISIBLE);
                    startCountdownTicker();
                } else {
                    promiseBoardLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.bookdetail_notice_height)));
                    promiseEventLayout.setVisibility(View.GONE);
                }
                // Reached from both branches, so the board shows whenever the JSON parsed.
                promiseBoardLayout.setVisibility(View.VISIBLE);

            } catch (JSONException e) {
                promiseBoardLayout.setVisibility(View.GONE);
            }
        } else {
            promiseBoardLayout.setVisibility(View.GONE);
        }

        // 이벤트 링크
        if (getItemBookDetailInfo() != null && getItemBookDetailInfo().getEvent_data() != null) {
            JSONObject eventObj = getItemBookDetailInfo().getEvent_data();
            if(eventObj.length() > 0) {
                // The current time and both dates share the yyyyMMddHHmmss form before they are
                // compared.
                String currentTime = AppUtils.formatNow("yyyyMMddHHmmss");
                String start_date = AppUtils.reformatDate(AppUtils.optStringSafe("start_date", eventObj), "yyyy-MM-dd HH:mm:ss", "yyyyMMddHHmmss");
                String end_date = AppUtils.reformatDate(AppUtils.optStringSafe("end_date", eventObj), "yyyy-MM-dd HH:mm:ss", "yyyyMMddHHmmss");
                long isStart = AppUtils.getTimeDifference(1, currentTime, start_date);
                long isEnd = AppUtils.getTimeDifference(1, currentTime, end_date);
                if(isStart <= 0 && isEnd >= 0) {
                    // The title and the click target are applied only when their keys exist. A
                    // missing link key leaves the layout's existing listener as it was.
                    if (eventObj.has("title")) {
                        String title = AppUtils.optStringSafe("title", eventObj);
                        eventLinkText.setText(title);
                    }
                    if (eventObj.has("joaralink")) {
                        final String link = AppUtils.optStringSafe("joaralink", eventObj);
                        eventLinkLayout.setOnClickListener(new BelnovexLinkClickListener(this, link));
                    }
                    eventLinkLayout.setVisibility(View.VISIBLE);
                } else {
                    eventLinkLayout.setVisibility(View.GONE);
                }
            } else {
                eventLinkLayout.setVisibility(View.GONE);
            }
        } else {
            eventLinkLayout.setVisibility(View.GONE);
        }

        // 무료소장쿠폰
        setupRentCoupon();

        // 프로모션 정보
        if(getItemBookDetailInfo() != null &&
                AppUtils.hasText(getItemBookDetailInfo().getPromosion_info())) {
            // Promotion info shows even without an end date. The countdown is added only when an
            // end date is given, against a one-day bar of 86400 seconds.
            noblessInfoLayout.setVisibility(View.VISIBLE);
            noblessInfoText.setText(getItemBookDetailInfo().getPromosion_info());
            if(AppUtils.hasText(getItemBookDetailInfo().getPromosion_end_data())) {
                noblessProgress.setMax(86400);
                String endDate = AppUtils.reformatDate(getItemBookDetailInfo().getPromosion_end_data(), "yyyy-MM-dd HH:mm:ss", "yyyyMMddHHmmss");
                CountdownItem item = new CountdownItem();
                item.hiddenView = null;
                item.progressBar = noblessProgress;
                item.timeText = noblessExpireText;
                item.endTime = endDate;
                item.isHiddenOnEnd = false;
                addCountdown(item);
                startCountdownTicker();
            }
        } else {
            noblessInfoLayout.setVisibility(View.GONE);
        }

        // 100m 이벤트 정보
        if(getItemBookDetailInfo() != null &&
                AppUtils.hasText(getItemBookDetailInfo().getEvent_100m_end_time())) {
            event100mLayout.setVisibility(View.VISIBLE);
            if(AppUtils.hasText(getItemBookDetailInfo().getEvent_100m_view_info())) {
                event100mText.setText(getItemBookDetailInfo().getEvent_100m_view_info());
            }
            event100mProgress.setMax(86400);
            // Unlike the other dates, this end time goes to getTimeDifference as received, without
            // reformatting.
            String endDate = getItemBookDetailInfo().getEvent_100m_end_time();
            // The countdown is registered only if the end is still ahead at setup; an event that
            // has already ended hides the section at once.
            long endTime = AppUtils.getTimeDifference(1, AppUtils.getNowDateTime(), endDate);
            if(endTime > 0) {
                CountdownItem item = new CountdownItem();
                item.hiddenView = event100mLayout;
                item.progressBar = event100mProgress;
                item.timeText = event100mExpireText;
                item.endTime = endDate;
                // Marked isHiddenOnEnd, so at expiry the ticker reloads the book info through the
                // host activity rather than hiding event100mLayout.
                item.isHiddenOnEnd = true;
                addCountdown(item);
                startCountdownTicker();
            } else {
                event100mLayout.setVisibility(View.GONE);
            }
        } else {
            event100mLayout.setVisibility(View.GONE);
        }

        // 이벤트 링크 (여러개)
        if (getItemBookDetailInfo() != null &&
                AppUtils.hasText(getItemBookDetailInfo().getEvent_new_list())) {
            try {
                JSONArray eventNewListArray = new JSONArray(getItemBookDetailInfo().getEvent_new_list());
                if (eventNewListArray.length() > 0) {
                    // Clears the rows from an earlier call so that repeated setViewData calls do
                    // not stack duplicate rows.
                    eventNewListLayout.removeAllViews();

                    // Each array entry inflates one row. Any key missing for getString throws
                    // JSONException, which hides the whole list and shows an API error dialog.
                    for (int i = 0; i < eventNewListArray.length(); i++) {
                        final JSONObject event_data = eventNewListArray.getJSONObject(i);
                        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_add_event_new_list, eventNewListLayout, false);

                        ImageView iview_item_bookinfo_event_icon = (ImageView) view.findViewById(R.id.iview_item_bookinfo_event_icon);
                        CUWebView wview_item_bookinfo_view_info = (CUWebView) view.findViewById(R.id.wview_contents_event_view_info);
                        TextView tview_item_bookinfo_event_view_info = (TextView) view.findViewById(R.id.tview_item_bookinfo_event_view_info);
                        LinearLayout llayout_item_bookinfo_event_progress = (LinearLayout) view.findViewById(R.id.llayout_item_bookinfo_event_progress);
                        ProgressBar pbar_item_bookinfo_event_progress = (ProgressBar) view.findViewById(R.id.pbar_item_bookinfo_event_progress);
                        TextView tview_item_bookinfo_event_expire = (TextView) view.findViewById(R.id.tview_item_bookinfo_event_expire);
                        RelativeLayout rlayout_item_bookinfo_intro_more = (RelativeLayout) view.findViewById(R.id.rlayout_item_bookinfo_intro_more);

                        // The icon is loaded with Glide and scaled fitCenter, only when event_icon
                        // has text.
                        if (AppUtils.hasText(event_data.getString("event_icon"))) {
                            FragmentActivity activity = getActivity();
                            ((GlideRequests) com.bumptech.glide.Glide.with(activity)).load(event_data.getString("event_icon")).fitCenter().into(iview_item_bookinfo_event_icon);
                        }
                        // A view_info_html value of Y renders view_info in the CUWebView; any
                        // other value shows it as plain text.
                        if ("Y".equals(event_data.getString("view_info_html"))) {
                            wview_item_bookinfo_view_info.setVisibility(View.VISIBLE);
                            tview_item_bookinfo_event_view_info.setVisibility(View.GONE);
                            AppUtils.setupWebView(getActivity(), wview_item_bookinfo_view_info, null);
                            AppWebViewClient callback = new AppWebViewClient(getActivity());
                            callback.loadingEnabled = false;
                            callback.clearHistoryPending = true;
                            wview_item_bookinfo_view_info.setWebViewClient(callback);
                            wview_item_bookinfo_view_info.loadUrl("about:blank");
                            String notice = event_data.getString("view_info");
                            // Markup containing "<html" anywhere is loaded as sent.
                            // Anything else is wrapped in a minimal page first.
                            if (notice.toLowerCase().indexOf("<html") >= 0) {
                                // Content goes through loadData as base64 so characters such as #
                                // or % in the markup are not read as URL syntax.
                                wview_item_bookinfo_view_info.loadData(Base64.encodeToString(notice.getBytes(), Base64.NO_PADDING), "text/html; charset=UTF-8", "base64");
                            } else {
                                StringBuffer tempData = new StringBuffer();
                                if (AppUtils.hasText("")) {
                                    tempData.append(AppUtils.wrapHtmlWithBackground(notice, ""));
                                } else {
                                    // Fragment markup is placed in a page with a UTF-8 charset, a
                                    // device-width viewport, 5px padding on white, and 15px grey
                                    // text.
                                    tempData.append("<HTML>");
                                    tempData.append("<HEAD>");
                                    tempData.append("<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\"/>");
                                    tempData.append("<meta name=\"viewport\" content=\"width=device-width\">");
                                    tempData.append("</HEAD>");
                                    tempData.append("<BODY style=\"margin:0; padding:5px; background-color:#FFFFFF;\">");
                                    tempData.append("<DIV style=\"font-size:15px; color:#666666;\">");
                                    tempData.append(notice);
                                    tempData.append("</DIV>");
                                    tempData.append("</BODY>");
                                    tempData.append("</HTML>");
                                }
                                String dssbbs = tempData.toString();

                                String responseData = Base64.encodeToString(dssbbs.getBytes(), Base64.NO_PADDING);
                                wview_item_bookinfo_view_info.loadData(responseData, "text/html; charset=UTF-8", "base64");
                            }
                        } else {
                            wview_item_bookinfo_view_info.setVisibility(View.GONE);
                            tview_item_bookinfo_event_view_info.setVisibility(View.VISIBLE);
                            tview_item_bookinfo_event_view_info.setText(event_data.getString("view_info"));
                        }

                        // With an event_link, the web view (action 7) and the more button (action
                        // 9) both get click listeners that carry this row's JSON.
                        if (AppUtils.hasText(event_data.getString("event_link"))) {
                            rlayout_item_bookinfo_intro_more.setVisibility(View.VISIBLE);
                            wview_item_bookinfo_view_info.setOnClickListener(new ActionClickListener(7, this, event_data));
                            rlayout_item_bookinfo_intro_more.setOnClickListener(new ReaderMenuClickListener(9, this, event_data));
                        }

                        // The progress max is event_total_time from the server, so the bar starts
                        // full only when that total matches the time that is left.
                        pbar_item_bookinfo_event_progress.setMax(Integer.parseInt(event_data.getString("event_total_time")));
                        String endDate = event_data.getString("end_time");
                        long endTime = AppUtils.getTimeDifference(1, AppUtils.getNowDateTime(), endDate);
                        // The progress row is hidden when end_time is empty by isEmpty2. Whether a
                        // countdown runs is decided separately by endTime > 0.
                        if (AppUtils.isEmpty2(endDate)) {
                            llayout_item_bookinfo_event_progress.setVisibility(View.GONE);
                        } else {
                            llayout_item_bookinfo_event_progress.setVisibility(View.VISIBLE);
                        }
                        if (endTime > 0) {
                            CountdownItem item = new CountdownItem();
                            // Rows are isHiddenOnEnd with the progress row as hiddenView. Inside
                            // an ActivityBookDetail the reload branch runs instead of hiding.
                            item.hiddenView = llayout_item_bookinfo_event_progress;
                            item.progressBar = pbar_item_bookinfo_event_progress;
                            item.timeText = tview_item_bookinfo_event_expire;
                            item.endTime = endDate;
                            item.isHiddenOnEnd = true;
                            addCountdown(item);
                            startCountdownTicker();
                        }

                        eventNewListLayout.addView(view);

                    }
                    // The list becomes visible once all rows are added; an empty array hides it.
                    eventNewListLayout.setVisibility(View.VISIBLE);
                } else {
                    eventNewListLayout.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                AppUtils.showApiErrorDialog(DialogManager.INSTANCE.context, null);
                eventNewListLayout.setVisibility(View.GONE);
            }
        } else {
            eventNewListLayout.setVisibility(View.GONE);
        }

        // 공지사항
        if (getItemBookDetailInfo() != null) {
            // The request id is 4000000 plus the next RequestCounter number, the scheme that every
            // request in this class uses.
            int requestId = 4000000 + RequestCounter.INSTANCE.getNumber();
            FragmentActivity activity = getActivity();
            String book_code = getItemBookDetailInfo().getBook_code();
            final HttpRequest request = new HttpRequest();
            request.method = "GET";
            // Notice list: a GET on api_host plus api_book_notice_list, with the common pairs,
            // this book_code, page 1, offset 1 and ul ko. NoticeResponseHandler receives the
            // result.
            request.setUrl(ServerConfig.INSTANCE.getValue("api_host").concat(ServerConfig.INSTANCE.getValue("api_book_notice_list")));
            request.addAllParams(ApiRequests.buildCommonPairs(activity));
            request.addParam("book_code", book_code);
            request.addParam("page", Integer.toString(1));
            request.addParam("offset", Integer.toString(1));
            request.addParam("ul", "ko");
            final NoticeResponseHandler callback = new NoticeResponseHandler(this);
            dataLoader.enqueue(requestId, request, callback, false);
        }
        
        // 투표
        if (getItemBookDetailInfo() != null) {
            int requestId = 4000000 + RequestCounter.INSTANCE.getNumber();
            // The poll list is built by ApiRequests.getBookPollList with n and 1 and delivered to
            // PollResponseHandler. Both requests go out on every setViewData call.
            final HttpRequest request = ApiRequests.getBookPollList(getActivity(), getItemBookDetailInfo().getBook_code(), "n", "1");
            final PollResponseHandler callback = new PollResponseHandler(this);
            dataLoader.enqueue(requestId, request, callback, false);
        }

        // 잭팟 공지
        if(getItemBookDetailInfo().is_jackpot_free() &&
           AppUtils.hasText(getItemBookDetailInfo().getJackpot_event_start_date()) &&
           AppUtils.hasText(getItemBookDetailInfo().getJackpot_event_end_date())) {
           // The text reads as the prefix, then the start as yyyy.MM.dd HH:mm, then " ~ ", then
           // the end as MM.dd HH:mm, then the suffix.
           jackpotNoticeLayout.setVisibility(View.VISIBLE);
           String start = AppUtils.formatDateString(AppUtils.reformatDate(getItemBookDetailInfo().getJackpot_event_start_date(), "yyyy-MM-dd HH:mm:ss", "yyyyMMddHHmmss"), "yyyy.MM.dd HH:mm");
           String end = AppUtils.formatDateString(AppUtils.reformatDate(getItemBookDetailInfo().getJackpot_event_end_date(), "yyyy-MM-dd HH:mm:ss", "yyyyMMddHHmmss"), "MM.dd HH:mm");
           String text = getResources().getString(R.string.jackpot_notice_prefix) + start + " ~ " + end + getResources().getString(R.string.jackpot_notice_suffix);
           // The second red span starts right after the prefix and runs a fixed 31 characters. It
           // tracks the date text only while the prefix and the date formats keep their lengths.
           int startIdx = getResources().getString(R.string.jackpot_notice_prefix).length();
           int endIdx = startIdx + 31;
           SpannableStringBuilder ssbJackpotEvent = new SpannableStringBuilder(text);
           ssbJackpotEvent.setSpan(new ForegroundColorSpan(Color.parseColor("#FFDC4343")), 0, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
           ssbJackpotEvent.setSpan(new ForegroundColorSpan(Color.parseColor("#FFDC4343")), startIdx, endIdx, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
           jackpotNoticeText.setText(ssbJackpotEvent);
        }

        // 조아라본이면 좌우 여백 제거
        if(isBelnovexBorn()) {
            // Edits the container's existing LinearLayout params in place, zeroing both side
            // margins, then sets them again so the change takes effect.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) noticeContainer.getLayoutParams();
            params.leftMargin = 0;
            params.rightMargin = 0;
            noticeContainer.setBackground(getResources().getDrawable(R.drawable.bg_shape_rect_rectcorners_bookdetail_notice));
            noticeContainer.setLayoutParams(params);
        }

        /* 전체 베너 컨테이너가 모두 비어있으면 안보이도록 */
        updateContainerVisibility();
    }

    // 포스트 리뷰
    public final void setupPostBanner() {
        // Builds a horizontal, auto-scrolling strip from postData. postData must be non-null,
        // since its content also fills postText.
        postScrollView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        postScrollView.setAdapter(new PostAdapter(postData));
        postScrollView.setReverse(false);
        int speed = postScrollView.getScrollDistance();
        postScrollView.setReverse(false);
        postScrollView.setScrollDistance(speed);
        postScrollView.setOpenAuto(true);
        postScrollView.updateReverseLayout();
        postScrollView.autoScroll();

        // The gradient runs left to right from opaque #EBF0F6 to the same color fully transparent.
        GradientDrawable gradient = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                new int[] {
                        Color.parseColor("#EBF0F6"),
                        Color.parseColor("#00EBF0F6")
                }
        );
        gradientView.setBackground(gradient);
        postText.setText(postData.getContent());
        // The review view dispatches action 11 through ClickHandler.
        postReviewView.setOnClickListener(new ClickHandler(this, 11));

        // The post section becomes visible only once this method has run.
        postLayout.setVisibility(View.VISIBLE);
    }

    public final void updateContainerVisibility() {
        // The decision uses the child count alone, not whether any child is visible.
        if (noticeContainer.getChildCount() > 0) {
            noticeContainer.setVisibility(View.VISIBLE);
        } else {
            noticeContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 소설 정보를 가져온다
     * @return 상세 정보
     */
    public final ItemBookDetailInfo getItemBookDetailInfo() {
        // Returns null unless the host is an ActivityBookDetail.
        if(getActivity() instanceof ActivityBookDetail) {
            return ((ActivityBookDetail)getActivity()).getBookDetailInfo();
        }
        return null;
    }

    /**
     * 무료 쿠폰 정보를 가져온다.
     */
    public final JSONObject getRentCouponData() {
        // Starts as an empty object, so outside ActivityBookDetail the optStringSafe lookups find
        // no keys.
        JSONObject rentCouponData = new JSONObject();
        if(getActivity() instanceof ActivityBookDetail) {
            rentCouponData = ((ActivityBookDetail)getActivity()).getRentCouponData();
        }
        return rentCouponData;
    }

    /**
     * 조아라본 여부를 확인한다.
     * @return 조아라본이면 true
     */
    public final boolean isBelnovexBorn() {
        // Counts as Belnovex-born only if the flag is set and the first image file is non-empty.
        if(getItemBookDetailInfo() == null) return false;

        return getItemBookDetailInfo().is_joaraborn() && AppUtils.hasText(getItemBookDetailInfo().getJoaraborn_img_file1());
    }

    public final void setupRentCoupon() {

        // The notice appears only for a logged-in user with the str_coupon_rent_enabled preference
        // on and a non-empty is_rent_coupon_recieved value. Anything else hides it.
        boolean is_rent_cupon_appinfo = PrefsHelper.getBoolean(getActivity(), "str_coupon_rent_enabled");

        String is_rent_coupon_recieved = AppUtils.optStringSafe("is_rent_coupon_recieved", getRentCouponData());           // 무료 쿠폰 수신 여부

        if(UserManager.hasValidToken(getActivity()) && is_rent_cupon_appinfo && AppUtils.hasText(is_rent_coupon_recieved)) {

            String rent_chapter_cnt = AppUtils.optStringSafe("rent_chapter_cnt", getRentCouponData());
            String deny_chapter_cnt = AppUtils.optStringSafe("deny_chapter_cnt", getRentCouponData());

            if("Y".equals(is_rent_coupon_recieved)) {

                String rent_use_cnt = AppUtils.optStringSafe("rent_use_cnt", getRentCouponData());                              // 무료 쿠폰 사용 카운트
                // A missing use count falls back to the chapter count, which makes the remainder
                // 0. Example: rent_chapter_cnt 10 and rent_use_cnt 3 give 7, while a use count of
                // 12 gives -2, clamped to 0.
                rent_use_cnt = !AppUtils.hasText(rent_use_cnt) ? rent_chapter_cnt : rent_use_cnt;
                int rent_remain_cnt = 0;

                if (AppUtils.hasText(rent_chapter_cnt) && AppUtils.hasText(rent_use_cnt)) {

                    rent_remain_cnt = Integer.parseInt(rent_chapter_cnt) - Integer.parseInt(rent_use_cnt);
                    rent_remain_cnt = rent_remain_cnt < 0 ? 0 : rent_remain_cnt;
                }

                /*수령완료시에는 소장쿠폰 사용 만료시간 노출*/
                String rent_exp_date = AppUtils.optStringSafe("rent_exp_date", getRentCouponData());                            // 무료 쿠폰 수신 시 사용 만료 일시
                String current_date = AppUtils.formatNow("yyyy-MM-dd HH:mm:ss");
                String exp_date_format = AppUtils.reformatDate(rent_exp_date, "yyyy-MM-dd HH:mm:ss", "MM월 dd일");

                // 소장 쿠폰 전달 받은 이후 보여지는 메세지
                String couponRentNoticeMessage = String.format(getActivity().getResources().getString(R.string.rent_coupon_bookdetail_notice_after_receipt), rent_remain_cnt, deny_chapter_cnt, exp_date_format);
                couponRentNoticeText.setText(couponRentNoticeMessage);

                // With now passed as the range start, the button reads as received while the range
                // check holds, and as expired otherwise. Both states are grey with no click
                // action.
                if(AppUtils.hasText(current_date) && AppUtils.hasText(rent_exp_date) && AppUtils.isCurrentTimeInRange(current_date, rent_exp_date)) {
                    receiveCouponRentLayout.setBackgroundResource(R.drawable.bg_shape_rectcorners_gray);
                    receiveCouponRentText.setText(getActivity().getResources().getString(R.string.rent_coupon_recieve_y));
                    receiveCouponRentText.setOnClickListener(null);

                }else {
                    receiveCouponRentLayout.setBackgroundResource(R.drawable.bg_shape_rectcorners_gray);
                    receiveCouponRentText.setText(getActivity().getResources().getString(R.string.rent_coupon_exp_date_end));
                    receiveCouponRentText.setOnClickListener(null);

                }


            } else {

                /*미수령시에는 이용 시작시간 ~ 소장 쿠폰 만료일시까지 표시*/
                String rent_start_date = AppUtils.optStringSafe("rent_start_date", getRentCouponData());
                String rent_end_date = AppUtils.optStringSafe("rent_end_date", getRentCouponData());
                // Before receipt, the message uses the raw rent_chapter_cnt string and the end
                // date as MM월 dd일.
                String end_date_format = AppUtils.reformatDate(rent_end_date, "yyyy-MM-dd HH:mm:ss", "MM월 dd일");

                // 소장 쿠폰 수령 받기 전 보여지는 메세지
                String couponRentNoticeMessage = String.format(getActivity().getResources().getString(R.string.rent_coupon_bookdetail_notice_before_receipt), rent_chapter_cnt, deny_chapter_cnt, end_date_format);
                couponRentNoticeText.setText(couponRentNoticeMessage);
                // The button is active only between rent_start_date and rent_end_date; outside
                // that window it shows as expired.
                if(AppUtils.hasText(rent_start_date) && AppUtils.hasText(rent_end_date) && AppUtils.isCurrentTimeInRange(rent_start_date, rent_end_date)) {
                    receiveCouponRentLayout.setBackgroundResource(R.drawable.bg_shape_rectcorners_4186e1);
                    receiveCouponRentText.setText(getActivity().getResources().getString(R.string.rent_coupon_recieve));

                    // 무료 이용권 수령받기
                    receiveCouponRentText.setOnClickListener(v -> {
                        // A tap sends the claim for rent_id with enqueue's last flag true. Right
                        // after enqueueing, it asks the host to reload book info with
                        // setBookDetailInfo(true) and logs the click. The cast assumes the host is
                        // an ActivityBookDetail.
                        final String rentId = AppUtils.optStringSafe("rent_id", getRentCouponData());
                        final int requestId = 4000000 + RequestCounter.INSTANCE.getNumber();
                        final HttpRequest request = ApiRequests.buildRentCouponRequest(getActivity(), rentId);
                        final RentCouponResponseHandler callback = new RentCouponResponseHandler(BookDetailNoticeFragment.this);
                        dataLoader.enqueue(requestId, request, callback, true);
                        ((ActivityBookDetail)getActivity()).setBookDetailInfo(true);

                        AnalyticsLogger.INSTANCE.logButtonClick(getActivity(), "joa-book-coupon-rent");
                    });

                } else {
                    receiveCouponRentLayout.setBackgroundResource(R.drawable.bg_shape_rectcorners_gray);
                    receiveCouponRentText.setText(getActivity().getResources().getString(R.string.rent_coupon_exp_date_end));
                    receiveCouponRentText.setOnClickListener(null);

                }

            }

            couponRentNoticeLayout.setVisibility(View.VISIBLE);

        } else {
            couponRentNoticeLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Called while registered with EventBus. On a bookCode match it marks the book voted and then
     * reads is_voted again to pick the image; the voted state also drops the click listener set in
     * setViewData.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onAwardResult(AwardEvent event) {
        if( event.bookCode.equals(getItemBookDetailInfo().getBook_code()) ){
            getItemBookDetailInfo().set_voted("true");
            if( Boolean.parseBoolean(getItemBookDetailInfo().is_voted()) ){
                voteButtonImage.setImageResource(R.drawable.award_mobile_vote_d);
                voteButtonImage.setOnClickListener(null);
            }else{
                voteButtonImage.setImageResource(R.drawable.award_mobile_vote_n);
            }
        }
    }

    /**
     * Appends the item and starts ticking if idle. An item added while the ticker runs is picked
     * up on the next tick.
     */
    public final void addCountdown(CountdownItem item) {
        if(countdowns == null) countdowns = new ArrayList<>();
        this.countdowns.add(item);
        startCountdownTicker();
    }

    /**
     * Does nothing while already ticking or when there is nothing to count. handler.post runs the
     * first tick on a later pass of the loop, not inline.
     */
    public final void startCountdownTicker() {
        if(!isTicking) {
            if(countdowns == null) countdowns = new ArrayList<>();
            if(countdowns.size() > 0) {
                isTicking = true;
                handler.post(ticker);
            }
        }
    }

    /**
     * One timed display. endTime is a date string for AppUtils.getTimeDifference, and a null
     * progressBar or timeText is skipped. At expiry the ticker applies the first rule that fits:
     * reload through the host when isHiddenOnEnd, else hide hiddenView, else show zero.
     */
    public final class CountdownItem {
        public View hiddenView;
        public ProgressBar progressBar;
        public TextView timeText;
        public String endTime;
        public boolean isHiddenOnEnd = false;
    }
}
