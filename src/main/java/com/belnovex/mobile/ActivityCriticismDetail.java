/*
 * Shows one criticism with its comment list. onCreate reads the criticism id from the intent,
 * wires the views and sends requestDetail and the first loadComments together. requestDetail's
 * response fills the header through bindCriticism, while comment pages come back through this
 * activity's own OnNetDataComplete, which either replaces the adapter list or appends to it. The
 * scroll listener moves the pager on when the outer scroll view reaches its bottom; the loading
 * flag keeps a single list request in flight, and pageAdvanced lets a failed page be stepped back.
 * onResume reloads when another screen left a criticism id in preferences, when the user has
 * logged in since creation, or when needsReload is set.
 */
package com.belnovex.mobile;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.auth.DispatchingClickListener;
import app.auth2.UserManager;
import app.base.BaseActivity;
import app.block.BlockDialogs;

import app.model.CommentSummary;
import app.model.CriticismInfo;
import app.net.HttpRequest;
import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.popup.DialogRegistry;
import app.popup.PopupDialog;
import app.prefs.ApiRequests;
import app.prefs.PrefsHelper;
import app.prefs.ServerConfig;
import app.reader.listeners.ClickHandler;
import app.reader.listeners.ViewClickDispatcher;
import app.reader.listeners.ViewClickListener;
import app.adapter.CommentAdapter2;
import app.ui.ClickActionListener;
import app.ui.handlers.CriticismCommentSubmitListener;
import app.ui.handlers.CriticismFocusListener;
import app.ui.handlers.CriticismRecommendClickListener;
import app.ui.handlers.CriticismRefreshListener3;
import app.ui.handlers.CriticismWriteClickListener;
import app.util.AppUtils;
import app.util.DialogManager;
import app.util.RequestCounter;

