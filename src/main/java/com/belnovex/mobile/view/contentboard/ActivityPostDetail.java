/*
 * Shows one post with its comments. onCreate reads the postID extra and builds a detail request
 * and a comment-list request from the server config, common parameters and the stored token when
 * one is valid. It then enqueues the comment list through loadComments, and the detail request
 * with this activity as listener. OnNetDataComplete parses the returned post into the header
 * views, recommend button, comment areas, slideshow carousel and the HTML content web view.
 * Scrolling the NestedScrollView to its bottom requests further comment pages; commentBusy guards
 * the detail request and pageLoading guards comment paging.
 */
package com.belnovex.mobile.view.contentboard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;

import app.banner.BannerClickListener;
import app.base.BaseActivity;
import app.block.BlockDialogs;
import app.clicks.ClickDispatcher;
import app.comment.CommentAdapter;
import app.auth2.UserManager;
import app.net.HttpRequest;
import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.popup.AppWebViewClient;
import app.carousel.CarouselDialog;
import app.post.ApiCallback;
import app.post.PostImageClickListener;
import app.prefs.PrefsHelper;
import app.prefs.ApiRequests;
import app.prefs.ServerConfig;
import app.ui.ClickActionListener;
import app.util.AppUtils;
import app.util.DialogManager;
import app.util.RequestCounter;