import com.belnovex.mobile.util.LinearLayoutManagerWithSmoothScroller;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class ActivityCriticismDetail extends BaseActivity implements ResponseListener {

    public final String defaultTitle = "";
    /**
     * Set once in onCreate and reused by every loadComments call, unlike requestDetail, which
     * draws a new code for each request.
     */
    public int requestCode;                           // 리스트 요청용 리퀘스트 코드
    public LinearLayout bookDetailLayout;              // 작품보기 레이아웃
    public ActivityCriticismDetail activity;           // 액티비티
    public HttpRequest commentPager;                   // 리스트 요청용 리퀘스트
    /**
     * Derived in OnNetDataComplete as ceil(total_cnt / offset); the scroll listener asks for
     * another page only while pageCount >= currentPage + 1.
     */
    public int pageCount = 0;                          // 총 페이지 카운트
    public int currentPage = 0;                        // 현재 페이지 카운트
    /**
     * Set only when the scroll listener moved the pager forward, so a rejected response for that
     * page can step the pager back by one.
     */
    private boolean pageAdvanced = false;
    /**
     * Guards loadComments: it is true from enqueue until OnNetDataComplete finishes, so repeated
     * bottom-scroll events cannot queue duplicate page requests.
     */
    public boolean loading = false;                    // 로딩 플래그
    /**
     * Login state at creation; onResume compares it with the current token to detect a login that
     * happened on another screen.
     */
    public boolean loggedIn = false;                   // 로그인 여부 플래그
    public boolean selectedBook =true;                 // 선택된 작품 플래그
    /**
     * Static, so every instance shares it; onResume requests the detail again when it is set and
     * then clears it.
     */
    public static boolean needsReload = false;         // 상세내용 재로딩 플래그

    public SwipeRefreshLayout refreshLayout;           // 새로고침
    public CommentAdapter2 commentAdapter;              // 아답터
    public RecyclerView commentList;                   // 코멘트 리스트 뷰
    public TextView recommendView;                     // 추천 버튼 텍스트
    public LinearLayout recommendLayout;                     // 추천 버튼 레이아웃
    public TextView commentCountView;                  // 코멘트 카운트
    public LinearLayout commentWriteBox;               // 코멘트 작성 박스
    public EditText commentEditText;                   // 코멘트 글상자
    public LinearLayout commentNoticeLayout;           // 안내글 배경
    public TextView commentNoticeView;                 // 안내글
    public TextView titleView, contentView;
    public TextView reportButton;
    public LinearLayout privateUserLayout;
    public CriticismInfo criticism;                     //비평 정보 객체

    /**
     * Stays empty until bindCriticism copies the book code from the detail response, so the
     * adapter built in onCreate receives an empty book code.
     */
    public String bookCode = "";
    public String criticismId = "";                     //비평 아이디
    public String position ="";                          // 리스트 포지션

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_criticism_detail);
        activity = this;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("criticism_id")) {
                criticismId = extras.getString("criticism_id");
                PrefsHelper.putString(activity, "criticism_onbacktype_criticismid", criticismId);

            }
            if (extras.containsKey("criticism_postion")) {
                position = extras.getString("criticism_postion");
            }
            if (extras.containsKey("criticism_selectedbook")) {
                selectedBook = extras.getBoolean("criticism_selectedbook");
            }
        } else {
            // Without extras the dialog finishes the activity only when it is dismissed; onCreate
            // keeps running with an empty criticism id and still sends both requests.
            DialogRegistry.INSTANCE.showTagged(activity, "", getResources().getString(R.string.intent_error_value), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((PopupDialog) v.getTag()).dismiss();
                    finish();
                }
            });
        }

        requestCode = RequestCounter.INSTANCE.getNumber() + 1000000;
        // The pager is built for the current criticism id; onResume rebuilds it when a different
        // id arrives through preferences.
        commentPager = ApiRequests.getCriticismComments(activity, criticismId);
        loggedIn = UserManager.hasValidToken(activity);

        NestedScrollView nestedScrollView = (NestedScrollView) findViewById(R.id.nestedScrollview_criticismDetail);
        nestedScrollView.setOnScrollChangeListener(scrollListener);

        LinearLayout layout_criticism_detail = findViewById(R.id.llyout_criticism_detail);
        titleView = findViewById(R.id.tview_item_criticism_title);
        contentView = findViewById(R.id.tview_item_criticism_content);

        privateUserLayout = findViewById(R.id.llayout_private_user);
        // Hidden until bindCriticism confirms that the logged-in user wrote this criticism.
        privateUserLayout.setVisibility(View.GONE);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srlayout_comment_refresh);
        refreshLayout.setOnRefreshListener(
            new CriticismRefreshListener3(this)
        );

        commentList = (RecyclerView) findViewById(R.id.review_comment_contents_list);
        commentList.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(activity)); //리니어 레이아웃을 적용한다.
        commentAdapter = new CommentAdapter2(activity, LoaderManager.getInstance(this), bookCode, criticismId, new ArrayList<CommentSummary>());
        commentList.setAdapter(commentAdapter);
        // With nested scrolling off, the list scrolls as part of the NestedScrollView, so paging
        // is driven by scrollListener on that outer view and not by the RecyclerView.
        commentList.setNestedScrollingEnabled(false);

        commentNoticeView = (TextView) findViewById(R.id.tview_comment_contents_notice);
        commentNoticeLayout = (LinearLayout) findViewById(R.id.llayout_criticism_comment_contents_notice);

        commentWriteBox = (LinearLayout) findViewById(R.id.llayout_comment_write_box);
        commentEditText = (EditText) findViewById(R.id.etext_comment_contents);
        commentEditText.setOnFocusChangeListener(new CriticismFocusListener(this));

        TextView commentSendView = (TextView) findViewById(R.id.tview_comment_commit);
        commentSendView.setOnClickListener(new CriticismCommentSubmitListener(this));

        TextView criticismWriteView = (TextView) findViewById(R.id.tview_criticism_write);
        LinearLayout criticismWriteLayout = (LinearLayout) findViewById(R.id.llayout_criticism_write);
        criticismWriteLayout.setOnClickListener(new ViewClickListener(this, 4));

        reportButton = (TextView) findViewById(R.id.tview_btn_report);
        reportButton.setOnClickListener(new DispatchingClickListener(this, 4));

        TextView block = (TextView)findViewById(R.id.tview_btn_block);
        block.setOnClickListener(new ClickHandler(this, 4));

        TextView criticsmDeleteView = (TextView) findViewById(R.id.tview_criticism_delete);
        criticsmDeleteView.setOnClickListener(new ViewClickDispatcher(this, 5));

        TextView criticismModifiyView = (TextView) findViewById(R.id.tview_criticism_modified);
        criticismModifiyView.setOnClickListener(new CriticismWriteClickListener(this));

        recommendView = (TextView)findViewById(R.id.tview_criticism_recommend);
        recommendLayout = (LinearLayout)findViewById(R.id.llayout_recommend);
        recommendLayout.setOnClickListener(new CriticismRecommendClickListener(this));



        commentCountView = (TextView) findViewById(R.id.tview_comment_cnt);
        TextView bookDetailView = (TextView) findViewById(R.id.tview_criticism_bookdetail);
        bookDetailLayout = (LinearLayout) findViewById(R.id.llayout_criticism_bookdetail);
        bookDetailLayout.setOnClickListener(new ClickActionListener(this, 2));

        //선택된 작품이 없으면 작품보기 표시
        if(!selectedBook) {
            bookDetailLayout.setVisibility(View.VISIBLE);

        }else {
            bookDetailLayout.setVisibility(View.GONE);
        }

        // Detail and the first comment page are requested together; their responses arrive through
        // separate listeners and can return in either order.
        requestDetail(criticismId);
        loadComments(true);
        setTitle(defaultTitle);

    } //end of onCreate

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Another screen can leave a criticism id in this preferences JSON; when it is present,
        // this screen switches to that criticism and reloads both parts.
        if (PrefsHelper.hasJsonKey(activity, "str_key_criticism_id", "criticism_id")) {
            // criticismId is overwritten with the stored value even when that value is empty; in
            // that case nothing is requested, but the key is still cleared below.
            if (!AppUtils.isEmpty2(criticismId = PrefsHelper.getJsonString(activity, "str_key_criticism_id", "criticism_id"))) {
                commentPager = ApiRequests.getCriticismComments(activity, criticismId);

                requestDetail(criticismId);
                loadComments(true);
            }

            // Clearing the key makes the switch happen only once; the flag on ActivityCriticism is
            // set whether or not a reload happened here.
            ActivityCriticism.redateOnResume = true;
            PrefsHelper.clear(activity, "str_key_criticism_id");

        }
        //화면 진입 후 로그인되었으면 첫 페이지부터 다시 요청
        if (UserManager.hasValidToken(activity) && !loggedIn) {
            loggedIn = true;
            commentPager.putParam("page", "1");
            requestDetail(criticismId);
            loadComments(false);
        }

        //재로딩 플래그가 있으면 상세내용 다시 요청
        if(needsReload) {
            requestDetail(criticismId);
            needsReload = false;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 다음 페이지 로딩용 스크롤 리스너
     */
    public final NestedScrollView.OnScrollChangeListener scrollListener =
        new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The scroll range is the child's height minus the viewport height, and scrollY
                // equals it only when the view sits at its very bottom.
                View view = v.getChildAt(0);
                int diff = (view.getMeasuredHeight() - v.getMeasuredHeight());
                // Example: with pageCount 3 and currentPage 2 the test 3 >= 3 passes and page 3 is
                // requested; at currentPage 3 it fails (3 >= 4), so no request follows.
                if (scrollY == diff && !loading && pageCount >= currentPage + 1) {
                    // currentPage takes whatever addToPage returns, and the request is sent only
                    // when that value is positive.
                    currentPage = commentPager.addToPage(1);
                    if (currentPage > 0) {
                        pageAdvanced = true;
                        loadComments(true);
                    }
                }

            }
        };

    /**
     * 로딩 상태 플래그 설정
     */
    public final void setLoading(boolean loading) {
        // The net effect equals assigning the argument: true always sets the flag, and false
        // clears it only when it was set.
        if (loading == true) {
            this.loading = true;
        } else if (this.loading == true) {
            this.loading = false;
        }
    }

    /**
     * 비평 상세내용 요청
     */
    public final void requestDetail(String criticismId) {
    // A fresh code is drawn on each call, with a different offset from the comment-list code fixed
    // in onCreate.
    int requestCode = RequestCounter.INSTANCE.getNumber() + 4000000;

    HttpRequest request = new HttpRequest();
    request.method = "GET";
    request.setUrl(ServerConfig.INSTANCE.getString("api_host").concat(ServerConfig.INSTANCE.getString("api_criticism_detail")));
    request.addAllParams(ApiRequests.buildCommonPairs(activity));

    // The token is added only when a valid one exists, so logged-out users still receive the
    // detail.
    if (UserManager.hasValidToken(activity)) {
        request.addParam("token", PrefsHelper.getString(activity,"str_user_token"));
    }

    request.addParam("criticism_id", criticismId);
    request.addParam("ul", "ko");

    ResponseListener listener =
        new ResponseListener() {
            @Override
            public void OnNetDataComplete(HttpResponse2 response) {
                // Only responses accepted by handleResponse are parsed; a body without a
                // "criticism" key leaves both the screen and the criticism field unchanged.
                if (ResponseHandler2.handleResponse(response, true, true)) {
                    try {
                        JSONObject object = new JSONObject(response.body);
                        if (object.has("criticism")) {
                            CriticismInfo prev = criticism;

                            criticism = CriticismInfo.fromJson(object.getJSONObject("criticism"));
                            // For a blocked member the field is still replaced, but the views are
                            // not bound; the unblock dialog is shown in their place.
                            if(criticism.blockFlag.equals("Y")){
                                BlockDialogs.showUnblockMemberDialog(activity, criticism.memberId,criticism.memberName,
                                        new CriticismUnblockDoneRunnable(ActivityCriticismDetail.this, 5),true);
                            } else {
                                bindCriticism(ActivityCriticismDetail.this, criticism);
                            }
                        }
                    } catch (JSONException e) {
                        // A missing key or a malformed body lands here and shows the generic API
                        // error dialog.
                        AppUtils.showApiErrorDialog(DialogManager.INSTANCE.context, null);
                    }

                }
            }
        };

        getNetManager().enqueue(requestCode, request, listener, true);
}

    /**
     * Static helper fed by requestDetail's response; it fills the header views and decides which
     * action layers the current user sees.
     */
    public static void bindCriticism(ActivityCriticismDetail detail, CriticismInfo criticism){
        detail.updateRecommend(criticism.recommendStatus);
        detail.setTitle(criticism.bookTitle);
        detail.titleView.setText(criticism.title);
        detail.contentView.setText(criticism.content);


        // When the user is logged out neither layer is touched, so the author's own layout stays
        // hidden as set in onCreate.
        if(UserManager.hasValidToken(detail.activity)) {
            // The criticism's member id equals the stored member id only for the author, who gets
            // the own-criticism layout, while block and report are hidden.
            if (criticism.memberId.equals(PrefsHelper.getString(detail.activity, "str_user_member_id"))) {
                detail.privateUserLayout.setVisibility(View.VISIBLE);
                detail.findViewById(R.id.layer_block_report).setVisibility(View.GONE);

            } else {
                detail.findViewById(R.id.layer_block_report).setVisibility(View.VISIBLE);
            }
        }
        // The book code is also stored in preferences under the back-type key, beside the
        // criticism id saved in onCreate.
        detail.bookCode = criticism.bookCode;
        PrefsHelper.putString(detail.activity,"criticism_onbacktype_bookcode", detail.bookCode);
        detail.commentAdapter.criticismId = detail.bookCode;
    }


    /**
     * 댓글 리스트 요청
     */
    public final void loadComments(boolean onNew) {
        // Skipped entirely while a list request is running; OnNetDataComplete clears the flag on
        // both success and failure.
        if (loading == false) {
            setLoading(true);
            getNetManager().enqueue(requestCode, commentPager, this, onNew);
        }
    }

    /**
     * 추천상태 표시
     */
    public final void updateRecommend(String recommendYn){
        // Only "Y" and "N" change the button; any other value leaves its previous look and text in
        // place.
        if(recommendYn.equals("Y")){
            recommendLayout.setBackgroundResource(R.drawable.bg_shape_rectcorners_898989);
            recommendView.setText("완료");
        } else if(recommendYn.equals("N")){
            recommendLayout.setBackgroundResource(R.drawable.bg_shape_rectcorners_4386dc);
            recommendView.setText("추천");
        }
    }
    /**
     * 작성 영역 보이기
     */
    public final void showWriteBox() {
        commentWriteBox.setVisibility(View.VISIBLE);
    }

    @Override
    public final void OnNetDataComplete(HttpResponse2 response) {
        // The flag is read and cleared first, so it describes only this response and cannot leak
        // into the next one.
        final boolean advanced = pageAdvanced;
        pageAdvanced = false;
        if (ResponseHandler2.handleResponse(response, true, true)) {
            try {
                JSONObject jsonObject = new JSONObject(response.body);
                currentPage = jsonObject.getInt("page");
                // Example: total_cnt 45 and offset 20 give 45 / 20 = 2.25, rounded up to 3 pages;
                // the double cast keeps the fraction that integer division would drop.
                pageCount = (int) Math.ceil((double) jsonObject.getInt("total_cnt") / jsonObject.getInt("offset"));
                String tmpTotalCount = jsonObject.getString("total_cnt");

                ArrayList<CommentSummary> moreComments = new ArrayList<>();
                JSONArray commentsArray = jsonObject.getJSONArray("comments");
                Integer.parseInt(tmpTotalCount);      //전체 댓글 수 형식 확인
                commentCountView.setText(AppUtils.formatNumberString(tmpTotalCount));
            // An empty array resets the adapter to an empty list and shows the notice, whatever
            // page was requested.
            if (commentsArray.length() <= 0) {                              // 댓글목록 사이즈가 0일때, 안내글 보여줌
                commentAdapter.comments = new ArrayList<>();
                commentAdapter.initCommentEditMode();
                commentAdapter.notifyDataSetChanged();
                commentNoticeView.setText(getResources().getString(R.string.criticism_contents_list_notice));
                commentNoticeLayout.setVisibility(View.VISIBLE);
            } else {
                commentNoticeLayout.setVisibility(View.GONE);
                for (int i = 0; i < commentsArray.length(); i++) {
                    JSONObject jObj = commentsArray.getJSONObject(i);
                    CommentSummary item = CommentSummary.fromJson(jObj);
                    moreComments.add(item);
                }
                if (commentAdapter != null) {
                    // Page 1 or lower replaces the list, and later pages append to it. Example: 20
                    // existing items plus 20 new ones are reported as notifyItemRangeInserted(20,
                    // 20), which covers positions 20 to 39.
                    if (currentPage <= 1) {
                        commentAdapter.comments = moreComments;
                        commentAdapter.initCommentEditMode();
                        commentAdapter.notifyDataSetChanged();
                    } else {
                        int oldSize = commentAdapter.comments.size();
                        commentAdapter.comments.addAll(moreComments);
                        commentAdapter.initCommentEditMode();
                        commentAdapter.notifyItemRangeInserted(oldSize, moreComments.size());
                    }
                }
            }

            } catch (JSONException e) {
                AppUtils.showApiErrorDialog(DialogManager.INSTANCE.context, null);
            } finally {
                // Runs after success and after a JSON failure alike, so the loading flag and the
                // pull-to-refresh spinner are released once the body has been handled.
                setLoading(false);
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }
        } else {
            // A rejected response for a page the scroll listener had just moved to steps the pager
            // back by one, so the next bottom scroll asks for that page again.
            if (advanced) {
                currentPage = commentPager.addToPage(-1);
            }
            setLoading(false);
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
    }
    /**
     * true opens the block dialog for the given member and false opens the unblock dialog; each
     * passes its own completion runnable.
     */
    public final void sendCommentUserBlock(boolean block, String targetMemberId, String targetMemberName){
        if(block){
            BlockDialogs.showBlockMemberDialog(activity, targetMemberId, targetMemberName, new BlockRequestDoneRunnable(6, this, targetMemberId));
        } else {
            BlockDialogs.showUnblockMemberDialog(activity, targetMemberId, targetMemberName, new CriticismUnblockDoneRunnable(this, 1), false);
        }
    }
}