import com.belnovex.mobile.R;
import com.belnovex.mobile.cu.CUWebView;
import com.belnovex.mobile.util.LinearLayoutManagerWithSmoothScroller;
import com.rd.PageIndicatorView;
import com.synnapps.carouselview.CarouselView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPostDetail extends BaseActivity implements ResponseListener {
    public static final int DEFAULT_OFFSET = 0;
    /**
     * Code for the detail request: RequestCounter's number plus 1000000, taken once in onCreate,
     * whereas comment-list loads add 4000000 instead.
     */
    public int requestCode;
    public PageIndicatorView indicator;
    public TextView categoryView;
    public CarouselView bannerCarousel;
    public NestedScrollView scrollView;
    public RecyclerView commentList;
    public CommentAdapter commentAdapter;
    public String postId;
    /**
     * Set before the detail request is enqueued and cleared on every exit from OnNetDataComplete,
     * including exceptions.
     */
    public boolean commentBusy = false;
    /**
     * While true the scroll listener sends no further page requests, and reloadFromFirstPage only
     * resets the page parameter.
     */
    public boolean pageLoading = false;
    /**
     * Slideshow image values in response order; the list's size becomes the carousel page count.
     */
    public final ArrayList slideshowImages = new ArrayList();
    /**
     * Paging goes ahead only when this is at least maxPage plus firstPage; at its initial 0 with
     * maxPage 0 the scroll listener returns.
     */
    public int totalCount = 0;
    public final int firstPage = 1;
    /**
     * Holds the last value returned by addToPage on the comment request and feeds the paging
     * check.
     */
    public int maxPage = 0;
    public LinearLayout recommendLayout;
    public LinearLayout commentLayout;
    public EditText commentInput;
    public TextView recommendView;
    public TextView titleView;
    public TextView dateView;
    public TextView commentCountView;
    public TextView commentNoticeView;
    public TextView commentSubmitView;
    public LinearLayout criticismNoticeLayout;
    public LinearLayout commentWriteLayout;
    public CUWebView contentWebView;
    /**
     * Same object as this, assigned in onCreate and passed as the context in request building and
     * setup calls.
     */
    public ActivityPostDetail activity;
    public CarouselDialog dataHolder;
    public HttpRequest postRequest;
    public HttpRequest commentListRequest;
    public String contentHtml;

    public final SlideshowImageListener slideshowImageListener = new SlideshowImageListener(this);

    // Loads the next comment page once the scroll view reaches its bottom
    public final NestedScrollView.OnScrollChangeListener scrollChangeListener = new NestedScrollView.OnScrollChangeListener() {
        @Override
        public final void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            // Fires only at the exact bottom: with a 3000-pixel child and an 1800-pixel viewport
            // that is scrollY 1200, and any other position does nothing.
            if (scrollY == nestedScrollView.getChildAt(0).getMeasuredHeight() - nestedScrollView.getMeasuredHeight()) {
                ActivityPostDetail activityPostDetail = ActivityPostDetail.this;
                // Example: totalCount 3 with maxPage 2 passes, since 3 is not below 3, while
                // maxPage 3 returns.
                if (activityPostDetail.pageLoading || activityPostDetail.totalCount < activityPostDetail.maxPage + activityPostDetail.firstPage) {
                    return;
                }
                activityPostDetail.maxPage = activityPostDetail.commentListRequest.addToPage(activityPostDetail.firstPage);
                // A result of 0 or less from addToPage ends paging without a request.
                if (activityPostDetail.maxPage > 0) {
                    activityPostDetail.loadComments();
                }
            }
        }
    };

    /**
     * Enqueues the shared comment request, which keeps whatever page parameter it last received;
     * its listener is a new ApiCallback wrapping this activity rather than the activity itself.
     */
    public final void loadComments() {
        int code = RequestCounter.INSTANCE.getNumber() + 4000000;
        ApiCallback callback = new ApiCallback(this, 0);
        getNetManager().enqueue(code, this.commentListRequest, callback, false);
    }

    /**
     * Clears the comment box and resets the request to page 1 even while a load is running; the
     * request is sent only when no load is in progress, with pageLoading raised first.
     */
    public final void reloadFromFirstPage() {
        this.commentInput.setText("");
        this.commentListRequest.putParam("page", "1");
        if (this.pageLoading) {
            return;
        }
        setPageLoading(true);
        loadComments();
    }

    /**
     * Net effect is commentBusy = busy; the else-if only skips writing false when it is already
     * false.
     */
    public final void setCommentBusy(boolean busy) {
        if (busy) {
            this.commentBusy = true;
        } else if (this.commentBusy) {
            this.commentBusy = false;
        }
    }

    /**
     * Same pattern as setCommentBusy: pageLoading ends up equal to loading.
     */
    public final void setPageLoading(boolean loading) {
        if (loading) {
            this.pageLoading = true;
        } else if (this.pageLoading) {
            this.pageLoading = false;
        }
    }

    /**
     * Y shows the label 완료 on the 898989 background and N shows 추천 on 4386dc; any other value
     * leaves both views as they are, and null throws.
     */
    public final void updateRecommend(String str) {
        if (str.equals("Y")) {
            this.recommendLayout.setBackgroundResource(R.drawable.bg_shape_rectcorners_898989);
            this.recommendView.setText("완료");
        } else if (str.equals("N")) {
            this.recommendLayout.setBackgroundResource(R.drawable.bg_shape_rectcorners_4386dc);
            this.recommendView.setText("추천");
        }
    }

    @Override
    public final void OnNetDataComplete(HttpResponse2 response) {
        // Only a response that handleResponse accepts is parsed; in every case commentBusy is
        // cleared, and the inner catch means a JSON error still reaches the clearing call after
        // the error dialog.
        if (ResponseHandler2.handleResponse(response, true, true)) {
            try {
                try {
                    // Any missing key or wrong type throws JSONException, leaving the views set
                    // before it in place and showing the API error dialog.
                    JSONObject post = new JSONObject(response.body).getJSONObject("post");
                    post.getString("title");
                    this.contentHtml = post.getString("content");
                    this.categoryView.setText(post.getString("category_name"));
                    String redate = post.getString("redate");
                    // Keeps the first ten characters, such as the date part of a value shaped like
                    // YYYY-MM-DD hh:mm:ss; a shorter string throws
                    // StringIndexOutOfBoundsException, which the outer catch rethrows after
                    // clearing commentBusy.
                    this.dateView.setText(redate.substring(0, 10));
                    this.titleView.setText(post.getString("title"));
                    String isRecom = post.getString("is_recom");
                    String isComment = post.getString("is_comment");
                    String isSlideshow = post.getString("is_slideshow");
                    updateRecommend(isRecom);
                    // Values other than Y or N leave both layouts unchanged.
                    if (isComment.equals("Y")) {
                        this.commentWriteLayout.setVisibility(View.VISIBLE);
                        this.commentLayout.setVisibility(View.VISIBLE);
                    } else if (isComment.equals("N")) {
                        this.commentWriteLayout.setVisibility(View.GONE);
                        this.commentLayout.setVisibility(View.GONE);
                    }
                    // Y appends each slideshow_image to the list and shows the images through the
                    // carousel, N hides both carousel and indicator, and other values change
                    // neither.
                    if (isSlideshow.equals("Y")) {
                        JSONArray slideshowData = post.getJSONArray("slideshow_data");
                        for (int index = 0; index < slideshowData.length(); index++) {
                            String image = slideshowData.getJSONObject(index).getString("slideshow_image");
                            this.slideshowImages.toArray(new String[this.slideshowImages.size()]);
                            this.slideshowImages.add(image);
                        }
                        this.bannerCarousel.setPageCount(this.slideshowImages.size());
                        this.bannerCarousel.m = false;
                        // The carousel's built-in indicator is hidden and the separate
                        // PageIndicatorView is bound to the carousel's ViewPager instead.
                        this.bannerCarousel.setIndicatorVisibility(View.GONE);
                        this.indicator.setVisibility(View.VISIBLE);
                        this.indicator.setViewPager(this.bannerCarousel.getContainerViewPager());
                    } else if (isSlideshow.equals("N")) {
                        this.bannerCarousel.setVisibility(View.GONE);
                        this.indicator.setVisibility(View.GONE);
                    }
                    WebSettings settings = this.contentWebView.getSettings();
                    // Overview mode with a wide viewport fits the content width to the screen, and
                    // setInitialScale(200) starts at 200 percent zoom.
                    settings.setLoadWithOverviewMode(true);
                    this.contentWebView.setInitialScale(200);
                    settings.setUseWideViewPort(true);
                    AppUtils.loadContentIntoWebView(this.contentWebView, this.contentHtml);
                    this.contentWebView.setOnWebViewClickListener(new PostImageClickListener(this));
                } catch (JSONException e) {
                    AppUtils.showApiErrorDialog(DialogManager.INSTANCE.context, null);
                }
            } catch (Throwable th) {
                setCommentBusy(false);
                throw th;
            }
        }
        setCommentBusy(false);
    }

    /**
     * Forwards results to the web view's file chooser handling; the null check skips forwarding
     * while the web view field is unset.
     */
    @Override
    public final void onActivityResult(int code, int resultCode, Intent intent) {
        super.onActivityResult(code, resultCode, intent);
        CUWebView webView = this.contentWebView;
        if (webView != null) {
            webView.onFileChooserResult(code, resultCode, intent);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_post_detail);
        this.categoryView = (TextView) findViewById(R.id.CategoryID);
        this.dateView = (TextView) findViewById(R.id.redate);
        this.titleView = (TextView) findViewById(R.id.Title);
        this.contentWebView = (CUWebView) findViewById(R.id.contents);
        this.recommendView = (TextView) findViewById(R.id.tview_recommend);
        this.recommendLayout = (LinearLayout) findViewById(R.id.llayout_recommend);
        this.commentWriteLayout = (LinearLayout) findViewById(R.id.llayout_comment_write_box);
        this.commentLayout = (LinearLayout) findViewById(R.id.llayout_comment);
        this.commentCountView = (TextView) findViewById(R.id.tview_comment_cnt);
        this.commentInput = (EditText) findViewById(R.id.etext_comment_contents);
        this.bannerCarousel = (CarouselView) findViewById(R.id.Carousel_PostBanner);
        this.commentList = (RecyclerView) findViewById(R.id.review_comment_contents_list);
        this.criticismNoticeLayout = (LinearLayout) findViewById(R.id.llayout_criticism_comment_contents_notice);
        this.commentSubmitView = (TextView) findViewById(R.id.tview_comment_commit);
        this.commentNoticeView = (TextView) findViewById(R.id.tview_comment_contents_notice);
        this.scrollView = (NestedScrollView) findViewById(R.id.nestWrap);
        this.indicator = (PageIndicatorView) findViewById(R.id.postIndicator);
        this.activity = this;
        this.requestCode = RequestCounter.INSTANCE.getNumber() + 1000000;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String id = extras.getString("postID");
            this.postId = id;
            HttpRequest detailRequest = new HttpRequest();
            detailRequest.method = "GET";
            ServerConfig config = ServerConfig.INSTANCE;
            // Each URL is api_host with the endpoint path appended by plain concatenation.
            detailRequest.setUrl(config.getValue("api_host").concat(config.getValue("api_post_detail")));
            detailRequest.addAllParams(ApiRequests.buildCommonPairs(this.activity));
            // The token parameter is added only while UserManager reports a valid token; otherwise
            // the request carries just the common pairs.
            if (UserManager.hasValidToken(this.activity)) {
                detailRequest.addParam("token", PrefsHelper.getString(this.activity, "str_user_token"));
            }
            detailRequest.addParam("post_id", id);
            detailRequest.addParam("category", "0");
            this.postRequest = detailRequest;
            String page = String.valueOf(this.firstPage);
            HttpRequest commentRequest = new HttpRequest();
            commentRequest.method = "GET";
            commentRequest.setUrl(config.getValue("api_host").concat(config.getValue("api_post_comment")));
            commentRequest.addAllParams(ApiRequests.buildCommonPairs(this.activity));
            if (UserManager.hasValidToken(this.activity)) {
                commentRequest.addParam("token", PrefsHelper.getString(this.activity, "str_user_token"));
            }
            commentRequest.addParam("post_id", this.postId);
            // Starts at page 1 from firstPage; offset is sent as the fixed string 20.
            commentRequest.addParam("page", page);
            commentRequest.addParam("offset", "20");
            this.commentListRequest = commentRequest;
        }
        // Comment loading is started before the detail request, so both can be in flight together.
        loadComments();
        setTitle("조아라 포스트");
        AppUtils.setupWebView(this.activity, this.contentWebView, null);
        this.contentWebView.setLayerType(View.LAYER_TYPE_NONE, null);
        AppWebViewClient appWebViewClient = new AppWebViewClient(this.activity);
        appWebViewClient.clearHistoryPending = true;
        appWebViewClient.loadingEnabled = true;
        this.contentWebView.setWebViewClient(appWebViewClient);
        this.bannerCarousel.setImageListener(this.slideshowImageListener);
        this.bannerCarousel.setImageClickListener(new BannerClickListener(this));
        // The busy flag is raised before enqueueing, and OnNetDataComplete lowers it when this
        // request's response arrives.
        if (!this.commentBusy) {
            setCommentBusy(true);
            getNetManager().enqueue(this.requestCode, this.postRequest, this, false);
        }
        if (!this.commentBusy) {
            setCommentBusy(true);
            getNetManager().enqueue(this.requestCode, this.postRequest, this, true);
        }
        this.recommendLayout.setOnClickListener(new ClickActionListener(this, 16));
        this.commentSubmitView.setOnClickListener(new ClickDispatcher(this, 18));
        this.scrollView.setOnScrollChangeListener(this.scrollChangeListener);
        // Comments use the top-snapping smooth scroller; nested scrolling is turned off so the
        // list moves with the outer NestedScrollView, whose bottom triggers paging.
        this.commentList.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(this.activity));
        // The adapter starts with an empty list and receives the post id and this activity's
        // LoaderManager.
        CommentAdapter commentAdapter = new CommentAdapter(this.activity, LoaderManager.getInstance(this), this.postId, new ArrayList());
        this.commentAdapter = commentAdapter;
        this.commentList.setAdapter(commentAdapter);
        this.commentList.setNestedScrollingEnabled(false);
        setToken(Boolean.TRUE);
    }

    /**
     * Forwards storage permission results to the web view when it exists.
     */
    @Override
    public final void onRequestPermissionsResult(int code, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(code, permissions, grantResults);
        CUWebView webView = this.contentWebView;
        if (webView != null) {
            webView.onStoragePermissionResult(code, grantResults);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        AppUtils.reloadWebViewIfNeeded(this.activity, this.contentWebView);
    }

    /**
     * true opens the block dialog and false the unblock dialog; both get a
     * PostBlockRequestDoneRunnable built with 5, this activity and the target id.
     */
    public final void sendCommentUserBlock(boolean isBlock, String targetId, String targetName) {
        if (isBlock) {
            BlockDialogs.showBlockMemberDialog(this.activity, targetId, targetName, new PostBlockRequestDoneRunnable(5, this, targetId));
        } else {
            BlockDialogs.showUnblockMemberDialog(this.activity, targetId, targetName, new PostBlockRequestDoneRunnable(5, this, targetId), false);
        }
    }
}
